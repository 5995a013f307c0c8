/*
 * Builds one level of the folder tree as XML for the folder panel, so that each level is loaded on
 * demand. handle chooses between opening a document library (only DocLibID given) and expanding a
 * folder (FVID given), then builds a string of <tree> elements. writeTrees wraps that string in
 * the single root element the tree format requires. Admins see every sub-folder or the library
 * root, while other users see only folders allowed by sessionAuth. A node with children carries a
 * src link back to this controller, so the next level is fetched when that node is expanded.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.util.HtmlEncoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在控制目录面板上显示目录树。
 */
public class ShowFolderTreeController extends BaseController{
	private FolderManager folderManager;
    
    public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map map) throws Exception {

		/* 只展开下一层的树。
		 * 参数说明：
		 * 1.若是打开文档库结点，DocLibID为doclib的id,FVID为空。
		 * 2.若是展开目录，FVID为目录的id。 
		 */
		int docLibID = getInt(request, "DocLibID");
		// FVID defaults to 0, which means a document library node is being opened; when DocLibID
		// is also 0 nothing is built and the response is an empty root element.
		int fvID = getInt(request, "FVID", 0);
		log.info("docLibId = " + docLibID + "  fvId = " + fvID );
		String trees = null;
		if(fvID == 0){
			if(docLibID != 0)
				trees = getDocLibTree(request, docLibID);
		}else{
			trees = getTree(request, docLibID, fvID);
		}
		log.info("FolderTreeController.trees:" + trees);
		writeTrees(response, trees);
    }

	private String getTree(HttpServletRequest request, int doclibID, int fvID) throws E5Exception {
		StringBuffer sbTree  = new StringBuffer();
		if(sessionAuth.isAdmin(request)){
			//admin用户
			FolderView[] fvs = folderManager.getSubFVs(fvID);
			for(int i = 0; i< fvs.length; i++){
				FolderView fv = fvs[i];
				// Each node is closed at once, so the output is flat; deeper levels come from
				// later requests through the node's src attribute.
				appendTreeHeader(fv, false, sbTree);
				sbTree.append("</tree>");
			}
		}
		else
		{
			//非admin用户
			getPermissionTree(request, doclibID, fvID, sbTree);
		}
		return sbTree.toString(); 
	}

	//只显示文档库中父目录为fvID的目录，且fvID是有权限的目录或在其下
	private void getPermissionTree(HttpServletRequest request, int doclibID, int fvID, StringBuffer sbTree) throws E5Exception {
		FolderView[] fvArr= folderManager.getChildrenFVsByDocLib(doclibID);
		FolderView[] grantArr = sessionAuth.getFVsByDocLib(request, doclibID);
		boolean granted = false;
		// Access holds when fvID is itself a granted folder or appears among the child ids of one.
		// The loop stops at the first match, and a null grant list leaves access denied, so
		// nothing is output.
		for(int i = 0; !granted && grantArr != null && i < grantArr.length; i++)
			granted = grantArr[i].getFVID() == fvID
					|| ArrayUtils.contains(folderManager.getChildrenFVIDs(grantArr[i].getFVID()), fvID);
		for(int i = 0; granted && i< fvArr.length; i++){
			// Only entries whose parent is exactly fvID are emitted; with fvID 7, a folder with
			// parentID 7 is listed and one with parentID 9 is not.
			if(fvArr[i].getParentID()==fvID){
				appendTreeHeader(fvArr[i], false, sbTree);
				sbTree.append("</tree>");
			}
		}
		
	}

	//只显示有权限的目录
	private void getPermissionTree(HttpServletRequest request,int docLibID, StringBuffer sbTree) throws E5Exception {
		// Non-admin users do not get the library root; instead, each folder granted to them in
		// this library becomes a top-level node.
		FolderView[] fvArr= sessionAuth.getFVsByDocLib(request, docLibID);
		for(int i = 0; i< fvArr.length; i++){
				appendTreeHeader(fvArr[i], false, sbTree);
				sbTree.append("</tree>");
		}
	}


	/**
	 * e5的树格式要求XML总根结点，在参数trees的根结点上加根。
	 */
	private void writeTrees(HttpServletResponse response, String trees) throws IOException {
		response.setContentType("text/xml; charset=UTF-8");

		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		if(trees != null)
			out.write(trees);
		out.write("</tree>");
		out.close();
	}


	/**
	 * 打开文档库结点，显示根目录。
	 * 参数说明：
	 * 1.docLibID为文档库的id
	 */
	private String getDocLibTree(HttpServletRequest request, int docLibID) throws Exception {
		FolderView rootFV = folderManager.getRoot(docLibID);
		StringBuffer sbTree  = new StringBuffer();
		if(sessionAuth.isAdmin(request)){
			//admin用户
			appendTreeHeader(rootFV, true, sbTree);
			sbTree.append("</tree>");
		}
		else{
			getPermissionTree(request,docLibID, sbTree);
		}
		return sbTree.toString();
	}

	/**
	 * 生成结点的开始标签，有子节点时加上展开用的src属性。
	 * @param fv
	 * @param isRoot 当前是否是根
	 * @param sbTree 将结点append到sbTree中          
	 * @throws E5Exception 
	 */
	private void appendTreeHeader(FolderView fv, boolean isRoot, StringBuffer sbTree) throws E5Exception {
		int fvID = fv.getFVID();
		String className = fv.getClass().getName();
		// Type is 1 only when the runtime class is exactly Folder, so every other FolderView class
		// gets 2. The type is passed to the client click handlers and chooses the icon below.
		int type = className.equalsIgnoreCase("com.galvovex.e5.dom.Folder") ? 1:2;

		sbTree.append("<tree").append(
				" text=\"").append(HtmlEncoder.encode(fv.getFVName())).append(
				"\" fvID=\"").append(fvID).append(
				"\" parentID=\"").append(fv.getParentID()).append(
				"\" treeLevel=\"").append(fv.getTreeLevel()).append(
				"\" treeOrder=\"").append(fv.getTreeOrder()).append(
				"\" click=\"nodeClick(").append(fvID).append(",").append(type).append(")").append(
				"\" contextAction=\"contextClick(").append(fvID).append(",").append(type).append(",this)\"");
		FolderView[] sonFVs = folderManager.getSubFVs(fv.getFVID());
		
		boolean hasChildren = (sonFVs.length > 0 ) ? true : false;//是否有子节点
		if(hasChildren){			
			// The ampersand is written as &amp; because the link sits inside an XML attribute.
			sbTree.append(" src=\"./showFolderTree.do?DocLibID=").append(fv.getDocLibID()).append("&amp;").append("FVID=").append(fvID).append("\"");
		}
		if(type==2){
			sbTree.append(" icon=\"../images/pink_folder.gif\"");
		}
		sbTree.append(">");
	}

}
