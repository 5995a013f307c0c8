/*
 * Holds one node of the organisation tree as a plain serializable bean. parentID links the node to
 * its parent org, and OrgManager.getNextChildOrgs sorts siblings by orderID, then orgID.
 */
package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * An organisation unit; parentID 0 marks a top-level one.
 */
public class Org implements Serializable {
	private static final long serialVersionUID = 1L;

	private int orgID;
	private String name;
	private String code;
	private int parentID;
	private int type;
	/**
	 * OrgManager.create sets this to the org's own new ID, and sortOrg later overwrites it with
	 * the org's position in the given array.
	 */
	private int orderID;

	public int getOrgID() {
		return orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
}
