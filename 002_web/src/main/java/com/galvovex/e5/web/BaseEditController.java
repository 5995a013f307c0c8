/*
 * Form controller base on Spring's AbstractCommandController. handle builds a ControllerContext
 * with the request, the response and the user from SessionAuth, then runs newAction, editAction or
 * saveAction by the "action" parameter. Their failures are collected as "fail" entries. Errors end
 * up in the request attribute "errors", not in the model, while the model holds only the item or
 * command under modelName.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * 编辑基础类
 */
public abstract class BaseEditController extends AbstractCommandController {
	/**
	 * Replaceable by setLog; defaults to the "e5.sys" log from Context.
	 */
	protected Log log = Context.getLog("e5.sys");

	protected String formView = null;

	protected String successView = null;

	/**
	 * Model key under which formView receives the item or the command.
	 */
	protected String modelName = "item";

	protected SessionAuth sessionAuth = null;
	
	/**
	 * Looks up the "SessionAuth" bean at construction, so Context must be ready before this
	 * controller is created.
	 */
	public BaseEditController() {
		sessionAuth = (SessionAuth) Context.getBean("SessionAuth");
	}

	/**
	 * Dispatches on "action", and a missing or empty value means "new". new and edit render
	 * formView with the returned item under modelName. save returns to formView with the bound
	 * command when there are errors, a field that failed binding among them, otherwise to
	 * successView. An unknown action returns null.
	 */
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException berrrors)
			throws ServletException, IOException {
		ControllerContext mycontext = new ControllerContext();
		mycontext.setRequest(request);
		mycontext.setResponse(response);
		mycontext.setSysUser(sessionAuth.getUserInfo(request));
		
		String action=request.getParameter("action");
		if (action==null||"".equals(action)) {
			action="new";
		}		
		if ("new".equals(action)) {
			Object item = null;
			try {
				// If newAction throws, item stays null and formView still renders, carrying the
				// error.
				item = this.newAction(mycontext,command);
			} catch (Exception ex) {
				ex.printStackTrace();
				log.error(ex);
				saveError(mycontext, "fail",ex.getMessage());
			}
			saveErrors(mycontext);
			if (formView != null) {
				return new ModelAndView(formView, modelName, item);
			}
			return null;
		} else if ("edit".equals(action)) {
			// Passed to editAction as is, and null when the request has no id.
			String id = request.getParameter("id");
			Object item=null;
			try {
				item=this.editAction(mycontext,command,id);
			} catch (Exception ex) {
				ex.printStackTrace();
				log.error(ex);
				saveError(mycontext,"fail",ex.getMessage());
			}
			saveErrors(mycontext);
			if (formView != null) {
				return new ModelAndView(formView, modelName, item);
			}
			return null;
		} else if ("save".equals(action)) {
			try {
				// A field that failed binding is not saved: the form comes back with the error.
				if (berrrors.hasErrors()) {
					saveError(mycontext, "fail", berrrors.getFieldError().getField());
				} else {
					this.saveAction(mycontext,command);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				log.error(ex);
				saveError(mycontext,"fail",ex.getMessage());
			}
			saveErrors(mycontext);
			// With errors the form is shown again with the submitted command, so the user keeps
			// the entered values; without formView the method falls through to null.
			if (!mycontext.isErrorsEmpty()) {
				if (formView!=null){
					return new ModelAndView(formView, modelName, command);
				}
			}else{
				if (successView!=null){
					return new ModelAndView(successView);
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	abstract public Object newAction(ControllerContext context,Object command) throws Exception;
	
	abstract public Object editAction(ControllerContext context,Object command,String arg) throws Exception;
	
	abstract public void saveAction(ControllerContext context,Object command) throws Exception;

	/**
	 * Sets a request attribute, so the value is visible only to the view rendered for this
	 * request.
	 */
	protected void saveModel(ControllerContext context, String beanName,
			Object model) {
		context.getRequest().setAttribute(beanName, model);
	}

	protected void saveError(ControllerContext context, String key,
			String data) {
		context.saveError(key, data);
	}
	protected void saveError(ControllerContext context, String key) {
		this.saveError(context, key, null);
	}
	public void setFormView(String formView) {
		this.formView = formView;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}
	
	protected void setModelName(String modelName){
		this.modelName = modelName;
	}
	
	/**
	 * Leaves the attribute unset when there are no errors, so the view sees null rather than an
	 * empty list.
	 */
	private void saveErrors(ControllerContext context){
		if (!context.isErrorsEmpty()) {
			context.getRequest().setAttribute("errors", context.getErrors());
		} 		
	}

	public void setLog(Log log) {
		this.log = log;
	}
}
