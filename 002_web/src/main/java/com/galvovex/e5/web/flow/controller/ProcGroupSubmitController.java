/*
 * Saves the proc grouping posted from the proc-group page. It parses the document type and flow
 * node IDs the same way the group page does. It turns the ProcID layout string into ProcGroup
 * objects, each holding ProcOrder entries in posted order, and hands the array to
 * ProcGroupManager.reset for that type and node.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.ProcGroup;
import com.galvovex.e5.flow.ProcGroupManager;
import com.galvovex.e5.flow.ProcOrder;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcGroupSubmitController extends BaseController {

	private ProcGroupManager procGroupManager;
	
	public void setProcGroupManager(ProcGroupManager procGroupManager) {
		this.procGroupManager = procGroupManager;
	}

	/* (non-Javadoc)
	 * @see com.galvovex.e5.web.BaseController#handle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int docTypeID = 0;
		int flowNodeID = 0;
		
		if (request.getParameter("docTypeID") != null && !request.getParameter("docTypeID").equals("null")) 
			docTypeID = Integer.parseInt(request.getParameter("docTypeID"));
		if (request.getParameter("flowNodeID") != null && !request.getParameter("flowNodeID").equals("null"))
			flowNodeID = Integer.parseInt(request.getParameter("flowNodeID"));

		// groups are separated by ';', proc IDs within a group by ','; an empty layout clears the
		// groups and an empty group has no procs
		String layout = request.getParameter("ProcID");
		// For example, "3,5;;7" gives three groups: [3,5], [] and [7]. String.split drops trailing
		// empty strings, so "3,5;" gives one group.
		String[] ids = layout.length() == 0 ? new String[0] : layout.split(";");
		ProcGroup[] groups = new ProcGroup[ids.length];
		for (int i = 0; i < ids.length; i++) {
			groups[i] = new ProcGroup();
			String[] procs = ids[i].length() == 0 ? new String[0] : ids[i].split(",");
			for (int j = 0; j < procs.length; j++) {
				ProcOrder procOrder = new ProcOrder();
				// A non-numeric ID throws NumberFormatException before reset runs, so nothing is
				// passed to the manager.
				procOrder.setProcID(Integer.parseInt(procs[j]));
				groups[i].addProc(procOrder);
			}
		}
		procGroupManager.reset(docTypeID, flowNodeID, groups);
	}
}
