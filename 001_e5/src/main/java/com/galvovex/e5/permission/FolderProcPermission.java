package com.galvovex.e5.permission;

import java.io.Serializable;

/**
 * The procs a role may use on a folder, under a code ("FV" for the folder itself, or another such
 * as a doc status, where fvID names whatever the code is about): the flow procs and the procs
 * outside the flow as comma lists of proc IDs, and the code's permission bits.
 */
public class FolderProcPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleID;
	private int fvID;
	private String code;
	private String procs;
	private String unflows;
	private int permission;

	public FolderProcPermission() {
	}

	public FolderProcPermission(int roleID, int fvID, String code) {
		this.roleID = roleID;
		this.fvID = fvID;
		this.code = code;
	}

	public boolean equals(Object o) {
		if (!(o instanceof FolderProcPermission)) {
			return false;
		}
		FolderProcPermission p = (FolderProcPermission) o;
		return p.roleID == roleID && p.fvID == fvID && (code == null ? p.code == null : code.equals(p.code));
	}

	public int hashCode() {
		return (roleID * 31 + fvID) * 31 + (code == null ? 0 : code.hashCode());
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProcs() {
		return procs;
	}

	public void setProcs(String procs) {
		this.procs = procs;
	}

	public String getUnflows() {
		return unflows;
	}

	public void setUnflows(String unflows) {
		this.unflows = unflows;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
