/*
 * Lists the operations of a document type, either as a model for successView or, when type=tree,
 * as an XML tree written directly to the response. In tree mode handleRequest returns null, so no
 * view is rendered. Each tree element carries the operation's escaped name, its ID and the
 * docTypeID, and calls opClick when clicked.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcManager;

import java.io.Writer;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class OpListController extends CommonController
{
	private ProcManager procManager;

	public OpListController()
	{
	}

	public void setProcManager(ProcManager procManager)
	{
		this.procManager = procManager;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		int docTypeID = ControllerHelper.parseInt(request.getParameter("docTypeID"));
		Operation[] operations = procManager.getOperations(docTypeID);

		if ("tree".equals(request.getParameter("type")))
		{
			getTree(docTypeID, operations, response);
			return null;
		}

		HashMap hm = new HashMap();
		hm.put("docTypeID", String.valueOf(docTypeID));
		hm.put("operations", operations);

		return new ModelAndView(successView, hm);
	}

	private void getTree(int docTypeID, Operation[] operations,
			HttpServletResponse response) throws Exception
	{
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");

		if (operations != null)
		{
			for (int i = 0; i < operations.length; i++)
			{
				// Null array entries are skipped and produce no element.
				if (operations[i] != null)
				{
					sbTree.append("<tree text=\"").append(
							escapeXml(operations[i].getName())).append("\"").append(
							" operationID=\"").append(operations[i].getID())
							.append("\"").append(" docTypeID=\"").append(
									docTypeID).append("\"").append(
									" click=\"opClick(this)").append("\"/>");
				}
			}
		}
		sbTree.append("</tree>");
		response.setContentType("text/xml;charset=UTF-8");
		Writer out = response.getWriter();
		out.write(sbTree.toString());
		// Closing the writer ends the response body, which is why handleRequest returns null
		// instead of a view.
		out.close();
	}

	// Escapes text for use inside an XML attribute value
	private static String escapeXml(String text)
	{
		// A null name returns null, which StringBuffer.append writes as the text null.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Replaces &, <, > and " so a name stays inside its double-quoted attribute; for
			// example Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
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
