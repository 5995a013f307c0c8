/*
 * List controller base. handleRequest builds a ControllerContext with the session user and runs
 * listAction or deleteAction by the "action" parameter, using "list" when it is missing or empty.
 * Failures become "fail" errors in the request attribute "errors". list renders listView with the
 * returned array under "list", delete renders deleteView with no model, and any other action
 * returns null.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public abstract class BaseListController implements Controller  {
	protected Log log = Context.getLog("e5.sys");
	protected String listView = null;
	protected String deleteView =null;
	protected SessionAuth sessionAuth = null;
	
	public BaseListController() {
		// Needs the "SessionAuth" bean available in Context when the controller is constructed.
		sessionAuth = (SessionAuth) Context.getBean("SessionAuth");
	}
	
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			IOException {
		ControllerContext mycontext = new ControllerContext();
		mycontext.setRequest(request);
		mycontext.setResponse(response);
		mycontext.setSysUser(sessionAuth.getUserInfo(request));
		
		String action=request.getParameter("action");
		if((null == action) || action.equals("")){
			action="list";
		}		
		if("delete".equals(action)){
			String id = request.getParameter("id");
			try{
				this.deleteAction(mycontext,id);
			}catch(Exception ex){
				log.error(ex);
				saveError(mycontext,"fail",ex.getMessage());
			}
			saveErrors(mycontext);
			
			// deleteView gets no model; anything it needs must be put on the request, as saveModel
			// does.
			if(null != deleteView)
				return new ModelAndView(deleteView);
			else 
				return null;
		}else if("list".equals(action)){
			Object[] ret =  null;
			try{
				// On an exception ret stays null, so listView renders with a null list alongside
				// the errors.
				ret=this.listAction(mycontext);
			}catch(Exception ex){
  			    log.error(ex);
				saveError(mycontext,"fail",ex.getMessage());
			}
			saveErrors(mycontext);
			if(null != listView)
				return new ModelAndView(listView,"list",ret);
			else 
				return null;
		}else{
			return null;
		}		
	}

	/**
	 * Does nothing by default, so a delete request only reaches deleteView unless a subclass
	 * overrides this.
	 */
	public void deleteAction(ControllerContext context,String arg) throws Exception{
		
	}
	
	public void saveModel(ControllerContext context, String beanName,
			Object model) {
		context.getRequest().setAttribute(beanName, model);
	}

	/**
	 * Returns null unless overridden; the view receives the result under "list".
	 */
	public Object[] listAction(ControllerContext context) throws Exception{
		return null;
	}
	
    public void setDeleteView(String deleteView) {
            this.deleteView = deleteView;
    }        

    public void setListView(String listView) {
            this.listView = listView;
    } 
    
	protected void saveError(ControllerContext context, String key,
			String data) {
		context.saveError(key, data);
	}
	protected void saveError(ControllerContext context, String key) {
		this.saveError(context, key, null);
	}
	
	private void saveErrors(ControllerContext context){
		if (!context.isErrorsEmpty()) {
			context.getRequest().setAttribute("errors", context.getErrors());
		} 		
	}
	
	public void setLog(Log log) {
		this.log = log;
	}	
}
