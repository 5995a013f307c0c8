/*
 * Base for Spring command controllers in the org module that hands reporting and error-view
 * building to an injected DelegateBase. Subclasses call reportError, reportInfo and
 * getErrorModelView as if they were local. Each one forwards to the delegate's public sys* or
 * getErrorModelView method. The delegate must be injected before setResourceFile or setErrorView,
 * because those setters copy their value into it at once.
 */
package com.galvovex.e5.web.org;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class FormActionBase extends AbstractCommandController {

    private DelegateBase delegateBase = null;
    private String errorView = "";
    /**
     * Kept here and also pushed into the delegate, so both sides read messages from the same
     * resource file.
     */
    protected String resourceFile;
    
    public void setResourceFile(String resourceFile)
    {
        this.resourceFile = resourceFile;
        // With no delegate injected yet this call throws NullPointerException, which sets the
        // required setter order.
        this.delegateBase.setResourceFile(this.resourceFile);
    }
    
    public void setErrorView(String errorView)
    {
        this.errorView = errorView;
        // The delegate builds the error views, so it must hold the same view name as this
        // controller.
        this.delegateBase.setErrorView(this.errorView);
    }
    
    public void setDelegateBase(DelegateBase delegateBase) {
        this.delegateBase = delegateBase;
    }

    public FormActionBase() {
    }

    public FormActionBase(Class commandClass) {
        super(commandClass);
    }

    public FormActionBase(Class commandClass, String commandName) {
        super(commandClass, commandName);
    }

    /**
     * Returns null, which Spring treats as the response already handled; subclasses override this
     * with their real command handling.
     */
    protected ModelAndView handle(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        return null;
    }

    /**
     * Declared final so subclasses cannot bypass the delegate when reporting.
     */
    protected final void reportError(HttpServletRequest request,
            String operation, String description) 
    {
        delegateBase.sysError(request, operation, description);
    }

    protected final void reportError(HttpServletRequest request, String opKey,
            String descKey, Object[] params) 
    {
        delegateBase.sysError(request, opKey, descKey, params);
    }

    protected final void reportInfo(HttpServletRequest request,
            String operation, String description) 
    {
        delegateBase.sysInfo(request, operation, description);
    }

    protected final void reportInfo(HttpServletRequest request, String opKey,
            String descKey, Object[] params) 
    {
        delegateBase.sysInfo(request, opKey, descKey, params);        
    }
    
    protected ModelAndView getErrorModelView(String key,String message)
    {
        return delegateBase.getErrorModelView(key, message);
    }
    
    protected ModelAndView getErrorModelView(Map errHandle,String key,String message)
    {
        return delegateBase.getErrorModelView(errHandle,key, message);
    }
}
