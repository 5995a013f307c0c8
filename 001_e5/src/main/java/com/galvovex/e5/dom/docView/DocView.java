package com.galvovex.e5.dom.docView;

import java.io.Serializable;

/**
 * A detail view of a doc type: how one document is shown. fields is the &lt;root&gt; segment of
 * the posted view XML, slice the &lt;custom&gt; segment, whose text is the HTML of the view with a
 * placeholder @CODE@ where each field's value goes.
 */
public class DocView implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String code;
	private int docTypeID;
	private String pathCSS;
	private String pathJS;
	private String fields;
	private String slice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getPathCSS() {
		return pathCSS;
	}

	public void setPathCSS(String pathCSS) {
		this.pathCSS = pathCSS;
	}

	public String getPathJS() {
		return pathJS;
	}

	public void setPathJS(String pathJS) {
		this.pathJS = pathJS;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getSlice() {
		return slice;
	}

	public void setSlice(String slice) {
		this.slice = slice;
	}
}
