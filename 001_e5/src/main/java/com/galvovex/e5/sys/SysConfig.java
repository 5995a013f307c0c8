package com.galvovex.e5.sys;

import java.io.Serializable;

/**
 * A configuration item of an application (appID 0 is the platform itself), grouped under a
 * project. itemType tells how the value is entered; itemOptions lists its choices where it has
 * some.
 */
public class SysConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private int sysConfigID;
	private int appID;
	private String project;
	private String item;
	private String value;
	private String note;
	private Integer itemType;
	private String itemOptions;

	public int getSysConfigID() {
		return sysConfigID;
	}

	public void setSysConfigID(int sysConfigID) {
		this.sysConfigID = sysConfigID;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public String getItemOptions() {
		return itemOptions;
	}

	public void setItemOptions(String itemOptions) {
		this.itemOptions = itemOptions;
	}
}
