package com.galvovex.e5.cat;

import java.io.Serializable;

/**
 * A category type; catType is its ID. property holds the type's features as bits, from bit 6
 * down: link table, publish state, category level, extensions, reference categories, related
 * categories, same group. property_sub holds what is synchronised, from bit 4 down: code,
 * reference table, related categories, level, published. A system type can't be deleted.
 */
public class CatType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int catType;
	private String name;
	private String tableName;
	private int property;
	private int property_sub;
	private int order;
	private boolean systemType;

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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getProperty_sub() {
		return property_sub;
	}

	public void setProperty_sub(int property_sub) {
		this.property_sub = property_sub;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isSystemType() {
		return systemType;
	}

	public void setSystemType(boolean systemType) {
		this.systemType = systemType;
	}

	public boolean isSupportLinkType() {
		return (property & 64) != 0;
	}

	public boolean isSupportPublish() {
		return (property & 32) != 0;
	}

	public boolean isSupportRefType() {
		return (property & 4) != 0;
	}
}
