/*
 * Form bean that extends Category with six extra properties: four boolean flags, a tree id and a
 * cascade name. setFormValue and setModelValue copy bean properties between this form and a
 * Category in each direction using Commons BeanUtils. Only properties with matching names on both
 * sides are transferred.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.Category;

import org.apache.commons.beanutils.BeanUtils;

public class CatForm extends Category {
	private boolean publishedSubExtends = false;

	private boolean pubLevelSubExtends = false;

	private boolean linkTableSubExtends = false;
	
	private boolean linkTypeExtends = false;
	
	private String treeID = null;
	
	private boolean refCatAdd = false;

	public String getTreeID() {
		return treeID;
	}

	public void setTreeID(String treeID) {
		this.treeID = treeID;
	}

	public CatForm() {
		super();
	}
	
	/**
	 * 复制关键属性到表单类
	 * @param cat 
	 */
	public void setFormValue(Category cat) {
		// An exception from the copy is caught and ignored. Properties copied before it stay set,
		// and the caller gets no signal.
		try {
			BeanUtils.copyProperties(this, cat);
		} catch (Exception e) {}
	}
	
	/**
	 * 复制修改的属性到Model
	 * @param cat
	 */
	public void setModelValue(Category cat) {
		try {
			// Copies in the opposite direction, from form to model. As in setFormValue, a failing
			// copy is ignored.
			BeanUtils.copyProperties(cat, this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * @return Returns the linkTableSubExtends.
	 */
	public boolean isLinkTableSubExtends() {
		return linkTableSubExtends;
	}

	/**
	 * @param linkTableSubExtends
	 *            The linkTableSubExtends to set.
	 */
	public void setLinkTableSubExtends(boolean linkTableSubExtends) {
		this.linkTableSubExtends = linkTableSubExtends;
	}

	/**
	 * @return Returns the pubLevelSubExtends.
	 */
	public boolean isPubLevelSubExtends() {
		return pubLevelSubExtends;
	}

	/**
	 * @param pubLevelSubExtends
	 *            The pubLevelSubExtends to set.
	 */
	public void setPubLevelSubExtends(boolean pubLevelSubExtends) {
		this.pubLevelSubExtends = pubLevelSubExtends;
	}

	/**
	 * @return Returns the publishedSubExtends.
	 */
	public boolean isPublishedSubExtends() {
		return publishedSubExtends;
	}

	/**
	 * @param publishedSubExtends
	 *            The publishedSubExtends to set.
	 */
	public void setPublishedSubExtends(boolean publishedSubExtends) {
		this.publishedSubExtends = publishedSubExtends;
	}

	public boolean isLinkTypeExtends() {
		return linkTypeExtends;
	}

	public void setLinkTypeExtends(boolean linkTypeExtends) {
		this.linkTypeExtends = linkTypeExtends;
	}

	public boolean isRefCatAdd() {
		return refCatAdd;
	}

	public void setRefCatAdd(boolean refCatAdd) {
		this.refCatAdd = refCatAdd;
	}
	
	private String cascadeName = null;

	public String getCascadeName() {
		return cascadeName;
	}

	public void setCascadeName(String cascadeName) {
		this.cascadeName = cascadeName;
	}

	
}
