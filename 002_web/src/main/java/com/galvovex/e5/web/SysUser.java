/*
 * Plain serializable bean with no logic: each getter returns what its setter last stored, and
 * every field starts at Java's default (0, null or false) until a setter runs.
 */
package com.galvovex.e5.web;

import java.io.Serializable;

/**
 * The user logged in to the console, kept in the session as "adminUser".
 */
public class SysUser implements Serializable {
	/**
	 * Pinned to 1 so a serialized copy still reads back after changes that keep the fields
	 * compatible; changing it makes copies written before unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int userID;
	private String userCode;
	private String userName;
	private String userPassword;
	private int roleID;
	private int loginID;
	private String ip;
	private String hostName;
	/**
	 * Set only through setAdmin; nothing in this class works it out from roleID.
	 */
	private boolean admin;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public int getLoginID() {
		return loginID;
	}

	public void setLoginID(int loginID) {
		this.loginID = loginID;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
