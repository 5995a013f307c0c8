package com.galvovex.e5.web.permission;

/**
 * A proc of a node and whether the role may use it. The name is "" when the node has no such
 * proc; id is the proc's ID where the page needs it.
 */
public class ProcPermissionPair {
	private int id;
	private String procName;
	private boolean enabled;

	public ProcPermissionPair(String procName, boolean enabled) {
		this.procName = procName;
		this.enabled = enabled;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProcName() {
		return procName;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
