/*
 * Describes one column for DBType to turn into DDL: its data type name and length choose the
 * product's SQL type, then its default and nullability are appended.
 */
package com.galvovex.e5.db;

import java.io.Serializable;

/**
 * A column to create: its name, its data type (a DataType.DataTypes name), length, scale,
 * nullability and default value.
 */
public class ColumnInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String e5TypeName;
	/**
	 * Zero means no length: CHAR and VARCHAR columns then fail in DBType, while FLOAT or DOUBLE
	 * with a length above zero become NUMERIC(length,scale), e.g. 10 and 2 give NUMERIC(10,2).
	 */
	private int dataLength;
	private int scale;
	/**
	 * Starts true, so NOT NULL is written only after setNullable(false).
	 */
	private boolean nullable = true;
	private String defaultValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getE5TypeName() {
		return e5TypeName;
	}

	public void setE5TypeName(String e5TypeName) {
		this.e5TypeName = e5TypeName;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
