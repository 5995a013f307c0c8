package com.galvovex.e5.web;

import java.io.Serializable;

/**
 * One error for a view: a message key and the text that goes with it.
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String value;

	public ErrorMessage(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
