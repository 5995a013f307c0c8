package com.galvovex.e5.config;

/**
 * One cache of the platform configuration: a name to show, and the class whose refresh() reloads
 * it.
 */
public class InfoCache {
	private String name;
	private String className;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
