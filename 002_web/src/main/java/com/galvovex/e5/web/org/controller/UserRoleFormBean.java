package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.sys.org.UserRole;

public class UserRoleFormBean extends UserRole {
	private static final long serialVersionUID = -8358844999219049506L;
	/**
	 * ID of the tree
	 */
	private String treeid = "";
	private String fresh = "";
	private String orgNamePath="";
	private String userName="";

	public String getOrgNamePath() {
		return orgNamePath;
	}

	public void setOrgNamePath(String orgNamePath) {
		this.orgNamePath = orgNamePath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * @return Returns the fresh.
	 */
	public String getFresh() {
		return fresh;
	}

	/**
	 * @param fresh
	 *            The fresh to set.
	 */
	public void setFresh(String fresh) {
		this.fresh = fresh;
	}

	/**
	 * @return Returns the treeid.
	 */
	public String getTreeid() {
		return treeid;
	}

	/**
	 * @param treeid
	 *            The treeid to set.
	 */
	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
}
