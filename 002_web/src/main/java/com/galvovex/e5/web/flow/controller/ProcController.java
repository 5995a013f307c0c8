/*
 * Prepares the model for the proc edit form. With a procID it loads an existing proc, either an
 * unflow proc (procType 5, the default) or a flow proc, and fills in a missing docTypeID or
 * flowNodeID from it. Without a procID it builds a new ProcFlow typed 1 when a flow node is given,
 * else 5. It then adds the document type's operations and all icons. For a flow node it also adds
 * the session's flows for that type, each flow's nodes, and whether the node is first or last.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcController extends BaseController {
	
	private FlowManager flowManager;
	private ProcManager procManager;
	
	public void setFlowManager(FlowManager fm){
		flowManager = fm;
	}
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			Map model) throws Exception {
		
		int flowNodeID = getInt(request, "flowNodeID", 0);
		int docTypeID = getInt(request, "docTypeID", 0);
		int procID = getInt(request, "procID", 0);
		Proc proc = null;
		if(procID>0){
			// 5: unflow proc
			int procType = getInt(request, "procType", 5);
			if(procType == 5){
				proc = procManager.getUnflow(procID);
				if(docTypeID==0){
					// A docTypeID from the request wins; only 0 falls back to the stored value.
					docTypeID = ((ProcUnflow)proc).getDocTypeID();
				}
			}else {
				proc = procManager.getProc(procID);
				if(flowNodeID==0){
					flowNodeID = ((ProcFlow)proc).getFlowNodeID();
				}
				if(docTypeID==0){
					// The document type is reached via node then flow, so flowNodeID must be set
					// by this point.
					int flowID = flowManager.getFlowNode(flowNodeID).getFlowID();
					docTypeID = flowManager.getFlow(flowID).getDocTypeID();
				}
			}
		}else{
			proc = new ProcFlow();
			// 1: flow proc (DO), 5: unflow proc
			if(flowNodeID>0){
				proc.setProcType(1);
			}else{
				proc.setProcType(5);
			}
		}
		Operation[] ops = procManager.getOperations(docTypeID);
		Icon[] icons = procManager.getIcons();
		if(flowNodeID>0){
			Flow[] flows = sessionAuth.getFlowsByDocType(request, docTypeID);
			// nodes[i] holds the nodes of flows[i], keeping the two arrays index-aligned for the
			// page.
			FlowNode[][] nodes = new FlowNode[flows.length][];
			for(int i=0;i<flows.length;i++){
				nodes[i] = flowManager.getFlowNodes(flows[i].getID());
			}
			FlowNode fn= flowManager.getFlowNode(flowNodeID);
			// A node whose next node ID is 0 or below is marked last, and likewise isFirst for the
			// previous node; otherwise the flags are absent rather than false.
			if(fn.getNextNodeID()<=0){
				model.put("isLast", new Boolean("true"));
			}
			if(fn.getPreNodeID()<=0){
				model.put("isFirst", new Boolean("true"));
			}
			model.put("flows", flows);
			model.put("nodes", nodes);
		}
		model.put("flowNodeID", new Integer(flowNodeID));
		model.put("docTypeID", new Integer(docTypeID));
		model.put("proc", proc);
		model.put("operations", ops);
		model.put("icons", icons);
	}
	

}
