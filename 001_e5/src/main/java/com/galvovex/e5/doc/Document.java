package com.galvovex.e5.doc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A document of a doc lib: the values of its columns by column code.
 */
public class Document implements Serializable {
	private static final long serialVersionUID = 1L;

	private int docLibID;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public int getDocLibID() {
		return docLibID;
	}

	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	public void set(String columnCode, Object value) {
		values.put(columnCode, value);
	}
}
