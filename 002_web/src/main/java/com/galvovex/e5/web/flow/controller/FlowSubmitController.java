/*
 * Handles the submit of a flow form and picks one of four actions from the request. A positive
 * flowID with del deletes the flow, with default makes it its document type's default flow, and
 * otherwise updates it. A flowID of zero or less creates a new flow under docTypeID. Each action
 * catches its own exceptions, logs them and returns errView with flow.error.paramErr; on success
 * it returns successView with page flags such as needRefresh, needAlert and second. Both managers
 * must be injected through the setters before the first request.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class FlowSubmitController extends CommonController
{
	private FlowManager flowManager;

	private DocTypeManager docTypeManager;

	public void setDocTypeManager(DocTypeManager dtm)
	{
		this.docTypeManager = dtm;
	}

	public void setFlowManager(FlowManager fm)
	{
		this.flowManager = fm;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// flowID is required: Integer.parseInt throws NumberFormatException on a missing or
		// non-numeric value, and this happens before any per-action catch, so that exception
		// leaves handleRequest.
		int flowID = Integer.parseInt(request.getParameter("flowID"));
		if (flowID > 0)
		{
			// del is checked before default, so a request that carries both parameters deletes the
			// flow.
			if (request.getParameter("del") != null)
				return handleDelete(request, response, flowID);
			else if (request.getParameter("default") != null)
				return handleDefault(request, response, flowID);
			else
				return handleUpdate(request, response, flowID);
		} else
			return handleAdd(request, response);
	}

	private ModelAndView handleUpdate(HttpServletRequest request,
			HttpServletResponse response, int flowID)
			throws Exception
	{
		HashMap hm = new HashMap();
		try
		{
			Flow flow = flowManager.getFlow(flowID);
			// The old name is read before assemble overwrites it, so a rename can be detected
			// afterwards; needAlert is true only when the name differs, and resubmitting the same
			// name gives false.
			String name = flow.getName();

			assemble(request, response, flow);

			boolean refresh = false;
			if (!name.equals(flow.getName()))
				refresh = true;

			flowManager.update(flow);
			reportInfo(request,"info.flow.editflow","report.flow.editflow",getData(request, EDIT, FLOW));

			// docTypeID is echoed back as the raw request string here, while handleAdd and
			// handleDefault put a parsed Integer.
			hm.put("docTypeID", request.getParameter("docTypeID"));
			hm.put("needAlert", new Boolean(refresh));
			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));
			return new ModelAndView(successView, hm);
		} catch (Exception ex)
		{
			log.error("[Flow Update]", ex);
			setError(hm, "flow.error.paramErr", ex.toString());
			return new ModelAndView(errView, hm);
		}
	}

	/**
	 * Copies flowName and description from the request onto the given flow; update and add share
	 * it, so both read the same form fields.
	 */
	private void assemble(HttpServletRequest request,
			HttpServletResponse response, Flow flow) throws Exception
	{
		String name = ControllerHelper.parseNull(request
				.getParameter("flowName"));
		String description = ControllerHelper.parseNull(request
				.getParameter("description"));

		// to set parameter
		flow.setDescription(description);
		flow.setName(name);
	}

	private ModelAndView handleAdd(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		HashMap hm = new HashMap();
		try
		{
			int docTypeID = ControllerHelper.parseInt(request
					.getParameter("docTypeID"));
			Flow flow = new Flow();

			assemble(request, response, flow);

			// The new flow is tied to its document type only by passing docTypeID to create, since
			// assemble sets just the name and description.
			flowManager.create(docTypeID, flow);
			reportInfo(request,"info.flow.addflow","report.flow.addflow",getData(request, ADD, FLOW));

			hm.put("docTypeID", new Integer(docTypeID));
			hm.put("needRefresh", new Boolean(true));

			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));

			return new ModelAndView(successView, hm);

		} catch (Exception e)
		{
			log.error("[Flow Add]", e);
			setError(hm, "flow.error.paramErr", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

	private ModelAndView handleDelete(HttpServletRequest request,
			HttpServletResponse response, int flowID)
			throws Exception
	{
		HashMap hm = new HashMap();
		try
		{
			flowManager.deleteFlow(flowID);
			reportInfo(request,"info.flow.delflow","report.flow.delflow",getData(request, DEL, FLOW));
			hm.put("docTypeID", request.getParameter("docTypeID"));
			hm.put("needRefresh", new Boolean(true));
			if (request.getParameter("second") != null)
				hm.put("second", new Boolean(true));
			if (request.getParameter("needParent") != null) // get whether need
															// parent
				hm.put("needParent", new Integer(1));

			return new ModelAndView(successView, hm);
		} catch (Exception e)
		{
			log.error("[Flow Delete]", e);
			setError(hm, "flow.error.paramErr", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

	private ModelAndView handleDefault(HttpServletRequest request,
			HttpServletResponse response, int flowID)
			throws Exception
	{
		HashMap hm = new HashMap();
		try
		{
			int docTypeID = ControllerHelper.parseInt(request
					.getParameter("docTypeID"));

			// Only the document type's default flow changes here; unlike the other actions no
			// reportInfo entry is written and no refresh flag is returned.
			docTypeManager.setDefaultFlow(docTypeID, flowID);
			hm.put("docTypeID", new Integer(docTypeID));
			return new ModelAndView(successView, hm);
		} catch (Exception e)
		{
			log.error("[Flow Set Default]", e);
			setError(hm, "flow.error.paramErr", e.toString());
			return new ModelAndView(errView, hm);
		}
	}

}
