package com.galvovex.e5.web.listpage;

/**
 * One list page in the list of list pages: the names are as the page sees them.
 */
public class ListPageItem {
	private int listid;
	private String listname;
	private String doctypename;

	public int getListid() {
		return listid;
	}

	public void setListid(int listid) {
		this.listid = listid;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getDoctypename() {
		return doctypename;
	}

	public void setDoctypename(String doctypename) {
		this.doctypename = doctypename;
	}
}
