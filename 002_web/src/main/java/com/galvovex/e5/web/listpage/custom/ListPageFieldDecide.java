package com.galvovex.e5.web.listpage.custom;

/**
 * One value of a field shown by its value (display type 2): the key stored, the text or icon
 * shown, and op.
 */
public class ListPageFieldDecide {
	private String key;
	private String value;
	private String icon;
	private String op;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}
}
