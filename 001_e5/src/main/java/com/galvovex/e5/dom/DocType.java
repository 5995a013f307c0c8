package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A document type; appID names the application it belongs to. descInfo holds settings such as
 * "simple=1"; relatedTypes is the comma list of the doc types it is related to.
 */
public class DocType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docTypeID;
	private String docTypeName;
	private int appID;
	private String descInfo;
	private String relatedTypes;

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

	public String getDescInfo() {
		return descInfo;
	}

	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}

	public String getRelatedTypes() {
		return relatedTypes;
	}

	public void setRelatedTypes(String relatedTypes) {
		this.relatedTypes = relatedTypes;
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

	private String code;

	/**
	 * The code the document module entry names the doc type by (DataMain's "type"); a doc type
	 * created without one takes its ID as its code.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
