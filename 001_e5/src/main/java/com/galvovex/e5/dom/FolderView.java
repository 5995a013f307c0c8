package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A folder or view in the folder tree of a doc lib; parentID 0 marks the root, at treeLevel 0.
 * What is stored is always a Folder or a View.
 */
public class FolderView implements Serializable {
	private static final long serialVersionUID = 1L;

	private int FVID;
	private String FVName;
	private int parentID;
	private int docLibID;
	private int docTypeID;
	private int treeLevel;
	private int treeOrder;

	public int getFVID() {
		return FVID;
	}

	public void setFVID(int FVID) {
		this.FVID = FVID;
	}

	public String getFVName() {
		return FVName;
	}

	public void setFVName(String FVName) {
		this.FVName = FVName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public int getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLevel(int treeLevel) {
		this.treeLevel = treeLevel;
	}

	public int getTreeOrder() {
		return treeOrder;
	}

	public void setTreeOrder(int treeOrder) {
		this.treeOrder = treeOrder;
	}
}
