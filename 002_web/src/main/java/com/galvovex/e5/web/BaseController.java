/*
 * Base for Spring MVC controllers that fill a shared model map. handleRequest creates the map and
 * calls the subclass's handle, turning any exception into a "fail" entry in the "errors" list. It
 * then picks the view from control keys in the model or from viewName. The protected helpers read
 * typed request parameters with or without defaults, fetch the session user, load a resource
 * bundle from resourceFile, and write system log records whose operation and description can come
 * from that bundle. The output helpers write a body directly and close the writer, for handlers
 * that render no view.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.SysLog;
import com.galvovex.e5.sys.SysLogRecorder;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 功能： 请求基类。
 * Controller抽象类。
 */
public abstract class BaseController implements Controller {
	/**
	 * Optional; every use in this class checks it for null, so a controller with no logger set
	 * just logs nothing.
	 */
	protected Log log;
	/**
	 * When set, getAdminUser asks it for the user; when null, the session attribute "adminUser" is
	 * read instead.
	 */
	protected SessionAuth sessionAuth ;
	/**
	 * Default view, used when the model names none; when it is null and the model has no override,
	 * handleRequest returns null.
	 */
	protected String viewName;
	/**
	 * Base name of the bundle getResource loads; null disables bundle lookups, so reportByKey
	 * falls back to the class name and an empty description.
	 */
	protected String resourceFile;

	public void setResourceFile(String resourceFile){
		this.resourceFile = resourceFile;
	}

	public void setSessionAuth(SessionAuth sessionAuth) {
		this.sessionAuth = sessionAuth;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (log != null && log.isDebugEnabled()) {
			log.debug(this.getClass().getName() + ".viewName:" + viewName);
		}
		
		// Whatever handle put here before throwing is kept, and the error is appended to it.
		Map model=new HashMap();
		try{
			this.handle(request, response, model);
		}catch(Exception ex){
			if (log != null) {
				log.error(this.getClass().getName(), ex);
			}
			setError(model, "fail", ex.getMessage());
		}
		
		// Checked before @VIEWNAME@, so a model holding both keys still returns null and leaves
		// the response as handle wrote it.
		if(model.containsKey("@NOVIEW@")){
			if (log != null && log.isDebugEnabled()) {
				log.debug("View JSP Unused :" + this.getClass().getName());
			}
			return null;
		}
		
		if(model.containsKey("@VIEWNAME@")){
			if (log != null && log.isDebugEnabled()) {
				log.debug("Change View to:" + model.get("@VIEWNAME@") + "," + this.getClass().getName());
			}
			return new ModelAndView((String)model.get("@VIEWNAME@"),model);
		}
		if (viewName != null) {
			return new ModelAndView(viewName, model);
		}else{
			return null;
		}
	}

	protected abstract void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception ;
	
	/**
	 * Replaces any list already stored, so errors added earlier by the other setError are dropped.
	 */
	protected final void setError(Map model, List error) {
		model.put("errors", error);
	}

	protected final void setError(Map model, String key, String value) {
		// Appends to the list under "errors", creating it on first use; two calls give a list of
		// two ErrorMessage entries.
		List msgs=(List)model.get("errors");
		if (msgs==null){
			msgs=new ArrayList(1);
			model.put("errors", msgs);
		}
		msgs.add(new ErrorMessage(key,value));
	}

	
	/**
	 * Integer.parseInt throws NumberFormatException when the parameter is missing or not a number;
	 * the overload with a default catches that instead.
	 */
	protected final int getInt(HttpServletRequest req, String prm) {
		return Integer.parseInt(get(req, prm));
	}

	protected final String get(HttpServletRequest req, String prm) {
		return req.getParameter(prm);
	}

	protected final String get(HttpServletRequest req, String prm, String def) {
		String ret=get(req, prm);
		if (ret == null) {
			ret = def;
		}
		return ret;
	}

	/**
	 * Any parse failure, a missing parameter included, returns def: "abc" or "" gives def, while
	 * "7" gives 7.
	 */
	protected final int getInt(HttpServletRequest req, String prm, int def) {
		try {
			return Integer.parseInt(req.getParameter(prm));
		} catch (Exception ex) {
		}
		return def;
	}

	protected long getLong(HttpServletRequest req, String prm, long def) {
		try {
			return Long.parseLong(req.getParameter(prm));
		} catch (Exception ex) {
		}
		return def;
	}

	/**
	 * Reads "DocIDs" as one long; a list such as "12,13" fails to parse and yields 0, as does a
	 * missing value.
	 */
	protected long getDocID(HttpServletRequest req){
		return getLong(req,"DocIDs",0);
	}
	protected int getDocLibID(HttpServletRequest req) {
		return getInt(req,"DocLibID",0);
	}
	
	/**
	 * The attribute must be a String holding a number; otherwise the cast or the parse throws.
	 */
	protected final int getIntInSession(HttpServletRequest req, String prmName) {
		return Integer.parseInt((String) req.getSession().getAttribute(prmName));
	}
	

	protected final SysUser getUserInfo(HttpServletRequest req){
		return (SysUser)req.getSession().getAttribute("sysUser");
	}
	
	protected final SysUser getAdminUser(HttpServletRequest req){
		if (sessionAuth != null){
			return sessionAuth.getUserInfo(req);
		}
		return (SysUser)req.getSession().getAttribute("adminUser");
	}

	/**
	 * Uses the locale from Context, while the overload below uses the request's locale; a missing
	 * bundle prints the message and gives null.
	 */
	protected final ResourceBundle getResource(){
		if (resourceFile == null){
			return null;
		}
		try {
			return ResourceBundle.getBundle(resourceFile,Context.getLocale());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return null;
		}
	}
	
	protected final ResourceBundle getResource(HttpServletRequest request){
		if (resourceFile == null){
			return null;
		}
		try {
			return ResourceBundle.getBundle(resourceFile, request.getLocale());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return null;
		}
	}
	protected final void reportError(HttpServletRequest request,
			String operation, String appDescription) {
		SysLog sysLog = generateSysLog(request, operation, appDescription);
		SysLogRecorder.error(sysLog);
	}

	protected final void reportError(HttpServletRequest request,
			String opKey, String descKey, Object[] params) {
		reportByKey(true,request,opKey,descKey,params);
	}

	protected final void reportInfo(HttpServletRequest request,
			String operation, String appDescription) {
		SysLog sysLog = generateSysLog(request, operation, appDescription);
		SysLogRecorder.info(sysLog);
	}

	protected final void reportInfo(HttpServletRequest request,
			String opKey, String descKey, Object[] params) {
		reportByKey(false, request, opKey, descKey, params);
	}
	
	/**
	 * A missing key or any other lookup failure gives null instead of an exception, which
	 * reportByKey relies on for its fallbacks.
	 */
	protected String getValue(ResourceBundle resource, String key) {
		try {
			return resource.getString(key);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Example: with bundle text "{0} deleted" under descKey and params {"5"}, the description
	 * becomes "5 deleted". With no bundle, the operation is the class name and the description is
	 * empty.
	 */
	private void reportByKey(boolean error,HttpServletRequest request,String opKey,
			String descKey, Object[] params) {
		String operation = null;
		String description = null;
		ResourceBundle resource = getResource();
		if (resource != null) {
			operation = getValue(resource, opKey);
			description = getValue(resource, descKey);
			if (params != null && description != null){
				description = MessageFormat.format(description,params);
			}
		}
		if (operation==null){
			operation = this.getClass().getName();
		}
		if (description == null){
			description = "";
		}
		if (error){
			this.reportError(request,operation,description);
		}else{
			this.reportInfo(request,operation,description);
		}
	}
	
	/**
	 * Operator and host come from getAdminUser, and stay empty when it finds no user. AppDescription
	 * is always "-".
	 */
	protected SysLog generateSysLog(HttpServletRequest request, String operation,
			String appDescription) {
		SysLog sysLog = new SysLog();
		sysLog.setDescription(appDescription);
		sysLog.setOperation(operation);
		sysLog.setAppDescription("-");
		sysLog.setFinishTime(this.getNow());
		SysUser user = this.getAdminUser(request);
		if (user != null) {
			sysLog.setOperator(user.getUserName());
			sysLog.setUserHost(user.getIp());
		}
		return sysLog;
	}

	/**
	 * Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, which is stored as the
	 * finish time text.
	 */
	private String getNow() {
		return new Timestamp((new Date()).getTime()).toString();
	}
	
	/**
	 * Sets the content type before getWriter so the UTF-8 charset applies to the writer; closing
	 * the writer ends the body, so only one call per response.
	 */
	protected void output(String result, HttpServletResponse response,
			boolean xml) throws Exception {
		if (xml)
			response.setContentType("text/xml; charset=UTF-8");
		else
			response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		if (xml)
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write(result);
		out.close();
	}

	/**
	 * 屏幕输出指定的文本
	 * @param txt 输出文本
	 */
	protected void output(String txt, HttpServletResponse response)
			throws Exception {
		this.output(txt, response, false);
	}

	/**
	 * Same as output, but with a JSON content type and no XML prolog.
	 */
	protected void outputJson(String json, HttpServletResponse response)
			throws Exception {
		response.setContentType("application/json; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write(json);
		out.close();
	}
}
