/*
 * Holds one field's display settings as strings with no checks: type is text, not a number, so
 * comparisons must use the string, and no setter checks that the fields a given type needs are
 * present.
 */
package com.galvovex.e5.web.listpage.custom;

import java.util.ArrayList;

/**
 * How a list page shows a field: type 1 with a tooltip, 2 by its values (enumslist), 3 through a
 * content template.
 */
public class ListPageFieldDefine {
	private String type;
	private String title;
	private String name;
	private String tooltip;
	private String content;
	/**
	 * Stays null until setEnumslist runs; the getter hands back the stored list itself, so changes
	 * made to it show in this bean.
	 */
	private ArrayList<ListPageFieldDecide> enumslist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<ListPageFieldDecide> getEnumslist() {
		return enumslist;
	}

	public void setEnumslist(ArrayList<ListPageFieldDecide> enumslist) {
		this.enumslist = enumslist;
	}
}
