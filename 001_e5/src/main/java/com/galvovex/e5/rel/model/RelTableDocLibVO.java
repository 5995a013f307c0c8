package com.galvovex.e5.rel.model;

import java.io.Serializable;

/**
 * The binding of a relation table to a doc lib for a category type; a doc lib and category type
 * have one at most. Kept in the table e5reltabledoclib. relatedFields ("tableField:libField;..")
 * is not stored: the field pairs are RelTableDocLibFields.
 */
public class RelTableDocLibVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int relTableID;
	private int docLibID;
	private int catTypeID;
	private String categoryField;
	private int ignoreFlag;
	private String relatedFields;

	public RelTableDocLibVO() {
	}

	public RelTableDocLibVO(int relTableID, int docLibID, int catTypeID, String categoryField, int ignoreFlag) {
		this.relTableID = relTableID;
		this.docLibID = docLibID;
		this.catTypeID = catTypeID;
		this.categoryField = categoryField;
		this.ignoreFlag = ignoreFlag;
	}

	public boolean equals(Object other) {
		if (!(other instanceof RelTableDocLibVO)) {
			return false;
		}
		RelTableDocLibVO o = (RelTableDocLibVO) other;
		return o.docLibID == docLibID && o.catTypeID == catTypeID;
	}

	public int hashCode() {
		return docLibID * 31 + catTypeID;
	}

	public int getRelTableID() {
		return relTableID;
	}

	public void setRelTableID(int relTableID) {
		this.relTableID = relTableID;
	}

	public int getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	public int getCatTypeID() {
		return catTypeID;
	}

	public void setCatTypeID(int catTypeID) {
		this.catTypeID = catTypeID;
	}

	public String getCategoryField() {
		return categoryField;
	}

	public void setCategoryField(String categoryField) {
		this.categoryField = categoryField;
	}

	public int getIgnoreFlag() {
		return ignoreFlag;
	}

	public void setIgnoreFlag(int ignoreFlag) {
		this.ignoreFlag = ignoreFlag;
	}

	public String getRelatedFields() {
		return relatedFields;
	}

	public void setRelatedFields(String relatedFields) {
		this.relatedFields = relatedFields;
	}
}
