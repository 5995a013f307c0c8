package com.galvovex.e5.dom.form;

import java.io.Serializable;

/**
 * A custom form of a doc type, as its designer saved it: formFields is the &lt;root&gt; segment of
 * the posted form XML (the fields it shows), formSlice the &lt;custom&gt; segment, whose text is
 * the HTML of the form's table body with a placeholder @CODE@ where each field goes.
 */
public class Form implements Serializable {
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
