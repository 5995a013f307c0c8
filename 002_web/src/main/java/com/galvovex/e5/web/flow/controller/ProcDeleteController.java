/*
 * Deletes a proc, removes its permissions and tells the page to refresh. procType 5 deletes an
 * unflow proc and reports against the document type. Any other type deletes a flow proc and
 * reports against the flow node, with a separate report for type 4. The proc is read before
 * deletion so it can still be passed to the permission manager afterwards.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcDeleteController extends BaseController {

	private ProcManager procManager;
	private FlowPermissionManager flowPermissionManager;
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	public void setFlowPermissionManager(
			FlowPermissionManager flowPermissionManager) {
		this.flowPermissionManager = flowPermissionManager;
	}
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			Map model) throws Exception {
		log.info("[DelProcController] start");

		int procType = getInt(request,"procType");
		int procID = getInt(request,"procID");
		String strDocTypeID = get(request,"docTypeID");
		String strFlowNodeID = get(request,"flowNodeID");
		Proc proc = null;
		// 5: unflow proc
		if(procType==5){
			proc = procManager.getUnflow(procID);
			procManager.deleteUnflow(procID);
			reportInfo(request, "info.flow.delunflow", 
					"report.flow.delunflow", new Object[]{strDocTypeID,new Integer(procID)});
		}else{
			proc = procManager.getProc(procID);
			procManager.deleteProc(procID);
			// 4: jump proc
			if(procType == 4){
				reportInfo(request, "info.flow.deljump", 
					"report.flow.deljump", new Object[]{strFlowNodeID,new Integer(procID)});				
			}else{
				reportInfo(request, "info.flow.delproc", 
					"report.flow.delproc", new Object[]{strFlowNodeID, getProcType(procType)});
			}
		}
		// Permission cleanup errors are logged and swallowed; the proc is already deleted by this
		// point.
		try{
			if(proc!=null)
				flowPermissionManager.deleteProc(proc);
		}catch(Exception e){
			log.error("[ProcDelete]Exception when remove permission!", e);
		}
		model.put("needRefresh", new Boolean(true));
		// docTypeID and flowNodeID are passed back as the raw strings received, which may be null.
		model.put("docTypeID", strDocTypeID);
		model.put("flowNodeID", strFlowNodeID);
	}
	
	/**
	 * Maps a type code to its report label: 1 DO, 2 GO, 3 BACK, 4 JUMP, and any other code UNFLOW.
	 */
	private String getProcType(int procType){
		switch(procType){
		case 1:
			return "DO";
		case 2:
			return "GO";
		case 3:
			return "BACK";
		case 4:
			return "JUMP";
		}
		
		return "UNFLOW";
	}

}
