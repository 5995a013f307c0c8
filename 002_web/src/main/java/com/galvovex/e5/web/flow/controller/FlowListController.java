/*
 * Lists the flows that the session auth returns for one document type, named by the docTypeID
 * parameter. With type=tree it writes an XML subtree of flow nodes linking to listNodes.do, adds
 * one node for unflow procedures, and returns null. Otherwise it fills a model for successView
 * with the flows, the type's default flow and the admin flag.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;

import java.io.Writer;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * Controller--FlowList
 * <p>
 * 父节点为Doctype的树，将指定Doctype所拥有的流程以树的形式显示出来<br>
 * 参数type为tree时直接输出树的XML，否则返回流程列表页面<br>
 * <p>
 */
public class FlowListController extends CommonController {

	/**
	 * Set through setDocTypeManager and read only to fetch the default flow.
	 */
	private DocTypeManager docTypeManager;

	public void setDocTypeManager(DocTypeManager dtm) {
		docTypeManager = dtm;
	}

    /**
	 * main Entry-Point of the Controller
	 * <p>
     * @param req 请求信息
     * <p>
     * @param resp  响应信息
     * <p>
     * @return 跳转页面名称及参数
     * <p>
	 */
	public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {

		String strDocTypeID = ControllerHelper.parseNull(req.getParameter("docTypeID"));

		// A missing docTypeID becomes "" and then Integer.MIN_VALUE, which is passed on to auth
		// and the manager as is.
		int nDocTypeID = ControllerHelper.parseInt(strDocTypeID);

		// 得到某一Doctype的下级信息--Flow
		Flow flows[] = auth.getFlowsByDocType(req, nDocTypeID);
		if ("tree".equals(req.getParameter("type"))) {
			this.getTree(req, resp, flows, nDocTypeID);
			return null;
		}

		HashMap hm = new HashMap();
		hm.put("docTypeID", String.valueOf(nDocTypeID));
		// Without flows the page gets only docTypeID, with no defaultFlowID, flows or isAdmin
		// entries.
		if (flows == null) {
			return new ModelAndView(successView, hm);
		}
		
		// Stays 0 when the document type is not found.
		int defaultFlow=0;
		DocType docType=docTypeManager.get(nDocTypeID);			
		if(docType!=null){
			defaultFlow=docType.getDefaultFlow();
		}
		hm.put("defaultFlowID", new Integer(defaultFlow));
		hm.put("flows", flows);
		hm.put("isAdmin", new Boolean(auth.isAdmin(req)));
		
		return new ModelAndView(successView, hm);
	}

	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void getTree(HttpServletRequest req, HttpServletResponse resp, Flow[] flows, int docTypeID) throws Exception {
		resp.setContentType("text/xml;charset=UTF-8");
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbTree.append("<tree>");
		String subType = req.getParameter("subType");
		if (flows != null) {
			// src is built once, and each flow node appends its own flowID, with &amp; as required
			// inside the attribute.
			String src = "listNodes.do?type=tree&amp;subType=" + escapeXml(subType);
			for (int i = 0; i < flows.length; i++) {
				if (flows[i] != null) {
					sbTree.append("<tree text=\"").append(escapeXml(flows[i].getName())).append(
							"\" src=\"").append(src).append(
							"&amp;flowID=").append(flows[i].getID()).append(
							"\" docTypeID=\"").append(flows[i].getDocTypeID()).append(
							"\" flowID=\"").append(flows[i].getID()).append(
							"\" contextAction=\"popmenu(3, this)").append("\" click=\"flowClick(this)").append(
							"\"/>");
				}
			}
		}

		// In order mode the unflow node has no src or context menu, so it is a leaf handled by
		// unflowClick. Otherwise it expands through listProc.do for the same docTypeID and carries
		// menu 9.
		if ("order".equals(subType)) {
			sbTree.append("<tree text=\"" + getResource().getString("operation.common.unflowprocorder") + "\" docTypeID=\"" + docTypeID + "\" click=\"unflowClick(this)\" />");
		} else {
			sbTree.append("<tree text=\"").append(getResource().getString("operation.common.unflowop"));
			sbTree.append("\" src=\"listProc.do?type=tree&amp;docTypeID=").append(docTypeID);
			sbTree.append("\" docTypeID=\"").append(docTypeID)
					.append("\" contextAction=\"popmenu(9, this)").append(
							"\" click=\"listUnflowProcItem(").append(docTypeID).append(",this)").append("\"/>");
		}
	
		sbTree.append("</tree>");
		log.debug(sbTree);
		Writer out = resp.getWriter();
		out.write(sbTree.toString());
		out.close();
	}
}
