/*
 * Builds SysLog entries for the current request's user and hands them to SysLogRecorder as error
 * or info. The key-based overloads look up the operation and description text in a resource bundle
 * for the context locale and fill placeholders with MessageFormat, while the plain overloads take
 * the text as given. The user comes from the SessionAuth bean when one is set, else from the
 * session attribute "adminUser".
 */
package com.galvovex.e5.web.util;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.SysLog;
import com.galvovex.e5.sys.SysLogRecorder;
import com.galvovex.e5.web.SessionAuth;
import com.galvovex.e5.web.SysUser;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * 记录日志类。
 */

public class Report {
	private SessionAuth sessionAuth = null;
	private String resourceFile = null;
	/**
	 * Package-private, so outside this package instances come from ReportFactory.
	 */
	Report(){
		super();
	}
	public final void reportError(HttpServletRequest request,String operation,String description) {
		SysLogRecorder.error(generateSysLog(request,operation,description));
	}
	public final void reportError(HttpServletRequest request,String opKey,String descKey,Object[] params) {
		reportByKey(true, request, opKey, descKey,params);
	}
	public final void reportInfo(HttpServletRequest request,String operation,String description) {
		SysLogRecorder.info(generateSysLog(request,operation,description));
	}
	public final void reportInfo(HttpServletRequest request,String opKey,String descKey,Object[] params) {
		reportByKey(false, request, opKey, descKey, params);
	}
	private void reportByKey(boolean isError, HttpServletRequest request, String operationKey, String descriptionKey,Object[] params){
		String operation = null;
		String description = null;
		ResourceBundle bundle = getResource();
		if (bundle != null) {
			// ResourceBundle.getString throws MissingResourceException for an unknown key, and
			// that exception leaves this method.
			operation = bundle.getString(operationKey);
			description = bundle.getString(descriptionKey);
			if (params != null) {
				// For example, the description "app {0} item {2}" with params {7, "p", "i", "v"}
				// becomes "app 7 item i".
				description = MessageFormat.format(description, params);
			}
		}
		// Without a resource file the operation stays null and the description becomes empty.
		if (description == null) {
			description = "";
		}
		if (isError) {
			reportError(request, operation, description);
		} else {
			reportInfo(request, operation, description);
		}
	}
	private SysLog generateSysLog(HttpServletRequest request,String operation,String description) {
		SysLog sysLog = new SysLog();
		sysLog.setDescription(description);
		sysLog.setOperation(operation);
		sysLog.setAppDescription("-");
		// Timestamp.toString gives the local time in the form yyyy-mm-dd hh:mm:ss.fffffffff.
		sysLog.setFinishTime(getNow());
		SysUser user=getUserInfo(request);
		sysLog.setOperator(user.getUserName());//操作员姓名
		sysLog.setUserHost(user.getIp());//IP地址
		return sysLog;
	}
	private String getNow() {
		return new Timestamp((new Date()).getTime()).toString();
	}
	private final SysUser getUserInfo(HttpServletRequest request) {
		if (sessionAuth != null) {
			return sessionAuth.getUserInfo(request);
		} else {
			return (SysUser) request.getSession().getAttribute("adminUser");
		}
	}
	private final ResourceBundle getResource() {
		if (resourceFile == null) {
			return null;
		}
		// Looked up on every report, so a changed Context locale takes effect on the next call.
		return ResourceBundle.getBundle(resourceFile, Context.getLocale());
	}
	public void setResourceFile(String resourceFile) {
		this.resourceFile = resourceFile;
	}
	public void setSessionAuth(SessionAuth sessionAuth) {
		this.sessionAuth = sessionAuth;
	}
}
