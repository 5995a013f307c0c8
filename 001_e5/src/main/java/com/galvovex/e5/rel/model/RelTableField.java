package com.galvovex.e5.rel.model;

import java.io.Serializable;

/**
 * A column of a relation table as the database describes it: its name, SQL type, length and
 * whether it takes nulls.
 */
public class RelTableField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private int length;
	private boolean nullable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
