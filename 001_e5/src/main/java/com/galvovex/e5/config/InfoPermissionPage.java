package com.galvovex.e5.config;

/**
 * A permission page of the system, from the platform configuration: the role permission pages
 * show it as a tab. url is relative to the permission pages' folder.
 */
public class InfoPermissionPage {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
