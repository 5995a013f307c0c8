/*
 * Extends Org with form-only values passed between the org controllers and their views: the tree
 * node id, whether the form adds or updates, a fresh flag and the resolved type name. Each extra
 * field starts as an empty string.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.sys.org.Org;

public class OrgFormBean extends Org{
	
	static final long serialVersionUID = 1L;
	//树的id
	private String treeid = "";
	//操作（新建/修改）
	private String operate = "";
	//刷新
	private String fresh = "";
	//机构类型名称
	private String typeName = "";
	
	//setter  getter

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
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	
}
