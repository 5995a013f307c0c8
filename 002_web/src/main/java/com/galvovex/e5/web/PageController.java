/*
 * Controller for create, update, delete and paged listing over a PageManager. For action C, U or D
 * it binds the form and calls save, update or delete; an InvalidFormException there renders
 * failPage with the field errors. It then always runs the query: it binds again, builds criteria,
 * fetches one page and renders succPage with "pageData".
 */
package com.galvovex.e5.web;

import com.galvovex.e5.context.MyDetachedCriteria;
import com.galvovex.e5.context.PageData;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public abstract class PageController implements Controller {
	private PageManager bussinessObj;

	private String sourcePage;

	private String succPage;

	private String failPage;

	private String errorPage;

	public void setBussinessObj(PageManager bussinessObj) {
		this.bussinessObj = bussinessObj;
	}

	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}

	public void setFailPage(String failPage) {
		this.failPage = failPage;
	}

	/**
	 * Also sets failPage, so setFailPage must be called after this one to get a different fail
	 * page.
	 */
	public void setSourcePage(String sourcePage) {
		this.sourcePage = sourcePage;
		this.failPage = sourcePage;
	}

	public void setSuccPage(String succPage) {
		this.succPage = succPage;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String action = request.getParameter("action");

		HashMap model = new HashMap();

		// Other actions, null included, go straight to the query.
		if ("C".equals(action) || "U".equals(action) || "D".equals(action)) {
			try {
				Object formBean = this.bindAndValidate(request);

				if ("C".equals(action))
					bussinessObj.save(formBean);
				else if ("U".equals(action))
					bussinessObj.update(formBean);
				else
					bussinessObj.delete(formBean);
			} catch (InvalidFormException iee) {
				Map formError = iee.getErrors();
				model.put("errors", formError);
				return new ModelAndView(this.failPage, model);
			}
		}

		// Runs outside the try, so an InvalidFormException from binding here propagates instead of
		// reaching failPage.
		this.handleQueryRequest(request, response, model);

		return new ModelAndView(this.succPage, model);
	}

	protected void handleQueryRequest(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		Object formQueryBean = this.bindAndValidate(request);
		MyDetachedCriteria criteria = this.buildCriteria(request);

		// The defaults of 25 rows and index 0 apply when the parameters are missing.
		int pageSize = WebUtil.getIntParam(request, "pageSize", 25);

		int startIndex = WebUtil.getIntParam(request, "startIndex", 0);

		PageData pageData = bussinessObj.findPageByCriteria(criteria,
				startIndex, pageSize);

		pageData.setFormBean(formQueryBean);

		pageData = this.wrapPageData(request, pageData);
		model.put("pageData", pageData);
	}

	/**
	 * 由子类重载该函数，封装ActionForm的某一个业务Model对象
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	protected abstract Object bindAndValidate(HttpServletRequest request)
			throws InvalidFormException;

	protected abstract MyDetachedCriteria buildCriteria(HttpServletRequest request)
			throws Exception;

	/**
	 * 
	 * 由子类覆写该函数，以便对分页数据进行附加的封装
	 * 
	 * @param request
	 * @param pageData
	 * @return
	 * @throws Exception
	 */
	protected PageData wrapPageData(HttpServletRequest request,
			PageData pageData) throws Exception {
		// Returns the page unchanged unless overridden; the result is what the model holds under
		// "pageData".
		return pageData;
	}
}
