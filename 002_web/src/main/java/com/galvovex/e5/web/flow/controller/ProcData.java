/*
 * Holds display data for one proc next to the Proc itself: the next flow's name, the next flow
 * node's name, an icon URL and an operation name. It is a plain bean with getters and setters and
 * no logic.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Proc;

public class ProcData {
	//交办：流程名
	private String nextFlowName;
	private String nextFlowNodeName;
	//图标URL
	private String iconURL;
	private String opName;
	private Proc proc;
	public String getNextFlowName() {
		return nextFlowName;
	}
	public void setNextFlowName(String nextFlowName) {
		this.nextFlowName = nextFlowName;
	}
	public String getNextFlowNodeName() {
		return nextFlowNodeName;
	}
	public void setNextFlowNodeName(String nextFlowNodeName) {
		this.nextFlowNodeName = nextFlowNodeName;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getOpName() {
		return opName;
	}
	public void setOpName(String opName) {
		this.opName = opName;
	}
	public Proc getProc() {
		return proc;
	}
	public void setProc(Proc proc) {
		this.proc = proc;
	}
	
	
}
