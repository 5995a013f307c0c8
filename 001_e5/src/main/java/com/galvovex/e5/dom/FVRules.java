/*
 * Holds one rule's place in a folder or view as a serializable bean whose identity is the folder
 * or view and the place, not the rule.
 */
package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A rule of a folder or view, at place subIndex.
 */
public class FVRules implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fvID;
	private int ruleID;
	private int subIndex;

	public boolean equals(Object other) {
		if (!(other instanceof FVRules)) {
			return false;
		}
		FVRules o = (FVRules) other;
		return o.fvID == fvID && o.subIndex == subIndex;
	}

	/**
	 * Uses the same two fields as equals: fvID 2, subIndex 3 gives 2*31+3 = 65.
	 */
	public int hashCode() {
		return fvID * 31 + subIndex;
	}

	public int getFvID() {
		return fvID;
	}

	public void setFvID(int fvID) {
		this.fvID = fvID;
	}

	public int getRuleID() {
		return ruleID;
	}

	public void setRuleID(int ruleID) {
		this.ruleID = ruleID;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}
}
