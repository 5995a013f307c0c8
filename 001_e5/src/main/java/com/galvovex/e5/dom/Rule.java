/*
 * Holds one rule row as a serializable bean: RuleManager stores, reads and deletes it by ruleID,
 * and FolderManager.getRules returns these beans in the subIndex order of a folder's FVRules
 * links.
 */
package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A rule of a doc type: the method ruleMethod of the class ruleClassName, called with
 * ruleArguments. fvs, not stored, may carry the folders and views using it.
 */
public class Rule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * RuleManager.create sets this from the RULE sequence of EUIDFacade just before saving; update
	 * and delete find the rule by it.
	 */
	private int ruleID;
	/**
	 * RuleManager rejects a create or update whose name is blank.
	 */
	private String ruleName;
	/**
	 * RuleManager.getByDoctypeID selects rules on this, ordered by ruleID.
	 */
	private int docTypeID;
	private String description;
	private String ruleClassName;
	private String ruleMethod;
	private String ruleArguments;
	private FolderView[] fvs;

	public int getRuleID() {
		return ruleID;
	}

	public void setRuleID(int ruleID) {
		this.ruleID = ruleID;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRuleClassName() {
		return ruleClassName;
	}

	public void setRuleClassName(String ruleClassName) {
		this.ruleClassName = ruleClassName;
	}

	public String getRuleMethod() {
		return ruleMethod;
	}

	public void setRuleMethod(String ruleMethod) {
		this.ruleMethod = ruleMethod;
	}

	public String getRuleArguments() {
		return ruleArguments;
	}

	public void setRuleArguments(String ruleArguments) {
		this.ruleArguments = ruleArguments;
	}

	public FolderView[] getFvs() {
		return fvs;
	}

	public void setFvs(FolderView[] fvs) {
		this.fvs = fvs;
	}
}
