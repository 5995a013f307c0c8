package com.galvovex.e5.dom;

/**
 * A view: a folder that shows the documents of the lib its formula selects.
 */
public class View extends Folder {
	private static final long serialVersionUID = 1L;

	private String viewFormula;

	public String getViewFormula() {
		return viewFormula;
	}

	public void setViewFormula(String viewFormula) {
		this.viewFormula = viewFormula;
	}
}
