/*
 * Holds the picker's parameters as raw, unparsed strings; turning them into numbers must cope with
 * null or non-numeric text, as StringValueUtils.getInt does by returning 0 then.
 */
package com.galvovex.e5.web.org.controller;

/**
 * The folder picker's request: doc type, current folder and user.
 */
public class FolderDlgBean {
	private String docTypeID;
	private String folderID;
	private String userID;

	public String getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(String docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getFolderID() {
		return folderID;
	}

	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
