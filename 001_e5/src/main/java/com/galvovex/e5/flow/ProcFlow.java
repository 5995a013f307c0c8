package com.galvovex.e5.flow;

/**
 * A proc of a flow node (types 1 to 4). nextFlowID and nextFlowNodeID name the node it sends to.
 */
public class ProcFlow extends Proc {
	private static final long serialVersionUID = 1L;

	private int flowID;
	private int flowNodeID;
	private int nextFlowID;
	private int nextFlowNodeID;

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

	public int getNextFlowID() {
		return nextFlowID;
	}

	public void setNextFlowID(int nextFlowID) {
		this.nextFlowID = nextFlowID;
	}

	public int getNextFlowNodeID() {
		return nextFlowNodeID;
	}

	public void setNextFlowNodeID(int nextFlowNodeID) {
		this.nextFlowNodeID = nextFlowNodeID;
	}
}
