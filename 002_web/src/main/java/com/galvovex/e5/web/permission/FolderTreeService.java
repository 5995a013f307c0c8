/*
 * Builds tree XML fragments for the lazily loaded folder tree. Each call fetches the role's folder
 * permissions and the library's full folder list, then writes tree elements whose attributes mark
 * the read, transfer and deal bits. Only one level below the starting folders is written. A node
 * with children gets a src attribute pointing back at treeFolder.do with its library and folder
 * ID, so the client loads deeper levels on demand through FolderTreeController.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;

/**
 * 文件夹树辅助功能.
 * 
 */
public class FolderTreeService {
	private FVPermissionManager permissionManager;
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
	public void setPermissionManager(FVPermissionManager fvPermissionManager) {
		this.permissionManager = fvPermissionManager;
	}
	
	/**
	 * 取得文档库树
	 * @param roleID
	 * @param docLibID
	 * @param partArr
	 * @return
	 * @throws Exception
	 */
	public String getDocLibTree(int roleID, int docLibID, FolderView[] partArr) throws Exception{
		// Resolves the role to its permission list, then delegates to the private overload that
		// works on arrays.
		FVPermission[] pArr = permissionManager.getPermissionsByRole(roleID);
		return getDocLibTree(docLibID, partArr, pArr);
	}
	
	/**
	 * 取得节点的子树
	 * @param roleID
	 * @param docLibID
	 * @param fvID
	 * @return
	 * @throws Exception
	 */
	public String getSubTree(int roleID, int docLibID, int fvID) throws Exception{
		StringBuffer sbTree = new StringBuffer();
		
		FVPermission[] pArr = permissionManager.getPermissionsByRole(roleID);
		// This works for a folder at any depth, because the whole folder list of the library is
		// loaded and filtered by parent ID.
		FolderView[] fvArr = folderManager.getChildrenFVsByDocLib(docLibID);
		getSubTree(fvID, fvArr, pArr, sbTree);
		
		return sbTree.toString();
	}
	
	private String getDocLibTree(int docLibID, FolderView[] partArr, FVPermission[] pArr) throws Exception{
		FolderView[] fvArr = folderManager.getChildrenFVsByDocLib(docLibID);
		// A null folder list makes the library tree empty; partArr itself is iterated without a
		// null check, so callers pass a non-null array.
		if(fvArr == null)
			return "";
		
		StringBuffer sbTree = new StringBuffer();
		
		for(int i=0; i<partArr.length; i++){
			getTree(partArr[i], fvArr, pArr, sbTree);
		}
		
		return sbTree.toString();
	}
	
	private void getTree(FolderView rootFV, FolderView[] fvArr, FVPermission[] pArr,  StringBuffer sbTree){
		// Top nodes are written with hasChildren false, so they carry no src; their direct
		// children are written inline instead, already expanded one level.
		appendTreeHeader(rootFV, pArr, sbTree, false);
		if(hasChildren(rootFV.getFVID(), fvArr)){
			getSubTree(rootFV.getFVID(), fvArr, pArr, sbTree);
		}
		
		sbTree.append("</tree>");
	}
	
	/**
	 * Does not recurse: each direct child is opened and closed at once, and only its src attribute
	 * tells the client whether more folders lie below.
	 */
	private void getSubTree(int parentID, FolderView[] fvArr, FVPermission[] pArr, StringBuffer sbTree){
		for(int i=0; i<fvArr.length; i++){
			if(fvArr[i].getParentID() == parentID){
				appendTreeHeader(fvArr[i], pArr, sbTree, hasChildren(fvArr[i].getFVID(), fvArr));
				sbTree.append("</tree>");
			}
		}
	}
	
	/**
	 * Returns true on the first folder whose parent ID matches; an empty array gives false.
	 */
	private boolean hasChildren(int parentID, FolderView[] fvArr){
		for(int i=0; i<fvArr.length; i++){
			if(fvArr[i].getParentID() == parentID){
				return true;
			}
		}
		return false;
	}
	
	private int getPermission(int fvID, FVPermission[] pArr){
		if(pArr == null)
			return 0;
		for(int i=0; i<pArr.length; i++){
			if(pArr[i].getFvID() == fvID)
				return pArr[i].getPermission();
		}
		return 0;
	}
	
	private void appendTreeHeader(FolderView fv, FVPermission[] pArr, StringBuffer sbTree, boolean hasChildren){
		int fvID = fv.getFVID();
		sbTree.append("<tree text=\"").append(StringUtils.encode(fv.getFVName())).append("\" fvID=\"").append(fvID).append("\" click=\"nodeClick(").append(fvID).append(")\"");
		if(hasChildren){
			// The ampersand is written as &amp; because the URL sits inside an XML attribute;
			// folder 8 of library 3 gives src="./treeFolder.do?DocLibID=3&amp;FVID=8".
			sbTree.append(" src=\"./treeFolder.do?DocLibID=").append(fv.getDocLibID()).append("&amp;FVID=").append(fvID).append("\"");
		}

		// 权限位依次为：读、转移、处理
		int nPermission = getPermission(fvID, pArr);
		// Uses the same bit order as the submit form: 1 read, 2 transfer, 4 deal. Each bit is
		// tested in turn by shifting the mask right after each check.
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
