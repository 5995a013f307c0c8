/*
 * Prepares the page for editing role permissions on one flow node. It puts into the model the
 * node, its jumps, the names of its back, do and go procedures, and ProcCount, the number of
 * permission slots excluding p0. A node whose pre-node ID is 0 is counted as having a back slot
 * even though no back procedure is looked up or named. The submit and tree controllers apply the
 * same rule.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowMainController extends BaseController {
	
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

		int flowNodeID = getInt(request, "FlowNodeID");
		FlowNode flowNode = flowManager.getFlowNode(flowNodeID);
		ProcFlow[] jumpArr = procManager.getJumps(flowNodeID);
		model.put("FlowNode", flowNode);
		model.put("Jumps", jumpArr);
		
		Proc proc = null;
		int procCount = 0;
		
		// For example, a node with pre-node 0, a do, no go and two jumps gives ProcCount 1 + 1 + 2
		// = 4.
		if (flowNode.getPreNodeID()==0) {
			procCount ++;
		} 
		else {
			proc = procManager.getBack(flowNodeID);		
			if (proc!=null) {
				procCount ++;
				model.put("BackName", proc.getProcName());
			}
		}
		
		proc = procManager.getDo(flowNodeID);
		if (proc!=null) {
			procCount ++;
			model.put("DoName", proc.getProcName());
		}
		
		proc = procManager.getGo(flowNodeID);
		if (proc!=null) {
			procCount ++;
			model.put("GoName", proc.getProcName());
		}
		
		if (jumpArr!=null) {
			// Every jump takes one slot, so the count runs through back, do, go and then the
			// jumps.
			procCount += jumpArr.length;
		}
		model.put("ProcCount", new Integer(procCount));
	}

}
