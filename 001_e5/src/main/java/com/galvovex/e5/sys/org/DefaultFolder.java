/*
 * Holds the default lib and folder for an org's users for one doc type. It is built with all five
 * IDs through its constructor, or empty and then filled through its setters.
 */
package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * The default folder of an org's users for one doc type; userID 0 stands for every user of the
 * org.
 */
public class DefaultFolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private int orgID;
	private int userID;
	private int docTypeID;
	private int libID;
	private int folderID;

	/**
	 * Leaves every ID at 0, which for userID means every user of the org.
	 */
	public DefaultFolder() {
	}

	public DefaultFolder(int orgID, int userID, int docTypeID, int libID, int folderID) {
		this.orgID = orgID;
		this.userID = userID;
		this.docTypeID = docTypeID;
		this.libID = libID;
		this.folderID = folderID;
	}

	/**
	 * Equality uses only orgID and docTypeID, so userID, libID and folderID are ignored: (org 5,
	 * user 0, type 2) equals (org 5, user 9, type 2), and a HashSet keeps only one of them.
	 */
	public boolean equals(Object o) {
		return o instanceof DefaultFolder && ((DefaultFolder) o).orgID == orgID
				&& ((DefaultFolder) o).docTypeID == docTypeID;
	}

	public int hashCode() {
		// Hashes the same two fields as equals: orgID 5 and docTypeID 2 give 5*31+2 = 157.
		return orgID * 31 + docTypeID;
	}

	public int getOrgID() {
		return orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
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
