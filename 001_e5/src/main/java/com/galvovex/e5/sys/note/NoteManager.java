package com.galvovex.e5.sys.note;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.sql.Timestamp;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Keeps the notes in the table e5note (bean "NoteManager").
 */
public class NoteManager extends BaseDAO {

	/**
	 * Stores the note under a new ID, set on the note and returned; -1 when it cannot be stored.
	 */
	public int createNote(Note note) {
		try {
			note.setnoteID((int) EUID.getID("NoteID"));
			saveEntity(note);
			return note.getnoteID();
		} catch (E5Exception e) {
			Context.getLog("e5.sys").error("note not stored", e);
			return -1;
		}
	}

	/**
	 * The notes, newest first. condition is null or "" for all, else an SQL condition that
	 * continues "where 1=1" on the table's columns (" and senderTime >= '...'").
	 */
	public Note[] getAll(final String condition) throws E5Exception {
		return toArray((java.util.List) inTransaction(new Work() {
			public Object run(Session s) {
				return s.createCriteria(Note.class)
						.add(Restrictions.sqlRestriction("1=1" + (condition == null ? "" : condition)))
						.addOrder(Order.desc("sendTime")).addOrder(Order.desc("noteID")).list();
			}
		}), new Note[0]);
	}

	/**
	 * The note the user opens, or null when there is none.
	 */
	public Note readNote(int noteID, int userID) throws E5Exception {
		return (Note) getEntity(Note.class, noteID);
	}

	public boolean delete(int noteID) {
		try {
			return execute("delete from Note where noteID = ?", noteID) > 0;
		} catch (E5Exception e) {
			Context.getLog("e5.sys").error("note not deleted: " + noteID, e);
			return false;
		}
	}

	/**
	 * Deletes the notes sent before the moment.
	 */
	public boolean clearNote(Date before) {
		try {
			execute("delete from Note where sendTime < ?", new Timestamp(before.getTime()));
			return true;
		} catch (E5Exception e) {
			Context.getLog("e5.sys").error("notes not cleared", e);
			return false;
		}
	}
}
