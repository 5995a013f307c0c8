package com.galvovex.e5.web.listpage.custom;

/**
 * A field a list page lists: its column code and its title.
 */
public class ListPageFieldPair {
	private String code;
	private String name;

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
}
