/*
 * Saves operations posted from a form. A del parameter routes to deletion; otherwise an
 * operationID above zero updates the stored operation, and zero or below creates a new one. Both
 * save paths copy the same request fields onto an Operation through assemble, call ProcManager and
 * log an info report. They then return successView with docTypeID so the page can reload that
 * type's list. Failures put an error entry in the model and return errView.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcManager;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class OperationSubmitController extends CommonController {

	/**
	 * Injected by setter; update, add and delete all go through it.
	 */
	private ProcManager procManager;
	public void setProcManager(ProcManager pm){
		this.procManager = pm;
	}
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if(request.getParameter("del")!=null){
			return handleDelete(request, response);
		}
		
		// Integer.parseInt is used here, so a missing or non-numeric operationID throws instead of
		// defaulting.
		int opID = Integer.parseInt(request.getParameter("operationID"));
		if(opID>0){
			return handleUpdate(request, response,opID);
		}else{
			return handleAdd(request, response);
		}
	}
	private ModelAndView handleUpdate(HttpServletRequest request,
			HttpServletResponse response,int opID)throws Exception {
		boolean refresh = false;
		Operation op = null;
		HashMap hm = new HashMap();
		try{
			op = procManager.getOperation(opID);
			// The name is captured before assemble overwrites the fields so a rename can be
			// detected; for example, renaming Sign to Approve sets needAlert to true.
			String opName = op.getName();
			assemble(request,response,op);
			if(!op.getName().equals(opName)){
				refresh = true;
			}
			procManager.updateOperation(op);
		}catch(Exception e){
			log.error("[Operation]Update operation exception!", e);
			setError(hm, "flow.error.BusinessException", e.toString());
			return new ModelAndView(errView, hm);
		}
		reportInfo(request, "info.flow.editop", 
				"report.flow.editop", getData(request, EDIT, OP));
		// op is non-null here, because any failure in the try returns errView first.
		hm.put("docTypeID",new Integer(op.getDocTypeID()));
		hm.put("needAlert",new Boolean(refresh));
		return new ModelAndView(successView, hm);
	}
	private ModelAndView handleAdd(HttpServletRequest request,
			HttpServletResponse response)throws Exception {
		HashMap hm = new HashMap();		
		// A fresh Operation is filled from the request; createOperation also receives the
		// docTypeID that assemble read.
		Operation op = new Operation();
		try {		
			assemble(request, response, op);
			procManager.createOperation(op.getDocTypeID(), op);		
		} catch (E5Exception e) {
			log.error("[Operation]Add operation exception!", e);
			setError(hm, "flow.error.BusinessException", e.toString());
			return new ModelAndView(errView, hm);
		}
		reportInfo(request,"info.flow.addop", 
				"report.flow.addop", getData(request, ADD, OP));
		hm.put("docTypeID",new Integer(op.getDocTypeID()));
		// needRefresh is always true after an add, while update signals needAlert only on a
		// rename.
		hm.put("needRefresh",new Boolean(true));
		return new ModelAndView(successView, hm);
	}
	/**
	 * Overwrites every editable field, so an update takes all values from the form. codeURL,
	 * description and operationName come straight from getParameter, so a missing parameter sets
	 * them to null.
	 */
	private void assemble(HttpServletRequest request, HttpServletResponse response,Operation op)throws Exception{
		int docTypeID = ControllerHelper.parseInt(request.getParameter("docTypeID"));
		//请求方式
		int callMode = ControllerHelper.parseInt(request.getParameter("callMode"));
		//显示方式
		int showType = ControllerHelper.parseInt(request.getParameter("showtype"));
		int dealCount = ControllerHelper.parseInt(request.getParameter("dealCount"));
		int height = ControllerHelper.parseInt(request.getParameter("height"));
		int width = ControllerHelper.parseInt(request.getParameter("width"));
		boolean needLock = ControllerHelper.parseBool(request.getParameter("needLock"));
		boolean needRefresh = ControllerHelper.parseBool(request.getParameter("needRefresh"));
		boolean needLog = ControllerHelper.parseBool(request.getParameter("needLog"));
		boolean needPrompt = ControllerHelper.parseBool(request.getParameter("needPrompt"));
		boolean resizable = ControllerHelper.parseBool(request.getParameter("resizable"));
		op.setDocTypeID(docTypeID);
		op.setCallMode(callMode);
		op.setCodeURL(request.getParameter("codeURL"));
		op.setDealCount(dealCount);
		op.setDescription(request.getParameter("description"));
		op.setDocTypeID(docTypeID);
		op.setHeight(height);
		op.setWidth(width);
		op.setName(request.getParameter("operationName"));
		op.setNeedLock(needLock);
		op.setNeedLog(needLog);
		op.setNeedPrompt(needPrompt);
		op.setNeedRefresh(needRefresh);
		op.setResizable(resizable);		
		op.setShowType(showType);
	}

	private ModelAndView handleDelete(HttpServletRequest request,
			HttpServletResponse response)throws Exception {
		int opID = ControllerHelper.parseInt(request.getParameter("operationID"));
		int docTypeID = ControllerHelper.parseInt(request.getParameter("docTypeID"));
		HashMap hm = new HashMap();
		// docTypeID goes into the model before the try so both the success and error views know
		// which type's list to show.
		hm.put("docTypeID",new Integer(docTypeID));
		try{
			procManager.deleteOperation(opID);
			reportInfo(request, "info.flow.delop", "report.flow.delop", 
					getData(request, DEL, OP));
			hm.put("needRefresh",new Boolean(true));
			return new ModelAndView(successView, hm);		
		}catch(Exception ex){
			// E5Exception error code 30001 gets the flow.error.opUsedException message; every
			// other failure gets the generic business error.
			if(ex instanceof E5Exception && ((E5Exception)ex).getErrorCode()==30001){
				setError(hm, "flow.error.opUsedException", ex.toString());
			}else{
				setError(hm, "flow.error.BusinessException", ex.toString());
			}
			log.error("[Operation Delete]",ex);
			// Failure is both logged and reported, while success reports inside the try only after
			// deleteOperation returns.
			reportError(request, "flow.error.BusinessException", "flow.error.delop", 
					getData(request, DEL, OP));
			return new ModelAndView(errView, hm);
		}		
	}
	
}
