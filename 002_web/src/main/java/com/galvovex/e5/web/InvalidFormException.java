/*
 * Carries per-field errors as item key to message key; PageController puts them in the model under
 * "errors".
 */
package com.galvovex.e5.web;

import java.util.HashMap;
import java.util.Map;

public class InvalidFormException extends Exception {
	private HashMap errors = new HashMap();

	/**
	 * Constructor.
	 * @param message message
	 */
	public InvalidFormException(String message) {
		super(message);
	}

	/**
	 * A repeated itemKey keeps only the last msgKey.
	 */
	public void addError(String itemKey, String msgKey) {
		errors.put(itemKey, msgKey);
	}

	public Map getErrors() {
		return errors;
	}
}
