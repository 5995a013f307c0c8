package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatExt;

/**
 * Form bean that carries the extension type name alongside the CatExt fields.
 */
public class CatExtForm extends CatExt {

	private static final long serialVersionUID = 1L;

	private String extTypeName = null;

	/**
	 * Returns the extTypeName.
	 * 
	 * @return String
	 */
	public String getExtTypeName() {
		return extTypeName;
	}

	/**
	 * Sets the extTypeName.
	 * 
	 * @param extTypeName
	 *            The extTypeName to set
	 */
	public void setExtTypeName(String extTypeName) {
		this.extTypeName = extTypeName;
	}
}
