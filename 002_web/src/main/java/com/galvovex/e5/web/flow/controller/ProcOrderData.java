package com.galvovex.e5.web.flow.controller;

/**
 * One proc as the order, group and suit pages show it: its ID, name and icon URL. A separator has
 * a negative ID.
 */
public class ProcOrderData {
	private int procID;
	private String procName;
	private String iconURL;

	public int getProcID() {
		return procID;
	}

	public void setProcID(int procID) {
		this.procID = procID;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
}
