/*
 * A serializable bean for one flow node; FlowManager links nodes into a two-way chain by the
 * neighbour IDs and orders them by walking those links, not by ID.
 */
package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * A node of a flow. The nodes of a flow form a chain: preNodeID and nextNodeID name the
 * neighbours, 0 when there is none.
 */
public class FlowNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Drawn from the FlowNodeID sequence by FlowManager.append or insert before saving.
	 */
	private int ID;
	private int flowID;
	private String name;
	private String description;
	/**
	 * 0 marks the first node; FlowManager.getFlowNodes starts its walk from the node holding 0
	 * here.
	 */
	private int preNodeID;
	/**
	 * 0 marks the last node: appending node 9 to chain 5, 7 finds 7 by its nextNodeID 0, then sets
	 * 7.next to 9, 9.pre to 7 and 9.next to 0.
	 */
	private int nextNodeID;
	private String doingStatus;
	private String doneStatus;
	private String waitingStatus;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getFlowID() {
		return flowID;
	}

	public void setFlowID(int flowID) {
		this.flowID = flowID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPreNodeID() {
		return preNodeID;
	}

	public void setPreNodeID(int preNodeID) {
		this.preNodeID = preNodeID;
	}

	public int getNextNodeID() {
		return nextNodeID;
	}

	public void setNextNodeID(int nextNodeID) {
		this.nextNodeID = nextNodeID;
	}

	public String getDoingStatus() {
		return doingStatus;
	}

	public void setDoingStatus(String doingStatus) {
		this.doingStatus = doingStatus;
	}

	public String getDoneStatus() {
		return doneStatus;
	}

	public void setDoneStatus(String doneStatus) {
		this.doneStatus = doneStatus;
	}

	public String getWaitingStatus() {
		return waitingStatus;
	}

	public void setWaitingStatus(String waitingStatus) {
		this.waitingStatus = waitingStatus;
	}
}
