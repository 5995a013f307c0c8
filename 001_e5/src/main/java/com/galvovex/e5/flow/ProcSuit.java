/*
 * Holds one row of a node's proc suits, keyed by doc type, node and seq. ProcSuitManager.reset
 * copies the suit fields from each given row and sets seq to its array index, and getProcSuits
 * reads the rows back ordered by seq.
 */
package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * One proc of a named suit of procs, with the suit's flag. The suit's first proc has suitID 0 and
 * the others carry the first proc's ID as suitID.
 */
public class ProcSuit implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docTypeID;
	private int flowNodeID;
	/**
	 * Place of the row among the node's suit rows. Reading back in seq order keeps each suit's
	 * first proc ahead of the procs that carry its ID.
	 */
	private int seq;
	private int suitID;
	private String suitName;
	private int flag;
	private int procID;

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

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSuitID() {
		return suitID;
	}

	public void setSuitID(int suitID) {
		this.suitID = suitID;
	}

	public String getSuitName() {
		return suitName;
	}

	public void setSuitName(String suitName) {
		this.suitName = suitName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getProcID() {
		return procID;
	}

	public void setProcID(int procID) {
		this.procID = procID;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ProcSuit)) {
			return false;
		}
		ProcSuit p = (ProcSuit) o;
		// Identity is doc type, node and seq only, so two rows at the same place are equal
		// whatever proc, suit or flag they hold.
		return p.docTypeID == docTypeID && p.flowNodeID == flowNodeID && p.seq == seq;
	}

	public int hashCode() {
		// Mixes the same three fields as equals; docTypeID 2, flowNodeID 3 and seq 1 give
		// (2*31+3)*31+1 = 2016.
		return (docTypeID * 31 + flowNodeID) * 31 + seq;
	}
}
