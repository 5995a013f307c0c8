package com.galvovex.e5.permission;

import java.io.Serializable;

/**
 * The rights of a role on the procs of a flow node, or on a doc type's procs outside the flow.
 * A node row (docTypeID 0) has bit 0 read, 1 back, 2 do, 3 go and 4 + k the node's k-th jump. A
 * doc type row (flowID and flowNodeID 0) has bit k set when the k-th proc outside the flow is
 * denied.
 */
public class FlowPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int roleID;
	private int docTypeID;
	private int flowID;
	private int flowNodeID;
	private int permission;

	public FlowPermission() {
	}

	public FlowPermission(int roleID, int docTypeID, int flowID, int flowNodeID, int permission) {
		this.roleID = roleID;
		this.docTypeID = docTypeID;
		this.flowID = flowID;
		this.flowNodeID = flowNodeID;
		this.permission = permission;
	}

	public boolean equals(Object o) {
		if (!(o instanceof FlowPermission)) {
			return false;
		}
		FlowPermission p = (FlowPermission) o;
		return p.roleID == roleID && p.docTypeID == docTypeID && p.flowID == flowID && p.flowNodeID == flowNodeID;
	}

	public int hashCode() {
		return ((roleID * 31 + docTypeID) * 31 + flowID) * 31 + flowNodeID;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getFlowID() {
		return flowID;
	}

	public void setFlowID(int flowID) {
		this.flowID = flowID;
	}

	public int getFlowNodeID() {
		return flowNodeID;
	}

	public void setFlowNodeID(int flowNodeID) {
		this.flowNodeID = flowNodeID;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
