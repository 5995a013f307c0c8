/*
 * Serves as the abstract base for the flow-management controllers. Subclasses implement
 * handleRequest and inherit helpers for reading request parameters, for collecting form errors
 * into a model map under the "errors" key, and for writing system log entries. generateSysLog
 * builds each log entry, stamping the current time and, through the injected SessionAuth, the
 * user's name and IP; the entry then goes to SysLogRecorder as an error or as info. The keyed
 * report methods first look up text in the i18n.e5flow bundle for the context locale and format
 * it, then follow the same path. setAuth must be called before any report method runs.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.SysLog;
import com.galvovex.e5.sys.SysLogRecorder;
import com.galvovex.e5.web.ErrorMessage;
import com.galvovex.e5.web.SessionAuth;
import com.galvovex.e5.web.SysUser;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 此类为流程管理对外接口的基础类实现
 * <p>
 * 该类提供的主要功能是插入系统日志：根据用户的行为得到的结果往系统日志里插入相关信息。
 * <p>
 */
public abstract class CommonController implements Controller {
	/**
	 * Operation codes 0 to 2 choose the outer switch in getData. The content codes below start
	 * again at 0 and choose its inner switch, so the two sets share values.
	 */
	static final int ADD = 0;
	static final int DEL = ADD + 1;
	static final int EDIT = DEL + 1;
	static final int FLOW = 0;
	static final int FLOWNODE = FLOW + 1;
	static final int PROC = FLOWNODE + 1;
	static final int unPROC = FLOWNODE + 1;
	static final int OP = PROC + 1;
	static final int ICON = OP +1;
	static final int SEQ = ICON + 1;
	static final int UNFLOW = SEQ + 1;
	// 处理跳转操作类型
	static final int JUMP = UNFLOW + 1;
	static final int SEQUNFLOW = JUMP + 1;
    /**
     * 系统日志管理类的引用
     */
    protected Log             log;
    /**
     * View names set through the setters; subclasses such as FlowListController pass successView
     * to ModelAndView.
     */
    protected String          successView;
    protected String          errView;
    /**
     * getUserInfo reads the user through this reference, and so does every report method, so it
     * must be set before they run.
     */
    protected SessionAuth          auth;

    /**
     * 设置系统日志
     * @param log Log实例
     */
    public void setLog(Log log){
        this.log=log;
    }

    /**
     * 成功后显示的页面名称
     * @return 返回页面名称
     */
    public String getSuccessView() {
        return successView;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    /**
     * 出错时返回的页面名称
     * @return 返回页面名称
     */
    public String getErrView() {
        return errView;
    }

    public void setErrView(String errView) {
        this.errView = errView;
    }

    
    /**
     * 一次处理Http请求
     * 
     * @param req
     *            请求信息
     * @param resp
     *            回应信息
     * @throws Exception
     *             处理异常
     * @return ModelAndView对象
     */
    public abstract ModelAndView handleRequest(HttpServletRequest req,
        HttpServletResponse resp) throws Exception;

    /**
     * 将错误信息列表返回到请求中去
     * @param model 返回的结果
     * @param error 错误信息，存放在List中
     */
    protected final void setError(Map model, List error) {
        // Replaces any list already stored, including errors added one by one through the other
        // overload.
        model.put("errors", error);
    }

    /**
     * 将单个错误返回到请求区去
     * @param model 返回的结果
     * @param errField 错误的域信息
     * @param errMessage 错误信息
     */
    @SuppressWarnings("unchecked")
	protected final void setError(Map model, String errField, String errMessage) {
        // The list is created lazily with capacity 1 and stored before the add, so later calls
        // append to the same list.
        List error = (List) model.get("errors");
        if (error == null) {
            error = new ArrayList(1);
            model.put("errors", error);
        }

        ErrorMessage em = new ErrorMessage(errField, errMessage);
        error.add(em);
    }

	public void setAuth(SessionAuth auth) {
		this.auth = auth;
	}

	protected final int getInt(HttpServletRequest request, String id) {
		// There is no default here: a missing parameter reaches Integer.parseInt as null and
		// throws NumberFormatException to the caller.
		return Integer.parseInt(request.getParameter(id));
	}
	
	protected final int getInt(HttpServletRequest request, String id,int defaultValue) {
		try {
			// Any failure, whether the parameter is missing or non-numeric, yields defaultValue;
			// for example "12a" with default 0 returns 0.
			return Integer.parseInt(request.getParameter(id));
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	protected final int getIntInSession(HttpServletRequest request, String id) {
		// The session attribute must be stored as a String of digits; it is parsed on every call.
		return Integer.parseInt((String)request.getSession().getAttribute(id));
	}
	
	protected final SysUser getUserInfo(HttpServletRequest request) {
		return auth.getUserInfo(request);
	}
	
	/**
	 * Base name of the message bundle. If it is set to null, getResource returns null and
	 * reportByKey logs empty text.
	 */
	protected String resourceFile = "i18n.e5flow";
	
	protected final ResourceBundle getResource() {
		if (this.resourceFile == null)
			return null;
		// Looked up on each call with the locale from Context, so the text follows the current
		// locale; ResourceBundle.getBundle throws MissingResourceException when no bundle matches.
		return ResourceBundle.getBundle(this.resourceFile, Context.getLocale());
	}

	/**
     * 错误日志
     * <p>
     * @param sName 报错信息发生的地方
     * <p>
     * @param sDescription 错误描述
     *
     */
	protected final void reportError(HttpServletRequest req,
			String sName,String sDescription) {
		// Writes the text as given, with no resource lookup or formatting.
		SysLogRecorder.error(
				generateSysLog(req,sName,sDescription));
	}
    
    /**
     * 错误日志
     * <p>
     * @param sNameKey 根据此key到国际资源文件里查报错信息发生的地方
     * <p>
     * @param sDescriptionKey 根据此key到国际资源文件里查错误描述
     * <p>
     * @param params 格式化错误描述的参数
     *
     */
	protected final void reportError(HttpServletRequest req,
			String sNameKey, String sDescriptionKey, Object[] params) {
    	// Delegates with isError true; reportByKey resolves both keys and ends in the
    	// three-argument reportError.
    	reportByKey(true, req, sNameKey, sDescriptionKey, params);
	}
    
    /**
     * 记录一般信息日志
     * @param sName 报错信息发生的地方 
     * @param sDescription 错误描述
     * @param req User的请求信息
     */
	protected final void reportInfo(HttpServletRequest req,
	        String sName,String sDescription){	    
	    SysLogRecorder.info(
	        this.generateSysLog(req,sName,sDescription));
	}
    
    /**
     * 记录一般信息日志
     * @param sName 根据此key到国际资源文件里查信息发生地点
     * @param sDescription 根据此key到国际资源文件里查信息描述
     * @param Params 格式化描述的参数
     * @param req User的请求信息
     */
	protected final void reportInfo(HttpServletRequest req,
			String sName, String sDescription,
		Object[] Params){
    	// Same path as the keyed reportError, but with isError false, so it ends in the
    	// three-argument reportInfo.
    	reportByKey(false, req, sName, sDescription, Params);

	}

	/**
     * 从资源中得到运行结果描述，进行formate，然后记录日志
     *
     * @param isError 是否记录为错误日志
     * @param req HttpServletRequest
     * @param name 操作名称的资源key
     * @param description 描述的资源key
     * @param params 格式化描述的参数
     */
    private void reportByKey(boolean isError, HttpServletRequest req, String name, String description, Object[] params) {
		// Both texts start empty, so a missing bundle still produces a log entry with a blank
		// operation and description.
		String sName = "";
		String sDescription = "";
		ResourceBundle resource = this.getResource();
		if (resource != null) {
			// If either key is missing, the exception is logged and the lookup stops; sName may
			// already hold its text while sDescription stays empty.
			try {
				sName = resource.getString(name);
				sDescription = resource.getString(description);
			}
			catch (Exception ex) {
				log.error("[reportByKey]:get ResourceBundle File Error!");
			}
			// Formatting runs even when the lookup failed. For example, with params {"Main", 3} a
			// bundle text "Flow {0} has {1} nodes" becomes "Flow Main has 3 nodes".
			if (params != null) {
				sDescription = MessageFormat.format(sDescription, params);
			}
		}
		if (sName == null)
			sName = this.getClass().getName();
		if (sDescription == null)
			sDescription = "";

		// Calls the three-argument overloads, which take plain text, so control never returns into
		// reportByKey.
		if (isError)
			this.reportError(req, sName, sDescription);
		else
			this.reportInfo(req, sName, sDescription);
    }

	private SysLog generateSysLog(HttpServletRequest req, String name, String description){
    	// All fields are filled first, and makeDBInsertable is called last on the finished record.
    	SysLog sysLog = new SysLog();
    	
    	sysLog.setDescription(description);
    	sysLog.setOperation(name);
    	// The application description is always the fixed placeholder "-".
    	sysLog.setAppDescription("-");
    	sysLog.setFinishTime(this.getNow());
    	
		// Operator and host stay unset when no user is found for the request.
		SysUser user=this.getUserInfo(req);
    	if (user != null) {
    		sysLog.setOperator(user.getUserName());
    		sysLog.setUserHost(user.getIp());
    	}
    	
    	sysLog.makeDBInsertable();
    	return  sysLog;
     }
    
	/**
	 * 获取当前日期的字符串形式.
	 */
	private String getNow(){
		// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff in the default time
		// zone.
		return new Timestamp(new Date().getTime()).toString();
	}

	/**
	 * Returns null when the pair of codes has no case, for example ADD with JUMP or SEQ, or an
	 * unknown optype.
	 */
	protected Object[] getData(HttpServletRequest req,int optype, int contentType) {
		Object[] objs = null;
		int docType = 0;
		// ControllerHelper.parseInt catches its own errors and returns Integer.MIN_VALUE. A
		// missing or non-numeric parameter therefore leaves Integer.MIN_VALUE in these ids, not 0,
		// and these catch blocks do not fire on parse failures.
		try{ docType = ControllerHelper.parseInt(req.getParameter("docTypeID"));} catch(Exception ex){}
		int flowID = 0;
		try{ flowID = ControllerHelper.parseInt(req.getParameter("flowID"));} catch(Exception ex){}
		int flownodeID = 0;
		try{ flownodeID = ControllerHelper.parseInt(req.getParameter("flowNodeID"));} catch(Exception ex){}
		int procID = 0;
		try{ procID = ControllerHelper.parseInt(req.getParameter("procID"));} catch(Exception ex){}
		int opID = 0;
		try{ opID = ControllerHelper.parseInt(req.getParameter("operationID"));}catch(Exception ex){}
		int iconID = 0;
		try{
			iconID = ControllerHelper.parseInt(req.getParameter("iconID"));
		}catch(Exception ex){}
		int procType = 0;
		String strProcType = "";
		try{
			procType=ControllerHelper.parseInt(req.getParameter("procType"));
			// Codes 1 to 3 map to DO, GO and BACK, and 4 maps to JUMP; procType=3 gives "BACK".
			// Any other value, including Integer.MIN_VALUE from a missing parameter, leaves the
			// empty string.
			if(procType>0&& procType<4){
				switch (procType) {
				case 1:
					strProcType="DO";
					break;
				case 2:
					strProcType="GO";
					break;
				case 3:
					strProcType="BACK";
					break;
				}
			}else if(procType==4){
				strProcType="JUMP";
			}
		}catch(Exception ex){}
		// Missing names become empty strings, so the name fields of the result are never null.
		String flowname = ControllerHelper.parseNull(req.getParameter("flowName"));
		String nodeName = ControllerHelper.parseNull(req.getParameter("flowNodeName"));
		String procName = ControllerHelper.parseNull(req.getParameter("procName"));
		String opName = ControllerHelper.parseNull(req.getParameter("operationName"));
		String iconName = ControllerHelper.parseNull(req.getParameter("fileName"));

		// Each case builds an array in a fixed order. For example, EDIT with FLOW and a request of
		// docTypeID=5, flowID=9, flowName=A gives {5, 9, "A"}.
		switch (optype) {
		case CommonController.ADD: {
			switch(contentType) {
			case CommonController.FLOW:
				objs = new Object[] {new Integer(docType), flowname};
				break;
			case CommonController.FLOWNODE:
				objs = new Object[] {new Integer(flowID),nodeName };
				break;
			case CommonController.UNFLOW:
				objs = new Object[] {new Integer(docType), procName};
				break;
			case CommonController.PROC:
				// The proc type is passed in its text form, such as "GO", not as the numeric code.
				objs = new Object[]{new Integer(flownodeID), procName,strProcType};
				break;
			case CommonController.OP:
				objs = new Object[]{new Integer(docType),opName};
				break;
			case CommonController.ICON:
				objs = new Object[]{iconName};
			}			
			break;
		}
		case CommonController.DEL: {
			switch(contentType) {
			case CommonController.FLOW:
				objs = new Object[] {new Integer(docType), new Integer(flowID)};
				break;
			case CommonController.FLOWNODE:
				objs = new Object[] {new Integer(flowID), new Integer(flownodeID)};
				break;
			case CommonController.UNFLOW:
				objs = new Object[] {new Integer(docType), new Integer(procID)};
				break;
			case CommonController.PROC:
				objs = new Object[]{new Integer(flownodeID), strProcType};
				break;
			case CommonController.JUMP:
				objs = new Object[]{new Integer(flownodeID), new Integer(procID)};
				break;
			case CommonController.OP:
				objs = new Object[]{new Integer(docType), new Integer(opID)};
				break;
			case CommonController.ICON:
				objs = new Object[]{new Integer(iconID)};
				break;
			}		
			break;
		}
		case CommonController.EDIT: {
			switch(contentType) {
			case CommonController.FLOW:
				objs = new Object[] {new Integer(docType), new Integer(flowID), flowname};
				break;
			case CommonController.FLOWNODE:
				objs = new Object[]{new Integer(flowID),new Integer(flownodeID),nodeName};
				break;
			case CommonController.UNFLOW:
				objs = new Object[] {new Integer(docType), new Integer(procID), procName};
				break;
			case CommonController.SEQUNFLOW:
				objs = new Object[]{new Integer(docType)};
				break;
			case CommonController.PROC:
				objs = new Object[]{new Integer(flownodeID),strProcType};
				break;
			case CommonController.JUMP:
				objs = new Object[]{new Integer(flownodeID), new Integer(procID), procName};
				break;
			case CommonController.OP:
				objs = new Object[]{new Integer(docType),new Integer(opID),opName};
				break;
			case CommonController.ICON:
				objs = new Object[]{new Integer(iconID),iconName};
				break;
			case CommonController.SEQ:
				objs = new Object[]{new Integer(flownodeID)};
				break;
			}		
			break;
		}

		}
		return objs;
	}
}
