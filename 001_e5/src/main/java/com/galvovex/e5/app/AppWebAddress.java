/*
 * Holds one web page of an application as a serializable bean: id and appID are set by
 * AppWebAddressManager.set, and webName and webURL come from a template's page name and url.
 */
package com.galvovex.e5.app;

import java.io.Serializable;

/**
 * A web page of an application, listed in the console menu.
 */
public class AppWebAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int appID;
	private String webName;
	private String webURL;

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

	public String getWebName() {
		return webName;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}
}
