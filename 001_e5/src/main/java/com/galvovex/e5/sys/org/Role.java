/*
 * Holds one role as a serializable bean. orgID names the owning org, and UserRole grants refer to
 * the role by roleID.
 */
package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * A role of an organisation; users hold it through UserRole grants.
 */
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleID;
	private String roleName;
	private int orgID;
	/**
	 * RoleManager.create seeds this with roleID, and sortRoles overwrites it with the array
	 * position. Lists sort on it before roleID.
	 */
	private int orderID;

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

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
}
