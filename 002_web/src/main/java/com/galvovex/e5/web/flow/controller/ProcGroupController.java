/*
 * Builds the model for the proc-group page. It reads the IDs from the request and turns each proc
 * into a ProcOrderData with its ID, name and icon URL. It adds the groups ProcGroupManager returns
 * for the document type and flow node. The proc list, groups and icons go into the model together
 * so the page can arrange procs into groups.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcGroup;
import com.galvovex.e5.flow.ProcGroupManager;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcGroupController extends BaseController {

	private ProcManager procManager;

	private ProcGroupManager procGroupManager;
	
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	public void setProcGroupManager(ProcGroupManager procGroupManager) {
		this.procGroupManager = procGroupManager;
	}

	/* (non-Javadoc)
	 * @see com.galvovex.e5.web.BaseController#handle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {

		int docTypeID = 0;
		int flowID = 0;
		int flowNodeID = 0;
	
		// A missing parameter or the literal string "null" leaves the ID at 0; any other
		// non-numeric value makes parseInt throw.
		if (request.getParameter("docTypeID") != null && !request.getParameter("docTypeID").equals("null")) 
			docTypeID = Integer.parseInt(request.getParameter("docTypeID"));
		if (request.getParameter("flowID") != null && !request.getParameter("flowID").equals("null")) 
			flowID = Integer.parseInt(request.getParameter("flowID"));
		if (request.getParameter("flowNodeID") != null && !request.getParameter("flowNodeID").equals("null"))
			flowNodeID = Integer.parseInt(request.getParameter("flowNodeID"));
		
		ProcUnflow[] unflows = null;
		Proc[] procs = null;
		List result = new ArrayList();
		
		Icon[] icons = procManager.getIcons();
		
		// With a flow node, the list starts with that node's procs and then appends the document
		// type's unflow procs; for example, two node procs and one unflow give three entries, node
		// procs first. Without a node, only unflow procs are listed.
		if (flowNodeID > 0) {
			procs = procManager.getProcs(flowNodeID);
			if (procs != null) {
				for (int i = 0; i < procs.length; i++) {
					ProcOrderData data = getProcData(procs[i], icons);
					result.add(data);
				}
			}	
			unflows = procManager.getUnflows(docTypeID);
			if (unflows != null) {
				for (int j = 0; j < unflows.length; j++) {
					ProcOrderData data = getProcData(unflows[j], icons);
					result.add(data);
				}
			}	
		}else{
			unflows = procManager.getUnflows(docTypeID);
			if (unflows != null) {
				for (int i = 0; i < unflows.length; i++) {
					ProcOrderData data = getProcData(unflows[i], icons);
					result.add(data);
				}
			}
		}
		
		// With no node given, groups are looked up with flowNodeID 0, matching the unflow-only
		// list above.
		ProcGroup[] groups = procGroupManager.getProcGroups(docTypeID, flowNodeID);
		
		
		model.put("docTypeID", new Integer(docTypeID));
		model.put("flowID", new Integer(flowID));
		model.put("flowNodeID", new Integer(flowNodeID));
		model.put("icons", icons);
		model.put("procs", result.toArray(new ProcOrderData[0]));
		model.put("groups", groups);
	}

	/**
	 * Icons are fetched once in handle and passed in, so each proc's icon URL is resolved from
	 * that one array by its iconID.
	 */
	private ProcOrderData getProcData(Proc proc, Icon[] icons) {
		ProcOrderData data = new ProcOrderData();
		data.setProcID(proc.getProcID());
		data.setProcName(proc.getProcName());
		data.setIconURL(ControllerHelper.getIconURL(icons, proc.getIconID()));
		return data;
	}
}
