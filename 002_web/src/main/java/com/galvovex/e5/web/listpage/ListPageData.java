package com.galvovex.e5.web.listpage;

import java.util.List;

/**
 * The list pages of one doc type, for the list of list pages.
 */
public class ListPageData {
	private int docTypeID;
	private String docTypeName;
	private List<ListPageItem> list;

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

	public List<ListPageItem> getList() {
		return list;
	}

	public void setList(List<ListPageItem> list) {
		this.list = list;
	}
}
