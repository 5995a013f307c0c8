package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * One place in the display order of the procs of a node (flowNodeID) or of a doc type's procs
 * outside the flow (flowNodeID 0). A negative procID is a separator.
 */
public class ProcOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docTypeID;
	private int flowID;
	private int flowNodeID;
	private int position;
	private int procID;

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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProcID() {
		return procID;
	}

	public void setProcID(int procID) {
		this.procID = procID;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ProcOrder)) {
			return false;
		}
		ProcOrder p = (ProcOrder) o;
		return p.docTypeID == docTypeID && p.flowID == flowID && p.flowNodeID == flowNodeID
				&& p.position == position;
	}

	public int hashCode() {
		return ((docTypeID * 31 + flowID) * 31 + flowNodeID) * 31 + position;
	}
}
