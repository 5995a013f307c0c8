/*
 * Groups one flow's ID and name with the rights of each of its nodes; the list is held as given,
 * not copied, and stays null until setProcList runs.
 */
package com.galvovex.e5.web.permission;

import java.util.List;

/**
 * A flow with its nodes' rights (FlowNodePermission), for the pages that show several flows.
 */
public class FlowBundleDTO {
	private int flowID;
	private String flowName;
	private List<FlowNodePermission> procList;
	/**
	 * An int that is 0 until set; the bean applies no limit of its own.
	 */
	private int maxJumpCountPerNode;

	public int getFlowID() {
		return flowID;
	}

	public void setFlowID(int flowID) {
		this.flowID = flowID;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public List<FlowNodePermission> getProcList() {
		return procList;
	}

	public void setProcList(List<FlowNodePermission> procList) {
		this.procList = procList;
	}

	public int getMaxJumpCountPerNode() {
		return maxJumpCountPerNode;
	}

	public void setMaxJumpCountPerNode(int maxJumpCountPerNode) {
		this.maxJumpCountPerNode = maxJumpCountPerNode;
	}
}
