package com.galvovex.e5.cat;

import java.io.Serializable;

/**
 * An extension type of a category type: a named value each category of that type may carry.
 * type is its ID.
 */
public class CatExtType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private int catType;
	private String typeName;
	private int order;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
