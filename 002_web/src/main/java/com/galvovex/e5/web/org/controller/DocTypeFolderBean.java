/*
 * Flat bean pairing a doc type and its lib with one folder; each ID travels with its display name,
 * and folderNamePath sits beside folderName, all held as given with no lookups or checks.
 */
package com.galvovex.e5.web.org.controller;

/**
 * A doc type (and lib) with the default folder set for it; userID holds the org ID for an org's default folders.
 */
public class DocTypeFolderBean {
	private int docTypeID;
	private String docTypeName;
	/**
	 * Holds a user ID or, for an org's defaults, an org ID; nothing in the bean records which, so
	 * the caller must know the context it was filled in.
	 */
	private int userID;
	private int docLibID;
	private String docLibName;
	/**
	 * 0 until set, as are the other int IDs here.
	 */
	private int folderID;
	private String folderName;
	private String folderNamePath;

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getDocTypeName() {
		return docTypeName;
	}

	public void setDocTypeName(String docTypeName) {
		this.docTypeName = docTypeName;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	public String getDocLibName() {
		return docLibName;
	}

	public void setDocLibName(String docLibName) {
		this.docLibName = docLibName;
	}

	public int getFolderID() {
		return folderID;
	}

	public void setFolderID(int folderID) {
		this.folderID = folderID;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderNamePath() {
		return folderNamePath;
	}

	public void setFolderNamePath(String folderNamePath) {
		this.folderNamePath = folderNamePath;
	}
}
