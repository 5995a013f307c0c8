/*
 * Runs the search screens for organizations, roles and users. openQueryForm shows a blank
 * QueryFormBean. Each query method reads the queryName and queryModal parameters and asks
 * QueryManager for matches. It puts the list in a map whose "queryobj" entry tells the result view
 * which kind of object it holds. A QueryManager failure is logged and turned into the inherited
 * error view.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.QueryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class QueryActionDelegate  extends DelegateBase{
	private String userResultView ="";
	private String roleResultView="";
	private String orgResultView="";
	private String allResultView="";
	/**
	 * View name for the empty search form opened by openQueryForm.
	 */
	private String queryForm="";
	/**
	 * Performs the searches; every query method depends on it being set.
	 */
	private QueryManager queryMgr = null;
	private Log logger ;
	public void setLogger(Log logger) {
		this.logger = logger;
	}
	public ModelAndView openQueryForm(HttpServletRequest req,HttpServletResponse res)
	{
		QueryFormBean queryBean = new QueryFormBean();
		return new ModelAndView(queryForm,"queryinfo",queryBean);
	}
	public ModelAndView queryUser(HttpServletRequest req,HttpServletResponse res)
	{
		
	    // Both values are passed to QueryManager unchecked, so a missing parameter arrives as
	    // null.
	    String userName = req.getParameter("queryName");
	    String queryMode = req.getParameter("queryModal");
		// The map is the single model object. "queryobj" is "user", "org", "role" or "all"
		// depending on the method, and the list sits under a key named for that kind.
		Map qmap = new HashMap();
		qmap.put("queryobj", "user");
		try
		{
			qmap.put("userlist",queryMgr.getUserResult(userName, queryMode));
		} catch(E5Exception ex)
		{
			logger.error("invoke [queryUser]happen exception:", ex);
			return getErrorModelView("query.queryUser", ex.getMessage());
		}
		return new ModelAndView(userResultView,"usermap",qmap);
	}

	/**
	 * Same flow as queryUser, with the list under "orglist" in the "orgmap" model.
	 */
	public ModelAndView queryOrg(HttpServletRequest req,HttpServletResponse res)
	{
	   String orgName = req.getParameter("queryName");
	   String queryMode = req.getParameter("queryModal"); 
		Map qmap = new HashMap();
		qmap.put("queryobj", "org");
		try
		{
			qmap.put("orglist",queryMgr.getOrgResult(orgName, queryMode));
		} catch(E5Exception ex)
		{
			logger.error("invoke [QueryOrg]happen exception:", ex);
			return getErrorModelView("query.queryOrg", ex.getMessage());
		}
			
		return new ModelAndView(orgResultView,"orgmap",qmap);
	}
	/**
	 * Same flow as queryUser, with the list under "rolelist" in the "rolemap" model.
	 */
	public ModelAndView queryRole(HttpServletRequest req,
			HttpServletResponse res)
	{
		String roleName = req.getParameter("queryName");
		String queryMode = req.getParameter("queryModal"); 
		Map qmap = new HashMap();
		qmap.put("queryobj", "role");
	    try
	    {
		    qmap.put("rolelist",queryMgr.getRoleResult(roleName, queryMode));
	    } catch(E5Exception ex)
		{
			logger.error("invoke [QueryRole]happen exception:", ex);
			return getErrorModelView("query.queryRole", ex.getMessage());
		}
		
		return new ModelAndView(roleResultView,"rolemap",qmap);
	}
	/**
	 * Runs all three searches with the same name and mode, using the list from getOrgResult as the
	 * accumulator. The result is organizations first, then roles, then users. If any search fails,
	 * nothing found so far is shown; only the error view is returned.
	 */
	public ModelAndView queryAll(HttpServletRequest req,
			HttpServletResponse res)
	{
		String queryName = req.getParameter("queryName");
		String queryMode = req.getParameter("queryModal");
		Map qmap = new HashMap();
		qmap.put("queryobj", "all");
		List list = null;
		try
		{
		    list = queryMgr.getOrgResult(queryName, queryMode);
		    list.addAll(queryMgr.getRoleResult(queryName, queryMode));
		    list.addAll(queryMgr.getUserResult(queryName, queryMode));
		    qmap.put("alllist",list);
		} catch(E5Exception ex)
		{
			logger.error("invoke [QueryRole]happen exception:", ex);
			return getErrorModelView("query.queryAll", ex.getMessage());
		}
		return new ModelAndView(allResultView,"allmap",qmap);
	}
	public void setAllResultView(String allResultView) {
		this.allResultView = allResultView;
	}
	public void setOrgResultView(String orgResultView) {
		this.orgResultView = orgResultView;
	}
	public void setRoleResultView(String roleResultView) {
		this.roleResultView = roleResultView;
	}
	public void setUserResultView(String userResultView) {
		this.userResultView = userResultView;
	}
	public void setQueryMgr(QueryManager queryMgr) {
		this.queryMgr = queryMgr;
	}
	public void setQueryForm(String queryForm) {
		this.queryForm = queryForm;
	}
	

}
