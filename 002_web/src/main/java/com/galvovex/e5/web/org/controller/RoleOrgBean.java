/*
 * Display bean for one of a user's role grants, naming the role and the org it sits under; it
 * computes nothing, so vaild and endTime are whatever the filler stored.
 */
package com.galvovex.e5.web.org.controller;

/**
 * A role with its org, as listed for a user; vaild tells whether the grant is in its period now.
 */
public class RoleOrgBean {
	private int roleID;
	private String roleName;
	private int orgID;
	private String orgName;
	private String orgNamePath;
	/**
	 * Kept as text, not a Date; no format is enforced here.
	 */
	private String endTime;
	/**
	 * The bean property is named vaild after isVaild and setVaild, so any binding by property name
	 * must use that spelling.
	 */
	private boolean vaild;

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
