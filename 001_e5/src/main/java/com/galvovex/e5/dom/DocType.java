package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A document type; appID names the application it belongs to.
 */
public class DocType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docTypeID;
	private String docTypeName;
	private int appID;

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

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	private int defaultFlow;

	/**
	 * The ID of the doc type's default flow, 0 when none.
	 */
	public int getDefaultFlow() {
		return defaultFlow;
	}

	public void setDefaultFlow(int defaultFlow) {
		this.defaultFlow = defaultFlow;
	}
}
