package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * A workflow of a doc type.
 */
public class Flow implements Serializable {
	private static final long serialVersionUID = 1L;

	private int flowID;
	private String flowName;
	private int docTypeID;

	public int getFlowID() {
		return flowID;
	}

	public void setFlowID(int flowID) {
		this.flowID = flowID;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}
}
