/*
 * Records one ended login. LoginUserManager.archive copies it field by field from the open
 * LoginUser, saves it and deletes the open row in the same session.
 */
package com.galvovex.e5.sys;

import java.io.Serializable;

/**
 * A login that has ended; normalExit is 1 for a logout, 0 when it was cleared.
 */
public class LoginArchive implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the ID the login had while open, so an archived row can be matched to that login.
	 */
	private int loginID;
	private int userID;
	private String userCode;
	private int roleID;
	private String hostName;
	private String serverName;
	/**
	 * Copied unchanged from the open login; like logoutTime it is the text of
	 * java.sql.Timestamp.toString().
	 */
	private String loginTime;
	/**
	 * Set to the moment of archiving by LoginUserManager.now().
	 */
	private String logoutTime;
	/**
	 * SSO.logout passes true and gets 1; a forced SSO.login and remove(lastAccessTime) pass false
	 * and get 0.
	 */
	private int normalExit;

	public int getLoginID() {
		return loginID;
	}

	public void setLoginID(int loginID) {
		this.loginID = loginID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}

	public int getNormalExit() {
		return normalExit;
	}

	public void setNormalExit(int normalExit) {
		this.normalExit = normalExit;
	}
}
