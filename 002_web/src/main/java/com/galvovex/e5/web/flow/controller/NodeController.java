/*
 * Fills the model for a flow node form: a positive flowNodeID loads that node for editing;
 * otherwise a blank node is supplied together with all nodes of flowID.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NodeController extends BaseController
{
	private FlowManager flowManager;

	public void setFlowManager(FlowManager fm)
	{
		this.flowManager = fm;
	}

	public void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception
	{
		// flowNodes stays null when an existing node is edited, so the view receives the node list
		// only for a new node.
		FlowNode[] flowNodes = null;
		int flowID = getInt(request, "flowID", 0);
		int flowNodeID = getInt(request, "flowNodeID", 0);

		FlowNode flowNode;
		if (flowNodeID > 0)
			flowNode = flowManager.getFlowNode(flowNodeID);
		else
		{
			flowNode = new FlowNode();
			flowNodes = flowManager.getFlowNodes(flowID);
		}

		if (request.getParameter("second") != null)
			model.put("second", new Integer(1));

		model.put("flowNode", flowNode);
		model.put("flowNodes", flowNodes);
		model.put("flowID", new Integer(flowID));
	}
}
