/*
 * Holds a user's default folder for one doc lib. equals and hashCode use only userID and libID, so
 * objects that differ only in docTypeID or folderID count as the same.
 */
package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * A user's default folder in one doc lib, one per user and lib.
 */
public class UserFolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userID;
	private int docTypeID;
	private int libID;
	private int folderID;

	public boolean equals(Object o) {
		return o instanceof UserFolder && ((UserFolder) o).userID == userID
				&& ((UserFolder) o).libID == libID;
	}

	/**
	 * Example: userID 2 and libID 5 hash to 2 * 31 + 5 = 67.
	 */
	public int hashCode() {
		return userID * 31 + libID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getLibID() {
		return libID;
	}

	public void setLibID(int libID) {
		this.libID = libID;
	}

	public int getFolderID() {
		return folderID;
	}

	public void setFolderID(int folderID) {
		this.folderID = folderID;
	}
}
