/*
 * Serves a lazily loaded tree for picking a document-library folder. folderDlg renders the
 * selection dialog view. folderRootNode renders the tree view with a root labelled by the document
 * type and names folderLibNode as the method that loads its first level. folderLibNode writes one
 * XML node per library root folder, and folderNode writes the child folders of one folder. Every
 * node carries a src URL back to rootUrl with invoke=folderNode, so each expansion makes a new
 * request. View names, rootUrl, the icon and the readers are injected through setters.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.dom.Folder;
import com.galvovex.e5.dom.FolderReader;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;
import com.galvovex.e5.web.util.HtmlEncoder;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 用于输出文档库目录树
 */
public class FolderTreeActionDelegate extends DelegateBase {
	private String folderTreeView = "";
	private String folderSelectDlg = "";
	private FolderReader folderReader = null;
	private DocLibReader docLibReader = null;
	private DocTypeReader docTypeReader = null;
	private Log logger = null;
	/**
	 * Base URL placed in the tree parameters and in every node's src attribute; the tree calls it
	 * back with invoke=folderNode to expand a node.
	 */
	private String rootUrl = "";
	/**
	 * Icon path copied into each node's icon attribute.
	 */
	private String folderIcon = "";
	
	public void setFolderIcon(String folderIcon) {
		this.folderIcon = folderIcon;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setFolderReader(FolderReader folderReader) {
		this.folderReader = folderReader;
	}

	public ModelAndView folderDlg(HttpServletRequest req,
			HttpServletResponse res) {
		// The three IDs are passed on as raw strings, which may be null, in the dialog bean
		// rendered under the name "userfolder".
		String userID = req.getParameter("UserID");
		
		String folderID=req.getParameter("FolderID");
		String docTypeID=req.getParameter("DocTypeID");
		
		FolderDlgBean folderDlgBean=new FolderDlgBean();
		folderDlgBean.setDocTypeID(docTypeID);
		folderDlgBean.setFolderID(folderID);
		folderDlgBean.setUserID(userID);
		
		return new ModelAndView(this.folderSelectDlg,"userfolder",folderDlgBean);
	}

	public ModelAndView folderRootNode(HttpServletRequest req,
			HttpServletResponse res) {
		TreeParamBean treePara = new TreeParamBean();
		// 得到文档类型ID
		int docTypeID = StringValueUtils.getInt(req.getParameter("DocTypeID"));
		
		//得到原目录ID
		int oldFolderID = StringValueUtils.getInt(req.getParameter("FolderID"));
		String szUserID = req.getParameter("UserID");
		String treeid = req.getParameter("treeid");
		try {
			// set the public info
			treePara.setTreeid(treeid);
			treePara.setRootUrl(this.rootUrl);
			// Tells the tree view which handler method loads the first level below the root.
			treePara.setMethod("folderLibNode");
			
			treePara.setNodeid(szUserID);			
			// Carries the previously selected FolderID into the tree parameters as a string.
			treePara.setLastNodeID(String.valueOf(oldFolderID));
			// get the current Doc Type
			DocType docType = this.docTypeReader.get(docTypeID);

			// When the type is not found, the root name and the extra DocTypeID parameter stay
			// unset, but the view is still rendered.
			if (docType != null) {
				treePara.setRootName(docType.getDocTypeName());

				treePara.setDocTypeID(String.valueOf(docTypeID));

				String para = "&DocTypeID=" + docTypeID;
				treePara.setAppParaMeter(para);
			}

		} 
		catch (E5Exception ex) 
		{
			// The error is only logged; the view is returned with whatever fields were set before
			// the exception.
			logger.error("invoke [folderRootNode] happen Exception:", ex);
		}

		return new ModelAndView(this.folderTreeView,
				"treeobj", treePara);
	}

	public ModelAndView folderLibNode(HttpServletRequest req,
			HttpServletResponse res) {
		//得到文档类型
		int docTypeID = StringValueUtils.getInt(req.getParameter("DocTypeID"));
		
		//得到文档库
		int docLibID = StringValueUtils.getInt(req.getParameter("docLibID"));
		
		try {

			DocLib[] docLibAr = this.docLibReader.getByTypeID(docTypeID);   

			// 重新写出
			StringBuffer bf = new StringBuffer();

			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");

			for (int j = 0; j < docLibAr.length; j++) {
				
				//如果指定了文档库,只显示这个库
				if( docLibID>0){
		    		// The filter parameter is read as "docLibID" with a lower-case d. A value
		    		// above 0 keeps only the matching library; otherwise every library of the type
		    		// is listed.
		    		if(docLibAr[j].getDocLibID() != docLibID){
		    			continue;
		    		}
		    	}			
				
				// 取出根结点
				Folder folder = this.folderReader.getRoot(docLibAr[j].getDocLibID());
				// A library with no root folder produces no node.
				if (folder == null)
					continue;

				// The folder name is encoded because it lands inside an XML attribute; the numeric
				// IDs are appended as they are.
				bf.append("<tree text=\""+ HtmlEncoder.encode(folder.getFVName())+"\"");
				bf.append(" src=\"").append(this.rootUrl).append(
						"?invoke=folderNode&amp;FolderID=").append(folder.getFVID()).append("\"");
				bf.append(" folderID=\"").append(folder.getFVID()).append("\"");				
				// A click calls the page function showFolder with the folder ID and its library
				// ID, for example showFolder(12,3).
				bf.append(" click=\"showFolder(").append(folder.getFVID()).append(",").append(docLibAr[j].getDocLibID()).append(")\"");
				bf.append(" icon=\"").append(this.folderIcon).append("\"/>");
				
				
			}
			bf.append("</tree>");

			try {
				// The no-store and no-cache headers and the expired date keep the browser from
				// reusing an earlier subtree response.
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				// The bytes are UTF-8 to match the charset declared in the content type.
				out.write(bf.toString().getBytes("utf-8"));
			} 
			catch (Exception ex) {
				this.logger.error("invoke [folderLibNode] happen exception",ex);
			}
		} 
		catch (E5Exception e5x) {
			this.logger.error("invoke [folderLibNode] happen exception",e5x);
		}

		// Returns null because the XML has already been written to the response.
		return null;
	}

	public ModelAndView folderNode(HttpServletRequest req,
			HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("FolderID"));

		try {

			int[] folderAr = this.folderReader.getSubFoldersID(nParentID);

			// 重新写出
			StringBuffer bf = new StringBuffer();

			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");

		    	
			// A null array from getSubFoldersID yields an empty <tree></tree> document.
			for (int i = 0; folderAr != null && i < folderAr.length; i++) {
				
				FolderView folder = folderReader.get(folderAr[i]);				
				
				bf.append("<tree text=\"" + HtmlEncoder.encode(folder.getFVName()) + "\"");
				bf.append(" src=\"").append(this.rootUrl).append(
						"?invoke=folderNode&amp;FolderID=").append(folder.getFVID()).append("\"");				
				// folderID and the click call use the ID from the array, while src uses the ID on
				// the loaded FolderView.
				bf.append(" folderID=\"").append(folderAr[i]).append("\"");				
				bf.append(" click=\"showFolder(").append(folderAr[i]).append(",").append(folder.getDocLibID()).append(")\"");
				bf.append(" icon=\"").append(this.folderIcon).append("\"/>");
			}
			bf.append("</tree>");
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));
			} catch (Exception ex) {
				this.logger.error("invoke [folderNode] happen exception",ex);
			}
		} catch (E5Exception e5x) {
			this.logger.error("invoke [folderNode] happen exception",e5x);
		}

		return null;
	}

	/**
	 * @param rootUrl
	 *            The rootUrl to set.
	 */
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	/**
	 * @param folderTreeView
	 *            The folderTreeView to set.
	 */
	public void setFolderTreeView(String folderTreeView) {
		this.folderTreeView = folderTreeView;
	}

	public void setDocLibReader(DocLibReader docLibReader){
		this.docLibReader = docLibReader;
	}

	public void setDocTypeReader(DocTypeReader docTypeReader) {
		this.docTypeReader = docTypeReader;
	}

	public void setFolderSelectDlg(String folderSelectDlg) {
		this.folderSelectDlg = folderSelectDlg;
	}
}
