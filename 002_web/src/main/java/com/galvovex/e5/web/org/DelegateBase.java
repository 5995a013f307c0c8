/*
 * Shared base for the org-module delegates. It keeps the error view name and exposes
 * BaseController's protected report and error-setting calls as methods that other classes, such as
 * FormActionBase, can call. Subclasses add their own handler methods; handle and handleRequest
 * here do nothing.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.web.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DelegateBase extends BaseController
{
    
    /**
     * Empty until setErrorView runs, so error views built before that carry an empty view name.
     */
    private String errorView = "";
    
    public void handle(HttpServletRequest request,HttpServletResponse response,Map model) throws Exception
    {
        
    }
    
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception 
    {
        return null;
    }
    
    /**
     * Public wrappers so a controller holding this delegate can report through BaseController's
     * protected methods.
     */
    public void sysError(HttpServletRequest request,String operation,String description)
    {
        super.reportError(request,operation,description);
    }
    
    public void sysError(HttpServletRequest request,String opKey,String descKey,Object[] params)
    {
        super.reportError(request,opKey,descKey,params);
    }
    
    public void sysInfo(HttpServletRequest request,String operation,String description)
    {
        super.reportInfo(request,operation,description);
    }
    
    public void sysInfo(HttpServletRequest request,String opKey,String descKey,Object[] params)
    {
        super.reportInfo(request,opKey,descKey,params);
    }
    
    /**
     * Starts a fresh map so the error view holds only this one error entry.
     */
    protected ModelAndView getErrorModelView(String key, String message) 
    {
        Map errHandle = new HashMap();
        return getErrorModelView(errHandle, key, message);
    }
    
    protected ModelAndView getErrorModelView(Map errHandle, String key, String message) 
    {
        // setError fills the map first, and the map then becomes the whole model of the error
        // view.
        super.setError(errHandle, key, message);
        return new ModelAndView(this.errorView, errHandle);
    }

    public void setErrorView(String errorView)
    {
        this.errorView = errorView;
    }     
 
}
