/*
 * Holds one row of e5catpermission, the permission value a role holds on one category of a
 * category type. CatPermissionManager.save finds an existing row by building one of these with
 * permission 0, which works because equals and hashCode leave permission out.
 */
package com.galvovex.e5.permission;

import java.io.Serializable;

/**
 * The rights of a role on a category of a category type.
 */
public class CatPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleID;
	private int catType;
	private int catID;
	/**
	 * CatPermissionManager.save never stores 0 here; a 0 passed to it deletes the row instead.
	 */
	private int permission;

	public CatPermission() {
	}

	public CatPermission(int roleID, int catType, int catID, int permission) {
		this.roleID = roleID;
		this.catType = catType;
		this.catID = catID;
		this.permission = permission;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public int getCatID() {
		return catID;
	}

	public void setCatID(int catID) {
		this.catID = catID;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public boolean equals(Object o) {
		// The key is role, category type and category.
		return o instanceof CatPermission && ((CatPermission) o).roleID == roleID
				&& ((CatPermission) o).catType == catType && ((CatPermission) o).catID == catID;
	}

	public int hashCode() {
		// roleID 1, catType 2 and catID 3 give (1*31+2)*31+3 = 1026.
		return (roleID * 31 + catType) * 31 + catID;
	}
}
