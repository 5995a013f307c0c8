/*
 * A serializable bean holding one stored category's fields. CatService.importChildren fills a new
 * one with type, parent, trimmed name, code, display order and the current time, stores it through
 * CatManager.createCat, then reads catID back as the parentID of the next level down.
 */
package com.galvovex.e5.cat;

import java.io.Serializable;
import java.sql.Date;

/**
 * A category of a category type; parentID 0 marks a top-level one, at level 1. cascadeID and
 * cascadeName join the IDs and names from the top down to this category with '~'. childCount
 * counts the children not deleted. A deleted category keeps its place and can be restored. A
 * category with a refType above 0 refers to category refID of that type.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Read by CatService.importChildren right after createCat and used as the children's parentID;
	 * if it were still 0 there, the children would land at the top level instead of under this
	 * category.
	 */
	private int catID;
	private int catType;
	private String catName;
	/**
	 * Taken from the import file's code attribute as is, so it is null when the element has none.
	 */
	private String catCode;
	private int parentID;
	/**
	 * One more than the parent's level, counting the top from 1, e.g. a category under a top-level
	 * one sits at level 2.
	 */
	private int catLevel;
	/**
	 * For category 12 under 5 under top-level 1 this is "1~5~12"; cascadeName follows the same
	 * order with the names.
	 */
	private String cascadeID;
	private String cascadeName;
	/**
	 * Not raised by the import, which sets only the fields listed for the new category.
	 */
	private int childCount;
	/**
	 * The import numbers siblings 1, 2, 3… in file order, restarting at 1 under each parent.
	 */
	private int displayOrder;
	/**
	 * 0 means the category refers to none, and refID is then not used.
	 */
	private int refType;
	private int refID;
	private boolean published;
	private int pubLevel;
	private String linkTable;
	private int linkType;
	private int linkID;
	/**
	 * A java.sql.Date, so the import stamps it with System.currentTimeMillis() wrapped in that
	 * type.
	 */
	private Date lastModified;
	private String userName;
	/**
	 * A flag rather than a removal, so the row stays in the tree and can be restored.
	 */
	private boolean deleted;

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

	public String getCatCode() {
		return catCode;
	}

	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getCatLevel() {
		return catLevel;
	}

	public void setCatLevel(int catLevel) {
		this.catLevel = catLevel;
	}

	public String getCascadeID() {
		return cascadeID;
	}

	public void setCascadeID(String cascadeID) {
		this.cascadeID = cascadeID;
	}

	public String getCascadeName() {
		return cascadeName;
	}

	public void setCascadeName(String cascadeName) {
		this.cascadeName = cascadeName;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getRefType() {
		return refType;
	}

	public void setRefType(int refType) {
		this.refType = refType;
	}

	public int getRefID() {
		return refID;
	}

	public void setRefID(int refID) {
		this.refID = refID;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public int getPubLevel() {
		return pubLevel;
	}

	public void setPubLevel(int pubLevel) {
		this.pubLevel = pubLevel;
	}

	public String getLinkTable() {
		return linkTable;
	}

	public void setLinkTable(String linkTable) {
		this.linkTable = linkTable;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public int getLinkID() {
		return linkID;
	}

	public void setLinkID(int linkID) {
		this.linkID = linkID;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
