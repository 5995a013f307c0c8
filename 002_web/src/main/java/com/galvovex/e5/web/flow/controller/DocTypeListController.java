/*
 * Builds an XML tree of the document types that the session auth returns for the request and
 * writes it to the response. Each node links to listFlow.do with type=tree, subType and docTypeID,
 * the parameters FlowListController's tree branch reads, so the node can expand into that type's
 * flows. With subType "order", show drops types that have neither flows nor unflow procedures. A
 * last node with docTypeID -1 for single operations follows the list, and handleRequest returns
 * null so no view is rendered.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * Controller--DocTypeList
 * <p>
 * 生成文档类型树的XML，每个文档类型节点可展开为该文档类型下的流程<br>
 * 当subType为order时，只显示有流程或无流程操作的文档类型<br>
 * <p>
 */
public class DocTypeListController extends CommonController{
	//业务的引用--流程管理类
	private FlowManager flowManager =
		Context.getBean(FlowManager.class);
	//业务的引用--无流程流程管理类
	private ProcManager procManager =
		Context.getBean(ProcManager.class);

    /**
	 * main Entry-Point of the Controller
	 * <p>
     * @param req 请求信息
     * <p>
     * @param resp  响应信息
     * <p>
     * @return null，树的XML直接写入响应
     * <p>
	 */
	public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		// Set before any parameter is read, so subType decodes as UTF-8.
		req.setCharacterEncoding("UTF-8");
		try {
			StringBuffer sbTree = new StringBuffer(200);
			sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sbTree.append("<tree>");

			// 得到用户所拥有的资源-DocType,并由此生成树
			DocType[] types = auth.getDocType4Flow(req);
			if (types != null) {
				for (int i = 0; i < types.length; i++) {
					if (types[i] != null) {
						String subType = req.getParameter("subType");
						if (show(types[i].getDocTypeID(), subType)) {
							// Inside the XML attribute the query separators are written as &amp;,
							// and subType is escaped so quotes or angle brackets in it cannot
							// break the markup.
							String src = "listFlow.do?type=tree&amp;subType=" + escapeXml(subType);
							sbTree.append("<tree text=\"").append(
									escapeXml(types[i].getDocTypeName())).append(
									"\" src=\"").append(src).append("&amp;docTypeID=").append(
											types[i].getDocTypeID()).append("\" docTypeID=\"").append(types[i].getDocTypeID()).append(
											"\" contextAction=\"popmenu(2, this)").append(
											"\" click=\"docClick(this)").append("\"/>");
						}
					}
				}
			}
			sbTree.append("<tree text=\"" + getResource().getString("operation.common.sigleop")
					+ "\" docTypeID=\"-1\" contextAction=\"popmenu(11,this)"
					+ "\" click=\"noDocClick(this)\" /></tree>");
			if (log.isDebugEnabled())
				log.debug("doc tree src:" + sbTree.toString());
			resp.setContentType("text/xml;charset=UTF-8");
			Writer wr = resp.getWriter();
			wr.write(sbTree.toString());
			wr.close();
		} catch (Exception ex2) {
			// Any exception, including one from the bundle lookup, is only logged; because the
			// write comes last, nothing is sent when the failure happens earlier.
			log.error("Exception in GetTreeContent:", ex2);
		}
		// Returning null tells Spring that the response is already complete.
		return null;
	}
    
    /**
     * Replaces the five XML special characters with entities; A&"B" becomes A&amp;&quot;B&quot;.
     */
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

    private boolean show(int docTypeID, String subType) {
    	// Outside order mode every type is shown without any lookup.
    	if (!"order".equals(subType)) {
    		return true;
    	}
    	Flow[] flows = null;
		// A lookup that throws E5Exception counts as having no flows, and the unflow check still
		// runs.
		try {
			flows = flowManager.getFlows(docTypeID);
			if (flows != null && flows.length > 0) {
				return true;
			}
		} catch (E5Exception e) {
		}
		ProcUnflow[] unflows = null;
		try {
			unflows = procManager.getUnflows(docTypeID);
			if (unflows != null && unflows.length > 0) {
				return true;
			}
		} catch (E5Exception e) {
		}
		return false;
	}
}
