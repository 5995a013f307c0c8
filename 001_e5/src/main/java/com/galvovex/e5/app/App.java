/*
 * Holds one installed application's record as a serializable bean with a getter and setter per
 * field. AppManager stores it and assigns the ID on create, and AppTemplateManager fills the other
 * fields from a template's root attributes and writes them back on export.
 */
package com.galvovex.e5.app;

import java.io.Serializable;

/**
 * An installed application: its name and version, the absolute version number, its provider and
 * what it was initialised with.
 */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero until AppManager.create sets a new ID from EUID; AppTemplateManager.load takes an appID
	 * of 0 to mean a new application.
	 */
	private int appID;
	private String name;
	private String version;
	/**
	 * Kept as text; nothing shown parses or compares it.
	 */
	private String absVersion;
	private String provider;
	private String initInfo;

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

	public String getAbsVersion() {
		return absVersion;
	}

	public void setAbsVersion(String absVersion) {
		this.absVersion = absVersion;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getInitInfo() {
		return initInfo;
	}

	public void setInitInfo(String initInfo) {
		this.initInfo = initInfo;
	}
}
