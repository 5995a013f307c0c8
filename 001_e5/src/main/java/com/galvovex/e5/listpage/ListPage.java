package com.galvovex.e5.listpage;

import java.io.Serializable;

/**
 * A list page: how the documents of a doc type are listed.
 */
public class ListPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int listID;
	private String listName;
	private int docTypeID;

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}
}
