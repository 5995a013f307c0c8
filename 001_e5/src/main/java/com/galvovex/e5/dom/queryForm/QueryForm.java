package com.galvovex.e5.dom.queryForm;

import java.io.Serializable;

/**
 * A query form of a doc type: the conditions its documents are searched by. It is saved as a
 * custom form is (com.galvovex.e5.dom.form.Form): the &lt;root&gt; and &lt;custom&gt; segments of
 * the posted form XML; pathJS is a comma list of the scripts the document module loads with it.
 */
public class QueryForm implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int docTypeID;
	private String code;
	private String name;
	private String formFields;
	private String formSlice;
	private String pathCSS;
	private String pathJS;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDocTypeID() {
		return docTypeID;
	}

	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormFields() {
		return formFields;
	}

	public void setFormFields(String formFields) {
		this.formFields = formFields;
	}

	public String getFormSlice() {
		return formSlice;
	}

	public void setFormSlice(String formSlice) {
		this.formSlice = formSlice;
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
}
