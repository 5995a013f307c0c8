/*
 * Holds one category's value for one extension type. CatExtManager.saveExt builds these from a
 * given array after deleting the category's old ones. Equality uses only catType, catID and
 * extType, so two values that differ in extName or parentID count as equal.
 */
package com.galvovex.e5.cat;

import java.io.Serializable;

/**
 * The value (extName) of one extension type of one category.
 */
public class CatExt implements Serializable {
	private static final long serialVersionUID = 1L;

	private int catType;
	private int catID;
	private int extType;
	private int parentID;
	private String extName;

	public int getCatType() {
		return catType;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public int getCatID() {
		return catID;
	}

	public void setCatID(int catID) {
		this.catID = catID;
	}

	public int getExtType() {
		return extType;
	}

	public void setExtType(int extType) {
		this.extType = extType;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public boolean equals(Object o) {
		return o instanceof CatExt && ((CatExt) o).catType == catType && ((CatExt) o).catID == catID
				&& ((CatExt) o).extType == extType;
	}

	public int hashCode() {
		// Mixes the same three fields that equals compares; for example, catType 1, catID 2,
		// extType 3 gives (1*31+2)*31+3 = 1026.
		return (catType * 31 + catID) * 31 + extType;
	}
}
