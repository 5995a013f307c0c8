/*
 * Loads the unflow procedures of one document type into the model as procs, with ProcCount holding
 * how many there are.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnflowMainController extends BaseController {

	private ProcManager procManager;
	
	/**
	 * 系统ProcManager的Bean定义
	 * @param procManager
	 */
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	
	@SuppressWarnings("unchecked")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int docTypeID = getInt(request, "DocTypeID");
		ProcUnflow[] procArr = procManager.getUnflows(docTypeID);
		// A null or empty list sets an error and marks ProcCount as -1 rather than 0.
		if (procArr == null || procArr.length == 0) {
			super.setError(model, "flow.fail.nounflow", "DocTypeID=" + docTypeID);
			model.put("ProcCount", new Integer(-1));
			return;
		}
		model.put("procs", procArr);
		// ProcCount is the same name UnflowSubmitController reads back from the request.
		model.put("ProcCount", new Integer(procArr.length));
	}
	
}
