/*
 * Holds one filter of a doc type as a serializable bean; its getters and setters pass values
 * straight through with no checks, so any name, formula or ID is kept as given.
 */
package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A filter of a doc type's documents: formula selects them. fvs, not stored, may carry the
 * folders and views using it.
 */
public class Filter implements Serializable {
	private static final long serialVersionUID = 1L;

	private int filterID;
	private String filterName;
	private int docTypeID;
	private String formula;
	private String description;
	/**
	 * The array is stored and returned as the same reference, not copied, so a caller changing its
	 * elements changes the filter's too; null is allowed.
	 */
	private FolderView[] fvs;

	public int getFilterID() {
		return filterID;
	}

	public void setFilterID(int filterID) {
		this.filterID = filterID;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FolderView[] getFvs() {
		return fvs;
	}

	public void setFvs(FolderView[] fvs) {
		this.fvs = fvs;
	}
}
