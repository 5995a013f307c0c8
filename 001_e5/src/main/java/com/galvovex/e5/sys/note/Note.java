/*
 * Holds one note. NoteManager.createNote assigns its ID and stores it, getAll lists notes with the
 * newest sendTime first and noteID breaking ties, and clearNote deletes notes by sendTime.
 */
package com.galvovex.e5.sys.note;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A note (bulletin) published from the console. receivers is empty for a note to everyone.
 */
public class Note implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by createNote from the NoteID sequence; when saving then fails the caller gets -1,
	 * although the note already carries the new ID.
	 */
	private int noteID;
	private int noteType;
	private String sender;
	private String receivers;
	private String topic;
	private String content;
	/**
	 * NoteManager never sets this; the caller must fill it, because getAll orders by it and
	 * clearNote compares it with the cutoff.
	 */
	private Timestamp sendTime;

	public int getnoteID() {
		return noteID;
	}

	public void setnoteID(int noteID) {
		this.noteID = noteID;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getSendTime() {
		return sendTime;
	}

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}
}
