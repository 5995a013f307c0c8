package com.galvovex.e5.rel.model;

/**
 * A relation table still to be created, with the IDs of the doc type fields that become its
 * columns.
 */
public class RelTableVO extends RelTable {
	private static final long serialVersionUID = 1L;

	private int[] filedIds = new int[0];

	public int[] getFiledIds() {
		return filedIds;
	}

	public void setFiledIds(int[] filedIds) {
		this.filedIds = filedIds;
	}
}
