package com.galvovex.e5.flow;

/**
 * A proc outside the flow (type 5), bound to a doc type; -1 is the doc type of single operations.
 */
public class ProcUnflow extends Proc {
	private static final long serialVersionUID = 1L;

	private int docTypeID;

	public ProcUnflow() {
		setProcType(5);
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}
}
