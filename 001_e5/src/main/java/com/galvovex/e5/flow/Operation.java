/*
 * A serializable bean describing one operation of a doc type; ProcManager stores and lists it, and
 * procs reach it through their opID.
 */
package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * The page a proc opens (codeURL) and how it is opened: call mode, show type, window size, the
 * number of documents it deals with at once, and whether it locks, refreshes, logs and prompts.
 */
public class Operation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by ProcManager.createOperation from the OperationID sequence;
	 * ProcManager.deleteOperation refuses with error 30001 while any flow proc or proc outside the
	 * flow still holds this value as its opID.
	 */
	private int ID;
	/**
	 * Written by createOperation from its argument; ProcManager.getOperations lists a doc type's
	 * operations by this value, ordered by ID.
	 */
	private int docTypeID;
	private String name;
	private String description;
	/**
	 * Kept as given; nothing here resolves or checks the address.
	 */
	private String codeURL;
	/**
	 * callMode and showType are plain codes stored as given; nothing here checks their range.
	 */
	private int callMode;
	private int showType;
	/**
	 * Stored as given; no check here bounds it.
	 */
	private int dealCount;
	private int height;
	private int width;
	/**
	 * The flags start false on a new instance until a setter or the stored row sets them.
	 */
	private boolean needLock;
	private boolean needRefresh;
	private boolean needLog;
	private boolean needPrompt;
	private boolean resizable;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCodeURL() {
		return codeURL;
	}

	public void setCodeURL(String codeURL) {
		this.codeURL = codeURL;
	}

	public int getCallMode() {
		return callMode;
	}

	public void setCallMode(int callMode) {
		this.callMode = callMode;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getDealCount() {
		return dealCount;
	}

	public void setDealCount(int dealCount) {
		this.dealCount = dealCount;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isNeedLock() {
		return needLock;
	}

	public void setNeedLock(boolean needLock) {
		this.needLock = needLock;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isNeedLog() {
		return needLog;
	}

	public void setNeedLog(boolean needLog) {
		this.needLog = needLog;
	}

	public boolean isNeedPrompt() {
		return needPrompt;
	}

	public void setNeedPrompt(boolean needPrompt) {
		this.needPrompt = needPrompt;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
}
