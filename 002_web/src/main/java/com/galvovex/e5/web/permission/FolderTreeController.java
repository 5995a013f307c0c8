/*
 * Answers tree requests with an XML document of folder nodes for the permission page. With no FVID
 * it builds the top-level tree of one document library, or of every library the session offers
 * when DocLibID is 0. With an FVID it asks FolderTreeService for that folder's children. The role
 * whose permissions are marked comes from the session attribute permissionRoleID, not from the
 * request.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件夹树.
 * 
 */
public class FolderTreeController extends BaseController {
	private FolderManager folderManager;
	private FolderTreeService service;
	
	/**
	 * 传参
	 * @param service
	 */
	public void setService(FolderTreeService service) {
		this.service = service;
	}
	
	/**
	 * 传参
	 * @param folderManager
	 */
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}
	
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		
		int docLibID = getInt(request, "DocLibID", -1);
		// A missing DocLibID yields an empty tree document rather than an error.
		if(docLibID == -1){
			write(response, "");
			return;
		}
		int fvID = getInt(request, "FVID", 0);
		int roleID = getIntInSession(request, "permissionRoleID");
		String trees = null;
		if(fvID == 0){
			if(docLibID != 0){
				trees = getDocLibTree(request, roleID, docLibID);
			}else{
				StringBuffer sbTree = new StringBuffer();
				// DocLibID 0 means every library returned by getDocLibByDocType for doc type 0,
				// and their trees are concatenated in that order.
				DocLib[] libArr = sessionAuth.getDocLibByDocType(request, 0, true);
				if(libArr != null){
					for(int i=0; i<libArr.length; i++)
						sbTree.append(getDocLibTree(request, roleID, libArr[i].getDocLibID()));
				}
				trees = sbTree.toString();
			}
		}else{
			trees = service.getSubTree(roleID, docLibID, fvID);
		}		
		if(log.isInfoEnabled()){
			log.info("[Permission.FolderTree]docLibID:" + docLibID + ",fvID:" + fvID + ",roleID:" + roleID);
			log.info("[Permission.FolderTree]trees:" + trees);
		}
		
		write(response, trees);
	}
	
	private String getDocLibTree(HttpServletRequest request, int roleID, int docLibID) throws Exception{
		FolderView[] partArr = null;
		// Administrators start from the library's single root folder. Other users start from each
		// folder their session grants, so their tree may have several top nodes.
		if(sessionAuth.isAdmin(request)){ //如果是管理员，可直接取得根节点
			FolderView fv = folderManager.getRoot(docLibID);
			if(fv != null){
				partArr = new FolderView[]{fv};
			}
		}else{	//非管理员，要判断当前用户的已授权文件夹
			partArr = sessionAuth.getFVsByDocLib(request, docLibID, true);
		}
		// A missing root or a null grant list gives an empty string, which adds no nodes to the
		// response.
		if(partArr == null){
			log.info("[Permission.FolderTree] No autheable folderview.");
			return "";
		}
				
		return service.getDocLibTree(roleID, docLibID, partArr);
	}
	
	private void write(HttpServletResponse response, String trees) throws Exception{
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		// Every response is wrapped in one outer tree element, so concatenated library trees share
		// a single XML root, and a null trees string gives an empty root.
		out.write("<?xml version=\"1.0\"?><tree>");
		if(trees != null){
			out.write(trees);			
		}
		out.write("</tree>");
		out.close();
	}
}
