/*
 * Serves one level of an org-and-role tree as XML, so a folder's per-role permissions can be set.
 * handle reads FVID and OrgID. When OrgID is 0 it lists the session's top-level orgs; otherwise it
 * lists that org's child orgs, plus the roles of that org. Each org node carries a src URL back to
 * treeFolderResource.do, so the client fetches the next level when the node opens. Each role node
 * carries read, transfer and deal flags decoded from that role's permission bits for the folder.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderTreeController extends BaseController {

	private FVPermissionManager permissionManager;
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
	public void setPermissionManager(FVPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	
	/**
	 * 对请求进行响应
	 */
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int fvID = getInt(request, "FVID");
		int orgID = getInt(request, "OrgID");
		Org[] orgArr = null;
		/* 第一次加载时应该叫出最上一层的Org，而不是指定的Org*/
		if (orgID == 0) orgArr = super.sessionAuth.getOrg(request, true);
		else orgArr = orgManager.getNextChildOrgs(orgID);
		// Roles are looked up for orgID even when it is 0, alongside the session's top-level orgs.
		Role[] roleArr = orgManager.getRolesByOrg(orgID);
		// The empty tree is written only when both lookups return null; empty arrays fall through
		// and also produce an empty tree.
		if (orgArr == null && roleArr == null) {
			response.setContentType("text/xml; charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.write("<?xml version=\"1.0\"?><tree>");
			out.write("</tree>");
			out.close();
			return;	//	没有List Role和Org
		}
		// Permissions are fetched once per request and searched for each role node in turn.
		FVPermission[] pArr = permissionManager.getPermissionsByFolder(fvID);
		
		StringBuffer sbTree = new StringBuffer();
		if (orgArr != null)
			for (int i = 0; i < orgArr.length; i++)
				appendTree(orgArr[i], fvID, sbTree);
		if (roleArr != null)
			for (int i = 0; i < roleArr.length; i++)
				appendTree(roleArr[i], fvID, pArr, sbTree);
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(sbTree.toString());
		out.write("</tree>");
		out.close();
	}
	
	private void appendTree(Org org, int fvID, StringBuffer sbTree) {
		int orgID = org.getOrgID();
		// The ampersand is written as &amp; because the URL sits inside an XML attribute;
		// noCheckbox keeps org nodes from being selected.
		sbTree.append("<tree text=\"").append(StringUtils.encode(org.getName())).append("\" src=\"./treeFolderResource.do?OrgID=")
			.append(orgID).append("&amp;FVID=").append(fvID).append("\" noCheckbox=\"true").append("\"/>");
	}
	
	private void appendTree(Role role, int fvID, FVPermission[] pArr, StringBuffer sbTree) {
		int roleID = role.getRoleID();
		sbTree.append("<tree text=\"").append(StringUtils.encode(role.getRoleName())).append("\" roleID=\"").append(roleID)
			.append("\" icon=\"../images/role.gif").append("\" click=\"nodeClick(").append(roleID).append(")\"");
		
		// Bit 0 is read, bit 1 is transfer and bit 2 is deal; for example, 5 (binary 101) yields
		// the read and deal attributes only.
		int nPermission = getPermission(roleID, pArr);
		if ((nPermission & 1) == 1) {	//	查阅权限
			sbTree.append(" read-").append(roleID).append("=\"1\"");
		}
		nPermission = nPermission >> 1;
		if ((nPermission & 1) == 1) {	//	提交权限
			sbTree.append(" transfer-").append(roleID).append("=\"1\"");
		}
		nPermission = nPermission >> 1;
		if ((nPermission & 1) == 1) {	//	处理权限
			sbTree.append(" deal-").append(roleID).append("=\"1\"");
		}
		sbTree.append("/>");
	}
	
	/**
	 * Returns the permission of the first entry whose role matches, or 0 when none matches or the
	 * array is null, so that role shows no flags.
	 */
	private int getPermission(int roleID, FVPermission[] pArr) {
		if (pArr == null) return 0;
		for (int i = 0; i < pArr.length; i++)
			if (pArr[i].getRoleID() == roleID)
				return pArr[i].getPermission();
		return 0;
	}
}
