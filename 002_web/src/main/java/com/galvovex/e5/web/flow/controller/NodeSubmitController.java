/*
 * Handles the submit of a flow node form. A positive flowNodeID with del deletes the node, and
 * without del it updates the node. Any other value adds a new node, inserted at position loc or
 * appended to the flow. Every action catches its own exceptions, logs them and returns errView
 * with flow.error.BusinessException; on success it returns successView with the flowID and a
 * needRefresh flag for the page.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class NodeSubmitController extends CommonController
{
	
	private FlowManager flowManager;

	public void setFlowManager(FlowManager fm)
	{
		this.flowManager = fm;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		int flowNodeID = ControllerHelper.parseInt(request.getParameter("flowNodeID"));
		if (flowNodeID > 0)
		{
			if (request.getParameter("del") != null)
				return handleDelete(request, response, flowNodeID);
			else
				return handleUpdate(request, response, flowNodeID);
		} else
			return handleAdd(request, response);
	}

	private ModelAndView handleUpdate(HttpServletRequest request,
			HttpServletResponse response, int flowNodeID)
			throws Exception
	{
		HashMap hm = new HashMap();
		try
		{
			// flowID is read only to return it in the model; assemble also copies the same
			// parameter onto the node.
			int flowID = ControllerHelper.parseInt(request
					.getParameter("flowID"));
			FlowNode flowNode = flowManager.getFlowNode(flowNodeID);

			// The previous name is saved before assemble overwrites it; needRefresh is true only
			// when the name changed, so editing just the description or statuses gives false.
			String name = flowNode.getName();
			assemble(request, response, flowNode);

			boolean refresh = false;
			if (!name.equals(flowNode.getName()))
				refresh = true;
			flowManager.update(flowNode);
			reportInfo(request,"info.flow.editflownode","report.flow.editflownode",getData(request, EDIT, FLOWNODE));
			hm.put("flowID", new Integer(flowID));
			hm.put("needRefresh", new Boolean(refresh));
			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));
			return new ModelAndView(successView, hm);

		} catch (Exception e)
		{
			log.error("[FlowNode Update]", e);
			setError(hm, "flow.error.BusinessException", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

	private ModelAndView handleAdd(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{

		HashMap hm = new HashMap();
		try
		{
			FlowNode flowNode = new FlowNode();

			assemble(request, response, flowNode);

			// A loc greater than 0 calls insert with that position; 0 or below calls append.
			int loc = ControllerHelper.getInt(request, "loc");
			if (loc > 0)
				// isInsert
				{
				// The target flow comes from the node itself, which assemble filled from the
				// flowID parameter.
				flowManager.insert(flowNode.getFlowID(), flowNode, loc);
				reportInfo(request,"info.flow.insertflownode","report.flow.insertflownode",getData(request, ADD, FLOWNODE));
			}
			else
				{
				flowManager.append(flowNode.getFlowID(), flowNode);
				reportInfo(request,"info.flow.appendflownode","report.flow.appendflownode",getData(request, ADD, FLOWNODE));
			}

			hm.put("flowID", new Integer(flowNode.getFlowID()));
			hm.put("needRefresh", new Boolean(true));

			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));

			return new ModelAndView(successView, hm);

		} catch (Exception e)
		{
			log.error("[FlowNode Add]", e);
			setError(hm, "flow.error.BusinessException", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

	public ModelAndView handleDelete(HttpServletRequest request,
			HttpServletResponse response, int flowNodeID)
			throws Exception
	{

		HashMap hm = new HashMap();
		try
		{
			flowManager.deleteFlowNode(flowNodeID);
			reportInfo(request,"info.flow.delflownode","report.flow.delflownode",getData(request, DEL, FLOWNODE));

			// Delete also returns a message key, and it echoes flowID as the raw request string
			// rather than a parsed Integer.
			hm.put("message", "e5flow.deleteNodeSuccess");
			hm.put("flowID", request.getParameter("flowID"));
			hm.put("needRefresh", new Boolean(true));

			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));
			return new ModelAndView(successView, hm);

		} catch (Exception e)
		{
			log.error("[FlowNode Delete]", e);
			setError(hm, "flow.error.BusinessException", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

	/**
	 * Copies flowID, description, name and the doing, done and waiting status texts from the
	 * request onto the node; add and update share it, so an update overwrites all of these fields
	 * with what the form sent.
	 */
	private void assemble(HttpServletRequest request,
			HttpServletResponse response, FlowNode flowNode) throws Exception
	{

		flowNode.setFlowID(ControllerHelper.getInt(request, "flowID"));
		flowNode.setDescription(ControllerHelper.get(request, "description"));
		flowNode.setDoingStatus(ControllerHelper.get(request, "doingStatus"));
		flowNode.setDoneStatus(ControllerHelper.get(request, "doneStatus"));
		flowNode.setWaitingStatus(ControllerHelper.get(request,
				"waitingStatus"));
		flowNode.setName(ControllerHelper.get(request, "flowNodeName"));

	}
}
