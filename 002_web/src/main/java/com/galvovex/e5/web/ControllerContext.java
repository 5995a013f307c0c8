/*
 * Per-request holder passed to the edit and list actions, carrying the request, the response, the
 * session user and a lazily created list of ErrorMessage entries.
 */
package com.galvovex.e5.web;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ControllerContext {
	private HttpServletRequest request = null;

	private HttpServletResponse response = null;

	private List errors = null;	

	private SysUser sysUser = null;

	/**
	 * A null list and an empty list both count as no errors.
	 */
	public boolean isErrorsEmpty(){
		return (errors==null)?true:errors.size()==0;
	}
	
	public List getErrors() {
		return errors;
	}

	public void setErrors(List errors){
		this.errors=errors;
	}
	
	public void saveError(String key, String data){
		ErrorMessage errorMsg=new ErrorMessage(key,data);
		// A list set through setErrors that is still empty gets replaced by a new one, so the
		// caller's list does not receive this error.
		if (isErrorsEmpty()) {
			errors=new ArrayList();
		}
		errors.add(errorMsg);
	}
	
	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	public SysUser getSysUser() {
		return sysUser;
	}
	public void setSysUser(SysUser sysUser) {
		this.sysUser = sysUser;
	}

}
