/*
 * Holds string parameters for a tree display: method, node id, root name and URL, an application
 * parameter, the last node id, document library and type ids, and the tree id. Each one has a
 * getter and a setter with no checks.
 */
package com.galvovex.e5.web.org.controller;

public class TreeParamBean {
	/**
	 * All fields start as empty strings, so a getter returns null only after its setter was given
	 * null.
	 */
	private String method = "";
	private String nodeid = "";
	private String rootName = "";
	private String rootUrl = "";
	private String appParaMeter = "";
	private String lastNodeID = "";
	private String docLibID = "";
	private String docTypeID = "";
	private String treeid = "";
	
	public String getTreeid() {
		return treeid;
	}
	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
	public String getDocLibID() {
		return docLibID;
	}
	public void setDocLibID(String docLibID) {
		this.docLibID = docLibID;
	}
	public String getDocTypeID() {
		return docTypeID;
	}
	public void setDocTypeID(String docTypeID) {
		this.docTypeID = docTypeID;
	}
	
	public String getRootUrl() {
		return rootUrl;
	}
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
	public String getRootName() {
		return rootName;
	}
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	public String getLastNodeID() {
		return lastNodeID;
	}
	public void setLastNodeID(String lastNodeID) {
		this.lastNodeID = lastNodeID;
	}
	public String getAppParaMeter() {
		return appParaMeter;
	}
	public void setAppParaMeter(String appParaMeter) {
		this.appParaMeter = appParaMeter;
	}

	
}
