/*
 * Form bean for role editing: a Role plus four string fields (tree node id, operation, refresh
 * flag, add type), each starting as an empty string rather than null.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.sys.org.Role;

public class RoleFormBean extends Role {

	static final long serialVersionUID = 1L;
	private String treeid="";
	private String operate="";
	private String fresh = "";
	private String addType="";

	public String getAddType() {
		return addType;
	}
	public void setAddType(String addType) {
		this.addType = addType;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getTreeid() {
		return treeid;
	}
	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
	public String getFresh() {
		return fresh;
	}
	public void setFresh(String fresh) {
		this.fresh = fresh;
	}
	
}
