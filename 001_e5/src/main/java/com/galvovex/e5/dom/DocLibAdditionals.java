package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * The auxiliary tables of a doc lib: the table that records the flow of its documents, which is
 * shared (1) with the other doc libs of its data source that share one, or the lib's own (0).
 */
public class DocLibAdditionals implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docLibID;
	private String flowRecordTable;
	private int shared;

	public int getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	public String getFlowRecordTable() {
		return flowRecordTable;
	}

	public void setFlowRecordTable(String flowRecordTable) {
		this.flowRecordTable = flowRecordTable;
	}

	public int getShared() {
		return shared;
	}

	public void setShared(int shared) {
		this.shared = shared;
	}
}
