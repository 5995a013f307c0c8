package com.galvovex.e5.app;

import java.io.Serializable;

/**
 * An installed application.
 */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;

	private int appID;
	private String name;
	private String version;

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
