/*
 * Gathers the data for editing processing-class suits of a document type or flow node. It takes
 * the node's classes followed by the document type's out-of-node classes, or only the latter when
 * no node is given, and turns each into a ProcOrderData row. The rows go into the model with the
 * stored suits, the icons and the three IDs.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcSuit;
import com.galvovex.e5.flow.ProcSuitManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcSuitController extends BaseController {
	private ProcManager procManager;

	private ProcSuitManager procSuitManager;

	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	public void setProcSuitManager(ProcSuitManager procSuitManager) {
		this.procSuitManager = procSuitManager;
	}

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		// A missing parameter or the literal string null leaves the ID at 0; other non-numeric
		// text makes Integer.parseInt throw.
		int docTypeID = 0;
		int flowID = 0;
		int flowNodeID = 0;
		if (request.getParameter("docTypeID") != null
				&& !request.getParameter("docTypeID").equals("null")) {
			docTypeID = Integer.parseInt(request.getParameter("docTypeID"));
		}

		if (request.getParameter("flowID") != null
				&& !request.getParameter("flowID").equals("null")) {
			flowID = Integer.parseInt(request.getParameter("flowID"));
		}

		if (request.getParameter("flowNodeID") != null
				&& !request.getParameter("flowNodeID").equals("null")) {
			flowNodeID = Integer.parseInt(request.getParameter("flowNodeID"));
		}

		Proc[] procs = null;
		List result = new ArrayList();
		Icon[] icons = this.procManager.getIcons();
		// Node classes come first and out-of-node classes after them, each kept in the order the
		// manager returned.
		if (flowNodeID > 0) {
			procs = this.procManager.getProcs(flowNodeID);
			if (procs != null) {
				for (int i = 0; i < procs.length; i++) {
					ProcOrderData data = this.getProcData(procs[i], icons);
					result.add(data);
				}
			}
			ProcUnflow[] unflows = this.procManager.getUnflows(docTypeID);
			if (unflows != null) {
				for (int j = 0; j < unflows.length; j++) {
					ProcOrderData data = this.getProcData(unflows[j], icons);
					result.add(data);
				}
			}
		} else {
			ProcUnflow[] unflows = this.procManager.getUnflows(docTypeID);
			if (unflows != null) {
				for (int i = 0; i < unflows.length; i++) {
					ProcOrderData data = this.getProcData(unflows[i], icons);
					result.add(data);
				}
			}
		}
		// Suits are looked up by document type and node ID only; flowID goes into the model but is
		// used in no lookup.
		ProcSuit[] suits = this.procSuitManager.getProcSuits(docTypeID,
				flowNodeID);
		model.put("docTypeID", new Integer(docTypeID));
		model.put("flowID", new Integer(flowID));
		model.put("flowNodeID", new Integer(flowNodeID));
		model.put("icons", icons);
		model.put("procs", result.toArray(new ProcOrderData[0]));
		model.put("suits", suits);
	}

	/**
	 * Builds a row with ID, name and icon URL only; no operation name is resolved here.
	 */
	private ProcOrderData getProcData(Proc proc, Icon[] icons) {
		ProcOrderData data = new ProcOrderData();
		data.setProcID(proc.getProcID());
		data.setProcName(proc.getProcName());
		data.setIconURL(ControllerHelper.getIconURL(icons, proc.getIconID()));
		return data;
	}
}
