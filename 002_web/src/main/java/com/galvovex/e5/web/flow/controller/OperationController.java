/*
 * Fills the model for an operation form: a positive operationID loads the existing operation;
 * otherwise a new one is built for docTypeID with preset defaults.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OperationController extends BaseController
{

	private ProcManager procManager;

	public void setProcManager(ProcManager pm)
	{
		this.procManager = pm;
	}

	public void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception
	{
		// control is update
		int operationID = 0;
		String strOpID = get(request, "operationID");
		// A missing operationID leaves 0 and leads to a new operation; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of handle.
		if (strOpID != null)
			operationID = Integer.parseInt(strOpID);
		// control is add or update
		Operation op = null;
		if (operationID > 0)
			op = procManager.getOperation(operationID);
		else
		{
			op = new Operation();
			int docTypeID = getInt(request, "docTypeID", 0);
			op.setDocTypeID(docTypeID);
			op.setResizable(true);
			op.setDealCount(1);
			op.setShowType(1);
		}
		model.put("operation", op);
	}
}
