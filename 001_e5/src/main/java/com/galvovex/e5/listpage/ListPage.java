package com.galvovex.e5.listpage;

import java.io.Serializable;

/**
 * A list page: how the documents of a doc type are listed. listBuilderName is the ID of the
 * builder that shows it (CustomBuilders); listXML the &lt;root&gt; segment its designer posted
 * (the fields, the sort, the field displays), templateSlice the &lt;custom&gt; segment (the
 * columns). A page with no template slice is an old one, shown through its XSL alone.
 */
public class ListPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int listID;
	private String listName;
	private int docTypeID;

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	private String listBuilderName;
	private String listXML;
	private String pathXSL;
	private String pathJS;
	private String pathCSS;
	private String templateSlice;

	public String getListBuilderName() {
		return listBuilderName;
	}

	public void setListBuilderName(String listBuilderName) {
		this.listBuilderName = listBuilderName;
	}

	public String getListXML() {
		return listXML;
	}

	public void setListXML(String listXML) {
		this.listXML = listXML;
	}

	public String getPathXSL() {
		return pathXSL;
	}

	public void setPathXSL(String pathXSL) {
		this.pathXSL = pathXSL;
	}

	public String getPathJS() {
		return pathJS;
	}

	public void setPathJS(String pathJS) {
		this.pathJS = pathJS;
	}

	public String getPathCSS() {
		return pathCSS;
	}

	public void setPathCSS(String pathCSS) {
		this.pathCSS = pathCSS;
	}

	public String getTemplateSlice() {
		return templateSlice;
	}

	public void setTemplateSlice(String templateSlice) {
		this.templateSlice = templateSlice;
	}

	/**
	 * Whether the page has no template slice: an old page, shown through its XSL alone.
	 */
	public boolean isOld() {
		return templateSlice == null || templateSlice.trim().length() == 0;
	}
}
