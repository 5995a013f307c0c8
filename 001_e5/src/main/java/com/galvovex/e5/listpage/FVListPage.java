/*
 * Holds one row linking a folder or view to a list page, with the page's place in the folder's
 * list. FVListPageManager.save builds each row as (fvID, listID, index) and probes the session
 * with it before saving.
 */
package com.galvovex.e5.listpage;

import java.io.Serializable;

/**
 * A list page of a folder or view, at place listOrder.
 */
public class FVListPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fvID;
	private int listID;
	private int listOrder;

	public FVListPage() {
	}

	public FVListPage(int fvID, int listID, int listOrder) {
		this.fvID = fvID;
		this.listID = listID;
		this.listOrder = listOrder;
	}

	public boolean equals(Object other) {
		// listOrder is left out, so the same page given twice for one folder counts as one row,
		// and save keeps only its first place.
		return other instanceof FVListPage && ((FVListPage) other).fvID == fvID && ((FVListPage) other).listID == listID;
	}

	public int hashCode() {
		return fvID * 31 + listID;
	}

	public int getFvID() {
		return fvID;
	}

	public void setFvID(int fvID) {
		this.fvID = fvID;
	}

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}
}
