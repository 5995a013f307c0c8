/*
 * Bean that pairs an application name with a raw List of its pages, through plain getters and
 * setters.
 */
package com.galvovex.e5.web.sys;

import java.util.List;

public class AppPages {

	private String appName;
	
	private List pages;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public List getPages() {
		return pages;
	}

	public void setPages(List pages) {
		this.pages = pages;
	}
	
	
}
