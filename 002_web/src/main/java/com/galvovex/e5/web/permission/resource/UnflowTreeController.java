/*
 * Serves one level of an org-and-role tree as XML for setting which unflow procedures each role
 * may use on a document type. It gets org and role nodes the same way FolderTreeController does.
 * Org nodes link back to treeUnflowResource.do so the next level loads on demand. Role nodes gain
 * a p<i>-<roleID>="1" attribute for each procedure whose bit is clear. This is the inverse of the
 * encoding UnflowSubmitController saves, so the checkboxes come back as they were posted.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnflowTreeController extends BaseController {

	private ProcManager procManager;
	private FlowPermissionManager permissionManager;
	private OrgManager orgManager;
	
	/**
	 * 系统的OrgManager的Bean定义
	 * @param orgManager
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 系统Permission Manager的bean定义
	 * @param permissionManager
	 */
	public void setPermissionManager(FlowPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	
	/**
	 * 系统ProcManager的Bean定义
	 * @param procManager
	 */
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	
	/**
	 * 对请求进行响应
	 */
	@SuppressWarnings("unchecked")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int docTypeID = getInt(request, "DocTypeID");
		int orgID = getInt(request, "OrgID");
		Org[] orgArr = null;
		/* 第一次加载时应该叫出最上一层的Org，而不是指定的Org*/
		if (orgID == 0) orgArr = super.sessionAuth.getOrg(request, true);
		else orgArr = orgManager.getNextChildOrgs(orgID);
		Role[] roleArr = orgManager.getRolesByOrg(orgID);
		// An empty tree is written only when both lookups return null.
		if (orgArr == null && roleArr == null) {
			writeBlank(response);
			return;	//	没有List Role和Org
		}
		// Without a procedure list no role attributes can be built, so an empty tree is returned
		// instead.
		ProcUnflow[] procArr = procManager.getUnflows(docTypeID);
		if (procArr == null) {
			writeBlank(response);
			return;	//	没有取得UnflowProc
		}
		// The permissions of every role for this document type are fetched once and searched per
		// role.
		FlowPermission[] pArr = permissionManager.getUnflowPermissionsByDocType(docTypeID);
		
		StringBuffer sbTree = new StringBuffer();
		if (orgArr != null)
			for (int i = 0; i < orgArr.length; i++)
				appendTree(orgArr[i], docTypeID, sbTree);
		if (roleArr != null)
			for (int i = 0; i < roleArr.length; i++)
				appendTree(roleArr[i], procArr, pArr, sbTree);
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(sbTree.toString());
		out.write("</tree>");
		out.close();
	}
	
	/**
	 * Writes a tree element with no children, so the client still receives well-formed XML.
	 */
	private void writeBlank(HttpServletResponse response) throws Exception {
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write("</tree>");
		out.close();
	}
	
	private void appendTree(Org org, int docTypeID, StringBuffer sbTree) {
		int orgID = org.getOrgID();
		// The ampersand is escaped because the URL lives inside an XML attribute.
		sbTree.append("<tree text=\"").append(StringUtils.encode(org.getName())).append("\" src=\"./treeUnflowResource.do?OrgID=")
			.append(orgID).append("&amp;DocTypeID=").append(docTypeID)
			.append("\" noCheckbox=\"true").append("\"/>");
	}
	
	private void appendTree(Role role, ProcUnflow[] procArr, FlowPermission[] pArr, StringBuffer sbTree) {
		int roleID = role.getRoleID();
		sbTree.append("<tree text=\"").append(StringUtils.encode(role.getRoleName())).append("\" roleID=\"").append(roleID)
			.append("\" icon=\"../images/role.gif").append("\" click=\"nodeClick(").append(roleID).append(")\" ");
		
		int permission = getPermission(roleID, pArr);
		if (log.isInfoEnabled()) {
			log.info("[UnflowTreeController]RoleID:" + roleID);
			log.info("[UnflowTreeController]Permission:" + permission);
		}
		// A clear bit i means procedure i is allowed and gets its attribute. For example, with 3
		// procedures and permission 5 (101), i=0 is set and skipped, i=1 is clear and emits
		// p1-<roleID>, and i=2 is set and skipped.
		if (procArr != null) {
			for (int i = 0; i < procArr.length; i++) {
				if ((permission & 1) == 0) {
					sbTree.append("p").append(i).append("-").append(roleID).append("=\"1\" ");
				}
				permission = permission >> 1;
			}
		}
		sbTree.append("/>");
	}
	
	/**
	 * A role with no matching entry gets 0, so every procedure attribute is emitted for it.
	 */
	private int getPermission(int roleID, FlowPermission[] pArr) {
		if (pArr == null) return 0;
		for (int i = 0; i < pArr.length; i++)
			if (pArr[i].getRoleID() == roleID)
				return pArr[i].getPermission();
		return 0;
	}
}
