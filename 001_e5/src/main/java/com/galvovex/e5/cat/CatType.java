package com.galvovex.e5.cat;

import java.io.Serializable;

/**
 * A category type; catType is its ID.
 */
public class CatType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int catType;
	private String name;

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
