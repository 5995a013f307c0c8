package com.galvovex.e5.app;

import java.io.Serializable;

/**
 * A permission page of an application: the role permission pages show it as a tab (name, url),
 * and the class authorization grants it to a role as "<appID>_<resourceType>".
 */
public class AppPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int appID;
	private String resourceType;
	private String name;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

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
