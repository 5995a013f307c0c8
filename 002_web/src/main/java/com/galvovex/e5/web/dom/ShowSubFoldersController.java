/*
 * Answers an ajax request with the direct sub-folders and views of the folder given by folderID,
 * as an XML document of flat <tree> elements under one root.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.util.HtmlEncoder;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在目录面板上通过ajax显示目录。
 */
public class ShowSubFoldersController extends BaseController{
	private FolderManager folderManager;
    
    public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map map) throws Exception {

		int folderID = getInt(request, "folderID");
		
		String trees = getTree(request, folderID);
		
		log.info("SubFoldeers.trees:" + trees);
		
		//set the response
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		// trees is never null here, because getTree returns an empty string when the manager gives
		// no array; in that case the response is just an empty root element.
		out.write(trees);
		out.write("</tree>");
		out.close();
    }

	private String getTree(HttpServletRequest request, int folderID) throws E5Exception {
		FolderView[] fvArr = folderManager.getSubFVs(folderID);
		
		if(fvArr == null)
			return "";
		
		StringBuffer sbTree  = new StringBuffer();
		for(int i = 0; i< fvArr.length; i++){
			appendTreeHeader(fvArr[i], sbTree);
			sbTree.append("</tree>");
		}
		return sbTree.toString(); 
	}


	/**
	 * 生成结点的开始标签。
	 * @param fv
	 * @param sbTree          
	 */
	private void appendTreeHeader(FolderView fv, StringBuffer sbTree) {
		
		int fvID = fv.getFVID();
		String className = fv.getClass().getName();
		// Type is 1 only when the runtime class is exactly Folder and 2 otherwise; the value is
		// handed to the client click and context handlers.
		int type = className.equalsIgnoreCase("com.galvovex.e5.dom.Folder") ? 1:2;

		sbTree.append("<tree").append(
				" text=\"").append(HtmlEncoder.encode(fv.getFVName())).append(
				"\" fvID=\"").append(fvID).append(
				"\" parentID=\"").append(fv.getParentID()).append(
				"\" treeLevel=\"").append(fv.getTreeLevel()).append(
				"\" treeOrder=\"").append(fv.getTreeOrder()).append(
				"\" click=\"nodeClick(").append(fvID).append(",").append(type).append(")").append(
				"\" contextAction=\"contextClick(").append(fvID).append(",").append(type).append(",this)\"");
		
		// No src attribute or icon is added here, so these nodes carry no link for loading further
		// levels.
		sbTree.append(">");
	}


}
