package com.galvovex.e5.flow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of procs shown together on the toolbar of a node (flowNodeID) or of a doc type's procs
 * outside the flow (flowNodeID 0).
 */
public class ProcGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private int groupID;
	private int docTypeID;
	private int flowNodeID;
	private List<Integer> procIDs = new ArrayList<Integer>();

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getFlowNodeID() {
		return flowNodeID;
	}

	public void setFlowNodeID(int flowNodeID) {
		this.flowNodeID = flowNodeID;
	}

	public void addProc(ProcOrder proc) {
		procIDs.add(Integer.valueOf(proc.getProcID()));
	}

	/**
	 * The group's procs in order; only their procID is set.
	 */
	public ProcOrder[] getProcs() {
		ProcOrder[] procs = new ProcOrder[procIDs.size()];
		for (int i = 0; i < procs.length; i++) {
			procs[i] = new ProcOrder();
			procs[i].setProcID(procIDs.get(i).intValue());
		}
		return procs;
	}
}
