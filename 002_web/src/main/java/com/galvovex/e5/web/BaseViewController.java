/*
 * Variant of BaseController where the subclass returns the next view name. handleView fills the
 * model, and a non-null result overrides viewName. An exception leaves the result null, so
 * viewName renders with the "fail" error. The @NOVIEW@ and @VIEWNAME@ keys are not read here.
 */
package com.galvovex.e5.web;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 处理请求返回JSP页面基类。
 * Controller抽象类。
 */
public abstract class BaseViewController extends BaseController {

	protected abstract String handleView(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception;


	/**
	 * Left empty because handleRequest calls handleView and never calls handle.
	 */
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
	}

	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log != null && log.isInfoEnabled()) {
			log.info(this.getClass().getName() + ".viewName:" + viewName);
		}
		Map model=new HashMap();
		String nextView=null;
		try{
			nextView=this.handleView(request, response, model);
		}catch(Exception ex){
			if (log != null) {
				log.error(this.getClass().getName(), ex);
			}
			setError(model, "fail", ex.getMessage());
		}		
		if (nextView != null){
			return new ModelAndView(nextView,model);
		}else if (viewName != null) {
			return new ModelAndView(viewName, model);
		}else{
			return null;
		}
	}
}
