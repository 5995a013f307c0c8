package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A document library of a doc type; folderID is its root folder.
 */
public class DocLib implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docLibID;
	private String docLibName;
	private int docTypeID;
	private int folderID;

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

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getFolderID() {
		return folderID;
	}

	public void setFolderID(int folderID) {
		this.folderID = folderID;
	}
}
