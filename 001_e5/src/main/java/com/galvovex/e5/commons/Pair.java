package com.galvovex.e5.commons;

import java.io.Serializable;

/**
 * A key and its value, e.g. a doc type's ID and name.
 */
public class Pair implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public Pair() {
	}

	public Pair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
