/*
 * Builds the model for the page that grants roles procedure permissions inside one folder view.
 * With flag 0 (the default), it lists one flow node's procedures in a fixed order: back, do, go,
 * then every jump. It also shows the node's name. Any other flag lists the unflow procedures of a
 * document type and leaves the name empty. The list order matters because the checkboxes on the
 * page are later identified by position, not by procedure ID.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowFVUserMainController extends BaseController {
	
	private FlowManager flowManager;
	private ProcManager procManager;
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	public void setFlowManager(FlowManager flowManager) {
		this.flowManager = flowManager;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		// FVID is needed in both branches; it is only passed through to the model so the next
		// request can carry it.
		int fvID = getInt(request, "FVID");
        int flag = getInt(request, "flag", 0);
		Proc[] procs = null;
		if (flag == 0) {
			int flowNodeID = getInt(request, "FlowNodeID");

			FlowNode flowNode = flowManager.getFlowNode(flowNodeID);
			procs = getProcFlows(flowNodeID);

			// targetID holds either the flow node ID or the document type ID, depending on flag.
			model.put("targetID", flowNodeID);
			model.put("showName", flowNode.getName());
		} else {
			int docTypeID = getInt(request, "DocTypeID");
			procs = getProcUnFlows(docTypeID);

			model.put("targetID", docTypeID);
			model.put("showName", "");
		}

		model.put("flag", flag);
		model.put("fvID", fvID);
		model.put("procs", procs);
		// The null check covers the unflow branch, whose array comes straight from the manager.
		model.put("procCount", procs != null ? procs.length : 0);
	}

	/**
	 * Collects back, do and go, skipping any the node lacks, then appends all jumps. For example,
	 * a node with no back, a do, a go and two jumps yields [do, go, jump1, jump2]. It never
	 * returns null; a node with nothing gives an empty array.
	 */
	private Proc[] getProcFlows(int flowNodeID) throws E5Exception {

		List<Proc> procs = new ArrayList<Proc>();
		Proc proc = null;
		
		proc = procManager.getBack(flowNodeID);
		if (proc != null) {
			procs.add(proc);
		}		
		
		proc = procManager.getDo(flowNodeID);
		if (proc != null) {
			procs.add(proc);
		}		
		
		proc = procManager.getGo(flowNodeID);
		if (proc != null) {
			procs.add(proc);
		}		
	
		ProcFlow[] jumpArr = procManager.getJumps(flowNodeID);
		if (jumpArr != null) {
			for(ProcFlow jump : jumpArr) {
				// Each ProcFlow is stored as a Proc, so jumps and the single procedures share one
				// array.
				procs.add(jump);
			}
		}
		
		return procs.toArray(new Proc[0]);
	}

	private Proc[] getProcUnFlows(int docTypeID) throws E5Exception {
		return procManager.getUnflows(docTypeID);
	}
}
