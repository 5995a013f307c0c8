/*
 * Entries keep insertion order in an ArrayList made with the object, so getItems never returns
 * null; it returns the live list itself.
 */
package com.galvovex.e5.web.sys;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of the console, with its entries in order.
 */
public class Menu {
	private String name;
	private String icon;
	private List<MenuItem> items = new ArrayList<MenuItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<MenuItem> getItems() {
		return items;
	}

	/**
	 * Appends one entry at the end; duplicates are kept.
	 */
	public void addItems(MenuItem item) {
		items.add(item);
	}
}
