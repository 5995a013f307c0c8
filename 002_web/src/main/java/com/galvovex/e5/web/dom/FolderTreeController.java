/*
 * Builds an XML tree for a tree widget. FVID 0 lists document libraries as top nodes, and any
 * other FVID lists that folder's child folders. Each node is a tree element holding the
 * HTML-encoded name and its IDs. Nodes that have children get a src URL that calls this controller
 * again with their FVID, so deeper levels load on demand. handle stores webRoot before building
 * nodes because appendTree reads it.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.FolderReader;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.WebUtil;
import com.galvovex.e5.web.util.HtmlEncoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>function:</b>目录树控制器
 */
public class FolderTreeController extends BaseController {

	private FolderReader folderReader;

	private DocLibReader docLibReader;

	/**
	 * This is set per request in handle and read by appendTree when it builds src URLs. It is
	 * shared instance state, not a local variable.
	 */
	private String webRoot;

	public void setDocLibReader(DocLibReader docLibReader) {
		this.docLibReader = docLibReader;
	}

	public void setFolderReader(FolderReader folderReader) {
		this.folderReader = folderReader;
	}

	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int fvID = getInt(request, "FVID", 0);

		String trees = null;
		webRoot = WebUtil.getRoot(request);

		// An FVID of 0 selects the library level. Any other value lists the child folders of that
		// folder.
		if (fvID == 0) {
			trees = getDocLibTree(request);
		} else {
			trees = getFVTree(request, fvID);
		}

		log.debug("FVProcPermission Tree:" + trees);

		output(response, trees);

	}

	private String getFVTree(HttpServletRequest request, int fvID) throws E5Exception {
		FolderView[] fvs = folderReader.getSubFVs(fvID);
		// A null result returns "", so the response contains only the empty root element.
		if (fvs == null) {
			return "";
		}

		StringBuffer sbTree = new StringBuffer(200);

		for (int i = 0; i < fvs.length; i++) {
			appendTree(fvs[i].getFVName(), fvs[i].getFVID(), fvs[i].getDocLibID(), fvs[i].getDocTypeID(),
					fvs[i].getParentID(), sbTree);
		}
		return sbTree.toString();
	}

	private String getDocLibTree(HttpServletRequest request) throws Exception {
		StringBuffer sbTree = new StringBuffer();
		// A non-admin session sees only the libraries returned by sessionAuth. If sessionAuth is
		// null or the user is an admin, every library of type 0 comes from docLibReader. Library
		// nodes use the library's folder ID as fvID and 0 as parentID.
		if (sessionAuth != null && !sessionAuth.isAdmin(request)) {
			DocLib[] docLibs = sessionAuth.getDocLibByDocType(request, 0, true);
			for (int i = 0; i < docLibs.length; i++) {
				appendTree(docLibs[i].getDocLibName(), docLibs[i].getFolderID(), docLibs[i].getDocLibID(),
						docLibs[i].getDocTypeID(), 0, sbTree);
			}
		} else {
			DocLib[] docLibs = docLibReader.getByTypeID(0);
			for (int i = 0; i < docLibs.length; i++) {
				appendTree(docLibs[i].getDocLibName(), docLibs[i].getFolderID(), docLibs[i].getDocLibID(),
						docLibs[i].getDocTypeID(), 0, sbTree);
			}
		}
		return sbTree.toString();
	}

	// 添加树节点
	private void appendTree(String name, int fvID, int docLibID, int docTypeID, int parentID, StringBuffer sbTree) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(name)).append("\" fvID=\"").append(fvID)
				.append("\" docLibID=\"").append(docLibID).append("\" docTypeID=\"").append(docTypeID)
				.append("\" parentID=\"").append(parentID);

		// 是否有子节点
		if (hasChildren(fvID)) {
			// For example, webRoot plus "e5dom/FolderTree.do?FVID=12". Requesting that URL returns
			// folder 12's children.
			sbTree.append("\" src=\"").append(webRoot).append("e5dom/FolderTree.do?FVID=").append(fvID);
		}
		sbTree.append("\"/>");
	}

	private boolean hasChildren(int fvID) {
		try {
			// This makes one extra getSubFVs call per node. An E5Exception counts as having no
			// children, so such a node gets no src attribute.
			FolderView[] sonFVs = folderReader.getSubFVs(fvID);

			if (sonFVs.length <= 0) {
				return false;
			} else {
				return true;
			}

		} catch (E5Exception e) {
			return false;
		}
	}

	private void output(HttpServletResponse response, String trees) throws IOException {

		// The content type is set before getWriter so that the UTF-8 charset applies to the
		// writer.
		response.setContentType("text/xml; charset=UTF-8");

		PrintWriter out = response.getWriter();
		// The node list is wrapped in a root tree element. Null or empty trees still produce a
		// valid empty root.
		out.write("<?xml version=\"1.0\"?><tree>");
		if (trees != null) {
			out.write(trees);
		}
		out.write("</tree>");
		out.close();
	}

}
