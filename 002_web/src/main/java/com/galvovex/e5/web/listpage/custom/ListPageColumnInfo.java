package com.galvovex.e5.web.listpage.custom;

import com.galvovex.e5.commons.StringUtils;

import java.util.ArrayList;

/**
 * A column of a list page: its class, head, the fields it shows (name, a comma list), width, sort,
 * template and wrap, and how each of its fields is shown.
 */
public class ListPageColumnInfo {
	private String classname;
	private String head;
	private String name;
	private String width;
	private String sort;
	private String template;
	private String warp;
	private ArrayList<ListPageFieldDefine> fieldList;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getWarp() {
		return warp;
	}

	public void setWarp(String warp) {
		this.warp = warp;
	}

	public ArrayList<ListPageFieldDefine> getFieldList() {
		return fieldList;
	}

	public void setFieldList(ArrayList<ListPageFieldDefine> fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * The column codes of name, a comma list; none for no name.
	 */
	public String[] getColumns() {
		String[] columns = StringUtils.split(name, ",");
		return columns == null ? new String[0] : columns;
	}
}
