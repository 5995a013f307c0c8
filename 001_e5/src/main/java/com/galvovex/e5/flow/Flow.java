/*
 * A serializable bean for one workflow: its ID, name, description and owning doc type, read and
 * written by FlowManager.
 */
package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * A workflow of a doc type.
 */
public class Flow implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by FlowManager.create from the FlowID sequence before saving.
	 */
	private int ID;
	private String name;
	private String description;
	/**
	 * FlowManager.create overwrites this with its docTypeID argument.
	 */
	private int docTypeID;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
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

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}
}
