/*
 * Serves the system configuration admin pages: each public handler reads request parameters and
 * calls the injected SysConfigManager or AppManager. Handlers that render a page return a
 * ModelAndView whose view name comes from a URL field filled by its setter. Add and update write a
 * script to the response that makes the parent frame refresh and hide the form frame, and delete
 * writes "1" on success; these three then return null because the response is already written.
 * Failures are logged and reported with message keys through the inherited reportError, and every
 * handler except delete and urlValidate turns them into the inherited error view.
 */
package com.galvovex.e5.web.sysconfig.controller;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.commons.HttpClient;
import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.SysConfig;
import com.galvovex.e5.sys.SysConfigManager;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;
import com.galvovex.e5.web.org.controller.FormBeanMgr;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SysConfigureMgrActionDelegate extends DelegateBase{
	/**
	 * The five view names start empty and are filled by their setters; each handler passes its
	 * field unchanged to ModelAndView, so an unset one yields an empty view name.
	 */
	private String sysConfigList="";//配置项信息列表URL
	private String sysConfigForm="";//配置项信息表单URL
	private String sysConfigBar="";//配置项信息导航条URL
	private String indexView = "";//配置项首页URL
	private String urlValidate="";//url有效验证URL
	
	private Log logger=null;
	private SysConfigManager sysConfigMgr=null;
	private AppManager appMgr=null;
	
	
	public void setSysConfigMgr(SysConfigManager sysConfigMgr) {
		this.sysConfigMgr = sysConfigMgr;
	}
	public void setLogger(Log logger) {
		this.logger = logger;
	}	
	
	public void setSysConfigForm(String sysConfigForm) {
		this.sysConfigForm = sysConfigForm;
	}

	public void setSysConfigList(String sysConfigList) {
		this.sysConfigList = sysConfigList;
	}

	public void setUrlValidate(String urlValidate) {
		this.urlValidate = urlValidate;
	}

	/**
	 *  加载首页框架
	 */
	public ModelAndView index(HttpServletRequest req, HttpServletResponse res) {
		
		return new ModelAndView(indexView);
	}

	public void setIndexView(String indexView) {
		this.indexView = indexView;
	}	
	
	
	
	/**
	 * 显示Bar
	 */
	public ModelAndView sysConfigBar(HttpServletRequest req, HttpServletResponse res) {
		App appAr[] =null;
		try{
		 // The full application array goes to the bar view as "applist".
		 appAr=appMgr.get();
		}catch(E5Exception ex){
			logger.error("invoke [sysConfigList] happen exception:", ex);
			return getErrorModelView("sysconfig.sysConfigBar", ex.getMessage());
		}
		return new ModelAndView(sysConfigBar,"applist",appAr);
	}	

	
	/**
	 * 根据应用代码值列出所有相关的配置项信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView sysConfigList(HttpServletRequest req, HttpServletResponse res) {
		Map<String,SysConfig[]> sysConfigAr=null;
		// A request without appID falls back to DEFAULT_APPID, which is 0.
		int appID = StringValueUtils.getInt(req.getParameter("appID"), DEFAULT_APPID);
		try{
			sysConfigAr=sysConfigMgr.getAppProjectSysConfigs(appID);
		}catch(E5Exception ex){
			logger.error("invoke [sysConfigList] happen exception:"+ex.toString());
			return getErrorModelView("sysconfig.sysConfigList", ex.getMessage());
		}
		// The map of String to SysConfig arrays reaches the view under the key "sysconfiglist".
		return new ModelAndView(sysConfigList,"sysconfiglist",sysConfigAr);
	}
	
	/**
	 * 进入配置修改界面，同时初始化参数
	 * 如果参数为0则添加，否则修改
	 */
	public ModelAndView configItemForm(HttpServletRequest req, HttpServletResponse res) {
		// An id of 0 selects the add case; any other id loads the stored item.
		int sysConfigID = StringValueUtils.getInt(req.getParameter("sysConfigID"));
		SysConfig sysConfig= null;
		try{
			if(sysConfigID==0){
				int appID = StringValueUtils.getInt(req.getParameter("appID"), DEFAULT_APPID);
				// For the add case nothing is read from storage: a blank SysConfig carries only
				// the chosen appID and id 0, so the form opens empty for that application.
				sysConfig= new SysConfig();
				sysConfig.setAppID(appID);
				sysConfig.setSysConfigID(0);
			}else{
				sysConfig=sysConfigMgr.get(sysConfigID);
			}
		}catch(E5Exception ex){
			logger.error("invoke [configItemForm] happen exception:",ex);
			return getErrorModelView("sysconfig.configItemForm", ex.getMessage());
		}
		return new ModelAndView(sysConfigForm,"sysconfig",sysConfig);
	}
	
	/**
	 * 刷新list页面
	 */
	private void refreshList(PrintWriter out)throws Exception{
		//刷新list页面
		out.write("<script>parent.refreshPage();</script>");
		// Runs after refreshPage, so the list reloads before the form frame is hidden.
		out.write("<script>parent.hiddenFrame();</script>");
	}
	
	
	/**
	 * 添加配置项信息
	 */
	public ModelAndView addConfigItem(HttpServletRequest req, HttpServletResponse res) {

		SysConfig sysConfig=FormBeanMgr.getSysConfigBean(req);


		// Built before the try so the success and failure reports share the same parameters:
		// appID, project, item and a shortened value.
		Object[] objs=getOutputParameter(sysConfig);
		
		
		try{
			sysConfigMgr.create(sysConfig);
			this.reportInfo(req, "info.sys.config.add", "info.sys.config.add.desc", objs);
			PrintWriter out = res.getWriter();
			refreshList(out);
			// Closing the writer commits the script, and the null return tells Spring MVC that no
			// view needs rendering.
			out.close();
		}catch(Exception ex){
			this.reportError(req, "error.sys.config.add", "error.sys.config.add.desc", objs);
			logger.error("invoke:[addConfigItem] exception ", ex);			
			return getErrorModelView("sysconfig.addConfigItem", ex.getMessage());
		}
		
		
		
		return null;
	}
	
	/**
	 * 删除配置项信息
	 */
	public ModelAndView delConfigItem(HttpServletRequest req, HttpServletResponse res) {
		int sysConfigID = StringValueUtils.getInt(req.getParameter("sysConfigID"),0);

		// Ids of 0 or below skip the delete and are only logged, leaving the response body empty.
		if(sysConfigID>0){
			try{
				sysConfigMgr.delete(sysConfigID);
				this.reportInfo(req, "info.sys.config.delete", "info.sys.config.delete", new Object[]{new Integer(sysConfigID)});
				
				PrintWriter out = res.getWriter();
				// The caller reads "1" as success; when the delete fails nothing is written and
				// only the error report and log remain.
				out.write("1");//删除成功
				out.close();
			}catch(Exception ex){
				this.reportError(req, "error.sys.config.delete", "error.sys.config.delete", new Object[]{new Integer(sysConfigID)});
				logger.error("invoke:[addConfigItem] exception ", ex);			
			}
		}else{
			logger.error("invoke:[addConfigItem] error,the parameter is not correct");
		}
		
		
		
		return null;
	}		

	
	
	/**
	 * 更新配置项信息
	 */
	public ModelAndView updateConfigItem(HttpServletRequest req, HttpServletResponse res) {

		SysConfig sysConfig=FormBeanMgr.getSysConfigBean(req);


		// Same parameter order as in addConfigItem, so the update message keys can use the same
		// placeholders.
		Object[] objs=getOutputParameter(sysConfig);
		
		try{
			sysConfigMgr.update(sysConfig);
			this.reportInfo(req, "info.sys.config.update", "info.sys.config.update.desc", objs);
			
			PrintWriter out = res.getWriter();
			refreshList(out);
			out.close();
		}catch(Exception ex){
			this.reportError(req, "error.sys.config.update", "error.sys.config.update.desc", objs);
			logger.error("invoke:[updateConfigItem] exception ", ex);			
			return getErrorModelView("sysconfig.updateConfigItem", ex.getMessage());
		}
		
		
		return null;
	}		
	
	/**
	 * url有效性验证: whether the address answers, without its body
	 */
	public ModelAndView urlValidate(HttpServletRequest req, HttpServletResponse res) {
		// An empty result means doGet threw nothing; otherwise the view gets "urlValidateError:"
		// followed by the exception message.
		String rtnStr = "";
		String url = req.getParameter("value");
    	try {
    		HttpClient.doGet(url);
		} catch (Exception e) {
			rtnStr = "urlValidateError:" +e.getMessage();
		}
		
		return new ModelAndView(urlValidate,"urlValidate",rtnStr);
	}
	
	

	public void setAppMgr(AppManager appMgr) {
		this.appMgr = appMgr;
	}
	
	
	public void setSysConfigBar(String sysConfigBar) {
		this.sysConfigBar = sysConfigBar;
	}
	


	/**
	 * Only values longer than 128 characters are cut, and then to their first 64: a 200-character
	 * value keeps characters 0 to 63, while a 128-character value stays whole.
	 */
	private Object[] getOutputParameter(SysConfig sysConfig){
		String value = sysConfig.getValue();
		if(value.length()>128){
			value = value.substring(0,64);   
		}
		return new Object[]{new Integer(sysConfig.getAppID()),sysConfig.getProject(),sysConfig.getItem(),value};
	}
	/**
	 * Used as the fallback appID in sysConfigList and in the add case of configItemForm.
	 */
	public static final int DEFAULT_APPID = 0;

}
