package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A document library of a doc type; folderID is its root folder. Its documents are the rows of
 * the table docLibTable in the data source dsID; storageDevice names where attachments go and
 * keepDay how many days documents are kept (0: for ever).
 */
public class DocLib implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docLibID;
	private String docLibName;
	private int docTypeID;
	private int folderID;
	private int dsID;
	private String docLibTable;
	private String description;
	private String storageDevice;
	private int keepDay;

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

	public int getDsID() {
		return dsID;
	}

	public void setDsID(int dsID) {
		this.dsID = dsID;
	}

	public String getDocLibTable() {
		return docLibTable;
	}

	public void setDocLibTable(String docLibTable) {
		this.docLibTable = docLibTable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStorageDevice() {
		return storageDevice;
	}

	public void setStorageDevice(String storageDevice) {
		this.storageDevice = storageDevice;
	}

	public int getKeepDay() {
		return keepDay;
	}

	public void setKeepDay(int keepDay) {
		this.keepDay = keepDay;
	}
}
