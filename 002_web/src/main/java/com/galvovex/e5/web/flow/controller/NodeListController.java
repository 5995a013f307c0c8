/*
 * Loads the nodes of one flow and either renders them through successView or, when type=tree,
 * writes them straight to the response as an XML tree. In tree mode handleRequest returns null, so
 * no view is rendered after getTree has written and closed the writer.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;

import java.io.Writer;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class NodeListController extends CommonController
{

	private FlowManager flowManager;

	public NodeListController()
	{
	}

	public void setFlowManager(FlowManager fm)
	{
		this.flowManager = fm;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		HashMap hm = new HashMap();
		String strFlowID = ControllerHelper.parseNull(request.getParameter("flowID"));
		int nFlowID = ControllerHelper.parseInt(strFlowID);
		// getFlow is called on every request, tree or not, to find the docTypeID that goes into
		// the model and onto each tree node.
		int docTypeID = flowManager.getFlow(nFlowID).getDocTypeID();
		FlowNode[] flowNodes = flowManager.getFlowNodes(nFlowID);

		if ("tree".equals(request.getParameter("type")))
		{
			getTree(request, response, flowNodes, nFlowID, docTypeID);
			return null;
		}

		hm.put("docTypeID", String.valueOf(docTypeID));
		hm.put("flowID", strFlowID);
		hm.put("flowNodes", flowNodes);
		return new ModelAndView(successView, hm);
	}

	private void getTree(HttpServletRequest request,
			HttpServletResponse response, FlowNode[] flowNodes, int flowID,
			int docTypeID) throws Exception
	{
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");

		if (flowNodes != null)
		{
			for (int i = 0; i < flowNodes.length; i++)
			{
				// Null entries in the array are skipped and produce no element.
				if (flowNodes[i] != null)
				{
					sbTree.append("<tree text=\"")
							.append(escapeXml(flowNodes[i].getName())).append("\"")
							.append(" docTypeID=\"").append(docTypeID).append(
									"\"").append(" flowID=\"").append(
									flowNodes[i].getFlowID()).append("\"")
							.append(" flowNodeID=\"").append(
									flowNodes[i].getID());
					// Without subType=order, each node gets a context menu and a src that loads
					// its procedures. The '&' in that URL is written as &amp; because it sits
					// inside an XML attribute.
					if (!"order".equals(request.getParameter("subType")))
					{
						sbTree.append("\" contextAction=\"popmenu(4, this)")
								.append("\" src=\"listProc.do?type=tree&amp;flowNodeID=")
								.append(flowNodes[i].getID()).append("\"")
								.append(" click=\"nodeClick(this)").append(
										"\"/>");
					} else
						sbTree.append("\" click=\"changeProc(this)\"/>");
				}
			}
		}
		sbTree.append("</tree>");
		log.debug(sbTree);
		// The charset in the content type matches the UTF-8 declared in the XML prolog.
		response.setContentType("text/xml;charset=UTF-8");
		Writer out = response.getWriter();
		out.write(sbTree.toString());
		out.close();
	}

	// Escapes text for use inside an XML attribute value
	private static String escapeXml(String text)
	{
		// A null name returns null, and StringBuffer.append then writes the text null into the
		// attribute.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Only &, <, > and " are replaced, which is enough for the double-quoted attributes
			// built here; for example A&B "x" becomes A&amp;B &quot;x&quot;, and apostrophes are
			// left unchanged.
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
