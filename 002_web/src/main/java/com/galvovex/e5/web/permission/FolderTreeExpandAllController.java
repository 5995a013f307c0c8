/*
 * Writes the permission tree of one document library, or of all libraries offered to the session
 * when DocLibID is 0, fully expanded as one XML response. It fetches the role's permissions once
 * and loads every folder of each library. It then recurses through parent IDs, nesting each child
 * tree element inside its parent. Each node carries the folder name, its ID, a nodeClick handler,
 * and an attribute for each of the read, transfer and deal bits the role holds.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件夹树.
 * 
 */
public class FolderTreeExpandAllController extends BaseController {
	private FVPermissionManager fvPermissionManager;
	private FolderManager folderManager;
	
	/**
	 * 传参
	 * @param folderManager
	 */
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}
	
	/**
	 * 传参
	 * @param fvPermissionManager
	 */
	public void setFvPermissionManager(FVPermissionManager fvPermissionManager) {
		this.fvPermissionManager = fvPermissionManager;
	}
	
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		
		// The role comes from the session attribute set for the permission page, while the library
		// comes from the request.
		int roleID = getIntInSession(request, "permissionRoleID");
		int docLibID = getInt(request, "DocLibID");
		
		FVPermission[] pArr = fvPermissionManager.getPermissionsByRole(roleID);
		log.info("FolderTreeController.pArr:" + pArr);
		String trees = null;
		if(docLibID != 0){
			trees = getTree(request, docLibID, pArr);
		}else{
			StringBuffer sbTree = new StringBuffer();
			DocLib[] libArr = sessionAuth.getDocLibByDocType(request, 0, true);
			for(int i=0; i<libArr.length; i++)
				sbTree.append(getTree(request, libArr[i].getDocLibID(), pArr));
			trees = sbTree.toString();
		}
		log.info("FolderTreeController.trees:" + trees);
		
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(trees);			
		out.write("</tree>");
		out.close();
	}
	
	private String getTree(HttpServletRequest request, int docLibID, FVPermission[] pArr) throws Exception{
		FolderView[] fvArr = folderManager.getChildrenFVsByDocLib(docLibID);
		StringBuffer sbTree = new StringBuffer();
		
		if(sessionAuth.isAdmin(request)){ //如果是管理员，可直接取得根节点
			// For administrators the first element of the library's folder list is taken as the
			// root, and the whole tree is built beneath it.
			FolderView rootFV = fvArr[0];
			
			appendTreeHeader(rootFV, pArr, sbTree);
			getSubTree(rootFV.getFVID(), fvArr, pArr, sbTree);
			sbTree.append("</tree>");
			
		}else{	//非管理员，要判断当前用户的已授权文件夹
			// Non-administrators get one fully expanded subtree per folder their session grants in
			// this library.
			FolderView[] partArr = sessionAuth.getFVsByDocLib(request, docLibID, true);

			for(int i=0; i<partArr.length; i++){
				appendTreeHeader(partArr[i], pArr, sbTree);
				getSubTree(partArr[i].getFVID(), fvArr, pArr, sbTree);
				sbTree.append("</tree>");
			}
		}
		
		return sbTree.toString();
	}
	
	/**
	 * Works depth first: each matching child is opened, its own children are written inside it,
	 * and then it is closed, so nesting in the XML mirrors the folder hierarchy. Every call scans
	 * the whole fvArr, so the work grows with the folder count times the number of nodes written.
	 */
	private void getSubTree(int parentID, FolderView[] fvArr, FVPermission[] pArr, StringBuffer sbTree){
		for(int i=0; i<fvArr.length; i++){
			if(fvArr[i].getParentID() == parentID){
				appendTreeHeader(fvArr[i], pArr, sbTree);
				getSubTree(fvArr[i].getFVID(), fvArr, pArr, sbTree);		
				sbTree.append("</tree>");
			}
		}
	}
	
	/**
	 * Linear search in which the first permission with a matching folder ID wins. A folder with no
	 * entry, or a null array, yields 0, so no permission attributes are written for it.
	 */
	private int getPermission(int fvID, FVPermission[] pArr){
		if(pArr == null)
			return 0;
		for(int i=0; i<pArr.length; i++){
			if(pArr[i].getFvID() == fvID)
				return pArr[i].getPermission();
		}
		return 0;
	}
	
	private void appendTreeHeader(FolderView fv, FVPermission[] pArr, StringBuffer sbTree){
		int fvID = fv.getFVID();
		// The folder name passes through StringUtils.encode before it goes into the attribute
		// value. The tag is left open so the permission attributes can follow.
		sbTree.append("<tree text=\"").append(StringUtils.encode(fv.getFVName())).append("\" fvID=\"").append(fvID).append("\" click=\"nodeClick(").append(fvID).append(")\"");

		// 权限位依次为：读、转移、处理
		int nPermission = getPermission(fvID, pArr);
		// The mask is read one bit at a time by shifting right. For example, 5 (binary 101) writes
		// read, skips transfer, then writes deal; bits above the third are ignored.
		if((nPermission & 1) == 1)
			sbTree.append(" read-").append(fvID).append("=\"1\"");
		nPermission >>= 1;
		if((nPermission & 1) == 1)
			sbTree.append(" transfer-").append(fvID).append("=\"1\"");
		nPermission >>= 1;
		if((nPermission & 1) == 1)
			sbTree.append(" deal-").append(fvID).append("=\"1\"");
		
		sbTree.append(">");
	}
}
