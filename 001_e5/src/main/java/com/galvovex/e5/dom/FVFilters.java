package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A filter of a folder or view. The filters form groups: defaultFlag is the group's place (0 is
 * the default group) and index the filter's place in it.
 */
public class FVFilters implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fvID;
	private int filterID;
	private int docTypeID;
	private int defaultFlag;
	private int index;

	public boolean equals(Object other) {
		if (!(other instanceof FVFilters)) {
			return false;
		}
		FVFilters o = (FVFilters) other;
		return o.fvID == fvID && o.defaultFlag == defaultFlag && o.index == index;
	}

	public int hashCode() {
		return (fvID * 31 + defaultFlag) * 31 + index;
	}

	public int getFvID() {
		return fvID;
	}

	public void setFvID(int fvID) {
		this.fvID = fvID;
	}

	public int getFilterID() {
		return filterID;
	}

	public void setFilterID(int filterID) {
		this.filterID = filterID;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
