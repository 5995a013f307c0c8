package com.galvovex.e5.sys;

import java.io.Serializable;

/**
 * A system setting item. Minimal version: the setters the org area's FormBeanMgr.getSysConfigBean
 * calls; the system pages complete it (getters, mapping, manager).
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

	public void setSysConfigID(int sysConfigID) {
		this.sysConfigID = sysConfigID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public void setItemOptions(String itemOptions) {
		this.itemOptions = itemOptions;
	}
}
