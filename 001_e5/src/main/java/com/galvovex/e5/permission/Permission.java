package com.galvovex.e5.permission;

import java.io.Serializable;

/**
 * One stored right of a role: a resource of a resource type, with a permission value. Several
 * rows may share a role and type.
 */
public class Permission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int roleID;
	private String resourceType;
	private String resource;
	private int permission;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
