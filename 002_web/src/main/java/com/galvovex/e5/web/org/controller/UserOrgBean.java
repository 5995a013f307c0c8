/*
 * The same shape as RoleOrgBean seen from the role's side: one user granted a role, with the
 * user's code and name and the org fields for display; nothing here is computed.
 */
package com.galvovex.e5.web.org.controller;

/**
 * A user with its org, as listed for a role; vaild tells whether the grant is in its period now.
 */
public class UserOrgBean {
	private int userID;
	private String userName;
	private String userCode;
	private int orgID;
	private String orgName;
	private String orgNamePath;
	/**
	 * Plain string copied in by the caller; the bean neither parses nor checks it.
	 */
	private String endTime;
	/**
	 * Defaults to false, so a row whose period check was never run shows as not in force; the
	 * property name follows the accessors' vaild spelling.
	 */
	private boolean vaild;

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

	public String getOrgNamePath() {
		return orgNamePath;
	}

	public void setOrgNamePath(String orgNamePath) {
		this.orgNamePath = orgNamePath;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isVaild() {
		return vaild;
	}

	public void setVaild(boolean vaild) {
		this.vaild = vaild;
	}
}
