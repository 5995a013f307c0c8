/*
 * Holds one row of e5fvpermission, the rights mask a role holds on one folder or view. Equality
 * and hash use role and folder only, so FVPermissionManager can find a row with a permission-0
 * probe.
 */
package com.galvovex.e5.permission;

import java.io.Serializable;

/**
 * The rights of a role on a folder or view: bits 1 read, 2 transfer, 4 deal.
 */
public class FVPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleID;
	private int fvID;
	/**
	 * Bit mask; 5 means read and deal (1 | 4), and FVPermissionManager.get gives 0 when no row
	 * exists.
	 */
	private int permission;

	public FVPermission() {
	}

	public FVPermission(int roleID, int fvID, int permission) {
		this.roleID = roleID;
		this.fvID = fvID;
		this.permission = permission;
	}

	public boolean equals(Object o) {
		return o instanceof FVPermission && ((FVPermission) o).roleID == roleID && ((FVPermission) o).fvID == fvID;
	}

	public int hashCode() {
		// roleID 2 and fvID 7 give 2*31+7 = 69.
		return roleID * 31 + fvID;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public int getFvID() {
		return fvID;
	}

	public void setFvID(int fvID) {
		this.fvID = fvID;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
