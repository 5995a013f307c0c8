package com.galvovex.e5.rel.model;

import java.io.Serializable;

/**
 * A relation table: a table of its own, DOM_REL_<suffix>, in the data source dsID, made from fields
 * of the doc type refDocTypeID. Kept in the table e5reltable.
 */
public class RelTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private int dsID;
	private String name;
	private int refDocTypeID;
	private String tableName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getDsID() {
		return dsID;
	}

	public void setDsID(int dsID) {
		this.dsID = dsID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRefDocTypeID() {
		return refDocTypeID;
	}

	public void setRefDocTypeID(int refDocTypeID) {
		this.refDocTypeID = refDocTypeID;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
