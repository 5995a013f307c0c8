package com.galvovex.e5.cat;

import java.io.Serializable;

/**
 * A category of a category type; parentID 0 marks a top-level one.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int catID;
	private int catType;
	private String catName;
	private int parentID;
	private int displayOrder;

	public int getCatID() {
		return catID;
	}

	public void setCatID(int catID) {
		this.catID = catID;
	}

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
