/*
 * Spring controller for the application-template admin page, where the request's "invoke"
 * parameter selects an action that uploads, loads, exports, unloads or deletes template XML files,
 * or runs a system upgrade. An uploaded file goes through UploadFileToServer into templateDir and
 * then into appTemplateManager; load, export and unload act on the application named by the AppID
 * parameter. Most successful actions end by rebuilding the page model in appSysForm, which lists
 * one template file, all applications and any available upgrade version. The string fields and the
 * two managers are injected through setters and must be set before requests arrive.
 */
package com.galvovex.e5.web.app.controller;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.app.template.AppTemplateManager;
import com.galvovex.e5.app.upgrade.Upgrader;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.web.app.UploadFileToServer;
import com.galvovex.e5.web.app.XmlFilenameFilter;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ApplicationSystemAction extends DelegateBase{

	// 保存应用模板目录
	private String uploadForm = "";
	/**
	 * Directory where uploaded templates are written, listed and deleted; when empty, uploads go
	 * to the working directory and the listing is skipped.
	 */
	private String templateDir = "";
	/**
	 * View name returned as-is for invoke=uploadtemplateform.
	 */
	private String templateFrom = "";
	private AppTemplateManager appTemplateManager = null;
	private AppManager appManager = null;



	public void setTemplateDir(String templateDir) {
		this.templateDir = templateDir;
	}

	public void setUploadForm(String uploadForm) {
		this.uploadForm = uploadForm;
	}
	/**
	 * 请求调度方法
	 * 
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 */
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) {
		String invoke = request.getParameter("invoke");
		// A missing invoke parameter shows the main form; an unknown value falls through to return
		// null with nothing written.
		if ((invoke == null) || (invoke.equals("appSysForm")))
			return appSysForm(request);
		if (invoke.equals("upload")) {
			return uploadApp(request);
		} else if (invoke.equals("export")) {
			return exportApp(request, response);
		} else if (invoke.equals("download")) {
			return downloadApp(request);
		}else if (invoke.equals("deletetemplate")) {
			// Its result is dropped: the "1" or "0" already written to the response is the answer,
			// and the dispatcher returns null.
			deleteXmlFile(request,response);
		}else if(invoke.equals("uploadtemplate")){
			return uploadTempleFile(request);
		}else if(invoke.equals("uploadtemplateform")){
			return new ModelAndView(templateFrom);
		}else if (invoke.equals("upgrade")) {
			return upgrade(request);
		}
		return null;
	}
	
	
	private ModelAndView uploadTempleFile(HttpServletRequest req){
		//把XML文件上传带服务器的template目录下
		UploadFileToServer upFileSvr = new UploadFileToServer();
		// Null covers every upload failure (no file field, not .xml, I/O error), so all of them
		// lead to the same error view.
		String filename = upFileSvr.uploadFileToServer(templateDir, req);
		if (filename == null) {
			reportInfo(req, "error.app.subsystem.upload",
					"error.app.subsystem.upload.desc", new Object[] { "" });
			return getErrorModelView("app.uploadTempleFile",
					"select file is not correct!!!");
		}
		try {
			// Loads the saved file with application ID 0, whereas uploadApp passes the posted
			// AppID.
			appTemplateManager.load(0, filename);
			reportInfo(req, "info.app.subsystem.upload",
					"info.app.subsystem.upload.desc", new Object[] { filename });
		} catch (E5Exception ex) {
			log.error("invoke [uploadApp] happen exception:", ex);
			reportError(req, "error.app.subsystem.upload",
					"error.app.subsystem.upload.desc", new Object[] { filename });
			return getErrorModelView("app.uploadApp", ex.getMessage());
		}
		return appSysForm(req);
	}

	/**
	 * 上传应用导致应用模块数据的改变
	 * 
	 * @param req
	 *            请求
	 * @return
	 */
	private ModelAndView uploadApp(HttpServletRequest req) {
		String tempFile = req.getParameter("Template");
		int appID = StringValueUtils.getInt(req.getParameter("AppID"));

		try {
			// Template is used as a file path taken straight from the request, such as one from
			// the list appSysForm shows.
			appTemplateManager.load(appID, tempFile);
		} catch (E5Exception ex) {
			log.error("invoke [uploadApp] happen exception:", ex);
			return getErrorModelView("app.uploadApp", ex.getMessage());
		}
		return appSysForm(req);
	}

	/**
	 * 导出应用模板
	 * 
	 * @param req
	 *            请求
	 * @param res
	 *            响应
	 * @return 无返回
	 */
	private ModelAndView exportApp(HttpServletRequest req,
			HttpServletResponse res) {
		int appID = StringValueUtils.getInt(req.getParameter("AppID"));

		try {
			// The template XML is written to the response as a GBK-encoded attachment, and the
			// method returns null so no view is rendered over the downloaded body.
			String xmlStr = appTemplateManager.exportTemplate(appID);
			res.setHeader("Cache-Control", "");
			res.setContentType("text/xml;charset=GBK"); // 设置内容类型

			res.setHeader("Content-Disposition",
					"attachment;filename=E5SubSystem.xml");
			OutputStream out = res.getOutputStream();
			out.write(xmlStr.getBytes("GBK"));
			// 输出内容
			reportInfo(req, "info.app.subsystem.export.template",
					"info.app.subsystem.export.template.desc",
					new Object[] { new Integer(appID) });
		} catch (E5Exception ex) {
			log.error("invoke [exportApp] happen exception:", ex);
			reportError(req, "error.app.subsystem.export.template",
					"error.app.subsystem.export.template.desc",
					new Object[] { new Integer(appID) });
			return getErrorModelView("app.exportApp", ex.getMessage());
		} catch (Exception ex2) {
			reportError(req, "error.app.subsystem.export.template",
					"error.app.subsystem.export.template.desc",
					new Object[] { new Integer(appID) });
			log.error("invoke:[exportApp]", ex2);
			return getErrorModelView("app.exportApp", ex2.getMessage());
		}
		return null;
	}

	/**
	 * 根据应用ID下载应用模板
	 */

	private ModelAndView downloadApp(HttpServletRequest req) {
		int appID = StringValueUtils.getInt(req.getParameter("AppID"));
		try {
			// Calls unload for the application and then shows the refreshed form.
			appTemplateManager.unload(appID);

			reportInfo(req, "info.app.subsystem.download",
					"info.app.subsystem.download.desc", new Object[] { new Integer(appID) });
		} catch (E5Exception ex) {
			log.error("invoke [downloadApp] happen exception:", ex);
			reportError(req, "error.app.subsystem.download",
					"error.app.subsystem.download.desc",
					new Object[] { new Integer(appID) });
			return getErrorModelView("app.downloadApp", ex.getMessage());
		} catch (Exception ex2) {
			log.error("invoke:[downloadApp]", ex2);
			reportError(req, "error.app.subsystem.download",
					"error.app.subsystem.download.desc",
					new Object[] { new Integer(appID) });
			return getErrorModelView("app.downloadApp", ex2.getMessage());
		}
		return appSysForm(req);
	}
	
	/**
	 * 根据删除XML文件
	 * 
	 * @param req
	 *            请求
	 * @return 无返回
	 */
	private ModelAndView deleteXmlFile(HttpServletRequest req,HttpServletResponse res) {
		String xmlFile=req.getParameter("Template");
		PrintWriter out = null;

		try {
			out  = res.getWriter();
			// Both paths are canonicalised before the ancestor check, so forms like "a/../b" and
			// relative paths compare by their resolved location; a relative Template value
			// resolves against the working directory, not templateDir.
			File baseDir = new File(templateDir).getAbsoluteFile().getCanonicalFile();
			File file = new File(xmlFile).getCanonicalFile();
			if (!isUnderDir(baseDir, file)) {
				out.write("0");
				return null;
			}
			// The boolean from delete is ignored, so "1" is written even if the file could not be
			// removed.
			file.delete();
			out.write("1");
			
		} catch (Exception ex2) {
			out.write("0");
			log.error("invoke:[removeUser]", ex2);
			return getErrorModelView("app.deleteXmlFile", ex2.getMessage());
		}
		return null;
	}

	private boolean isUnderDir(File dir, File file) {
		// Walks the file's ancestors upward, comparing each with dir; starting at the parent means
		// dir itself is not counted as under dir, e.g. /t/a.xml is under /t but /t is not.
		for (File f = file.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(dir))
				return true;
		}
		return false;
	}

	/**
	 * 应用模板与系统界面
	 * 
	 * @param req
	 *            请求
	 * @return 返回跳转页面(uploadForm) , 应用系统Model, 应用模板列表Model
	 */

	private ModelAndView appSysForm(HttpServletRequest req) {
		FilenameFilter flter = new XmlFilenameFilter();
		Map<String, Object>  map = new HashMap<String, Object>();

		try {
			
			//先得到模版目录下的模版列表
			if(!templateDir.equals("")){
			List<XmlFileBean> tList = new ArrayList<XmlFileBean>();
			File file = new File(templateDir);
			// list returns null if the directory is missing or unreadable, which the loop
			// condition treats as empty.
			String[] lst = file.list(flter);
			for (int i = 0; lst != null && i < lst.length; i++) {
				File mFile = new File(file, lst[i]);
				String fileName = mFile.getAbsolutePath();

				XmlFileBean xFileBean = new XmlFileBean();
				xFileBean.setFileName(fileName);

				long nTime = mFile.lastModified();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(nTime);
				StringBuffer bf = new StringBuffer();
				// Builds year-month-day- hour:minute:second without zero padding; Calendar.MONTH
				// is zero-based, hence the +1.
				bf.append(cal.get(Calendar.YEAR)).append("-").append(
						cal.get(Calendar.MONTH) + 1).append("-").append(
						cal.get(Calendar.DAY_OF_MONTH)).append("-").append(" ")
						.append(cal.get(Calendar.HOUR_OF_DAY)).append(":")
						.append(cal.get(Calendar.MINUTE)).append(":").append(
								cal.get(Calendar.SECOND));
				xFileBean.setFileTime(bf.toString());
				xFileBean.setFileLength(mFile.length());
				tList.add(xFileBean);
				// 页面上先只显示一个模版
				if(i==0){
					// Breaks after the first file, so filelist holds at most one entry, and which
					// one depends on the order File.list returns.
					break;
				}
			}
			map.put("filelist", tList);
			}
			
			//得到应用列表
			App[] appAr = null;
			appAr = appManager.get();
			map.put("applist", appAr);
			
			//当前系统可升级的版本
			Upgrader upgrader = new Upgrader();
			String latestVersion = upgrader.latestVersion();
			if (latestVersion != null) {
				map.put("latestVersion", latestVersion);
			}
		} catch (Exception ex) {
			// Any failure is only logged; the view still renders with whatever entries were put
			// into map before it.
			log.error("invoke:[appSysForm]", ex);
		}

		return new ModelAndView(uploadForm, "appmap", map);

	}

	/**
	 * 数据库升级,并重新刷新程序
	 * 
	 * @param req
	 *            请求
	 * @return
	 */
	private ModelAndView upgrade(HttpServletRequest req) {
		Upgrader upgrader = new Upgrader();
		try {
			upgrader.upgrade();
		} catch (E5Exception e) {
			log.error("invoke:[upgrade]", e);
			return getErrorModelView("app.upgrade", e.getMessage());
		}
		// On success the form is rebuilt, so latestVersion is looked up again after the upgrade.
		return appSysForm(req);
	}

	public void setAppTemplateManager(AppTemplateManager appTemplateManager) {
		this.appTemplateManager = appTemplateManager;
	}
	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}

	public void setTemplateFrom(String templateFrom) {
		this.templateFrom = templateFrom;
	}

}
