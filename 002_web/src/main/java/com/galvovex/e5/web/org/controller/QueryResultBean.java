/*
 * One bean type serves user, role and org rows alike, so a row's fields that belong to another
 * kind stay at 0 or null unless set.
 */
package com.galvovex.e5.web.org.controller;

/**
 * One row of a name search; queryObject tells its kind: "user", "role" or "org".
 */
public class QueryResultBean {
	/**
	 * IDs are primitive ints, so an unset ID reads 0 rather than null; testing for 0 tells which
	 * IDs a row left unfilled.
	 */
	private int userID;
	private String userName;
	private String userCode;
	private int orgID;
	private String orgName;
	private String orgCode;
	private String orgNamePath;
	private int roleID;
	private String roleName;
	/**
	 * Compared as a string: a page choosing how to show a row has to test it against the exact
	 * texts "user", "role" and "org", and any other value matches none of them.
	 */
	private String queryObject;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getOrgID() {
		return orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgNamePath() {
		return orgNamePath;
	}

	public void setOrgNamePath(String orgNamePath) {
		this.orgNamePath = orgNamePath;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getQueryObject() {
		return queryObject;
	}

	public void setQueryObject(String queryObject) {
		this.queryObject = queryObject;
	}
}
