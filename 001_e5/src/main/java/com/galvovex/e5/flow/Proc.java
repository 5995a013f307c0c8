package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * A proc: a button that runs an operation on a document. Types: 1 DO (handle in place), 2 GO (send
 * to the next node), 3 BACK (return to the previous node), 4 JUMP (to any node), 5 UNFLOW (outside
 * the flow). A bare Proc carries only an ID, as in an order; stored procs are ProcFlow or
 * ProcUnflow.
 */
public class Proc implements Serializable {
	private static final long serialVersionUID = 1L;

	private int procID;
	private String procName;
	private int procType;
	private int opID;
	private int iconID;
	private String description;

	public int getProcID() {
		return procID;
	}

	public void setProcID(int procID) {
		this.procID = procID;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public int getProcType() {
		return procType;
	}

	public void setProcType(int procType) {
		this.procType = procType;
	}

	public int getOpID() {
		return opID;
	}

	public void setOpID(int opID) {
		this.opID = opID;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
