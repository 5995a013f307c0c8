/*
 * Holds one column pair of a relation table binding, with equality and hashing that compare all
 * four fields together through one joined string.
 */
package com.galvovex.e5.rel.model;

import java.io.Serializable;

/**
 * A field pair of a binding: the relation table's column tableField goes with the doc lib's field
 * libField. Kept in the table e5reltabledoclibfields.
 */
public class RelTableDocLibFields implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer docLibID;
	private Integer catTypeID;
	private String tableField;
	private String libField;

	public RelTableDocLibFields() {
	}

	public RelTableDocLibFields(Integer docLibID, Integer catTypeID, String tableField, String libField) {
		this.docLibID = docLibID;
		this.catTypeID = catTypeID;
		this.tableField = tableField;
		this.libField = libField;
	}

	/**
	 * Matches only another RelTableDocLibFields with the same joined key, so equals and hashCode
	 * always agree.
	 */
	public boolean equals(Object other) {
		return other instanceof RelTableDocLibFields && key().equals(((RelTableDocLibFields) other).key());
	}

	public int hashCode() {
		return key().hashCode();
	}

	/**
	 * Joins the four fields with colons, and a null field shows as "null". For example, docLibID
	 * 3, catTypeID 1, tableField "A" and libField "B" give "3:1:A:B".
	 */
	private String key() {
		return docLibID + ":" + catTypeID + ":" + tableField + ":" + libField;
	}

	public Integer getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(Integer docLibID) {
		this.docLibID = docLibID;
	}

	public Integer getCatTypeID() {
		return catTypeID;
	}

	public void setCatTypeID(Integer catTypeID) {
		this.catTypeID = catTypeID;
	}

	public String getTableField() {
		return tableField;
	}

	public void setTableField(String tableField) {
		this.tableField = tableField;
	}

	public String getLibField() {
		return libField;
	}

	public void setLibField(String libField) {
		this.libField = libField;
	}
}
