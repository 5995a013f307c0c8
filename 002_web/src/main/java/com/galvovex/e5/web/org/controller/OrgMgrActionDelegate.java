/*
 * Handles organization management requests through OrgManager: opening the new-org form, creating,
 * deleting, opening the edit form, updating and moving orgs. openOrgForm, addOrg and updateOrgForm
 * put an OrgFormBean under 'orginfo' and the OrgTypeReader list under 'typelist' in a map named
 * 'orgmap', rendered by addOrgView, which uses the operate field to serve as both the add and the
 * edit form. delOrg and moveOrg instead write '1' or '0' as the response body and return null. Bad
 * parameters and E5Exceptions lead to getErrorModelView, and create, update, delete and move also
 * record an info or error report on the request.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.commons.ResourceMgr;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.OrgType;
import com.galvovex.e5.sys.org.OrgTypeReader;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public  class OrgMgrActionDelegate extends DelegateBase {

	private OrgManager orgMgr = null;

	private OrgTypeReader orgTypeReader = null;

	private String successView = "";

	private String addOrgView = "";

	private Log logger = null;

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}

	/**
	 * 打开新建组织机构表单
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public ModelAndView openOrgForm(HttpServletRequest req,
			HttpServletResponse res) {
		// 获取输入数据
		int parentOrgID = StringValueUtils.getInt(req.getParameter("OrgID"), -1);
		String sTreeID = req.getParameter("treeid");
		OrgFormBean orgProxy = null;

		// 声明局部变量
		Org preOrg = null;

		// A rejected parent id ends the request before any lookup.
		if (parentOrgID == -1) {
			this.logger
					.error("invoke [openOrgForm] happens error,parameter is not correct");
			return getErrorModelView("org.openOrgForm","parameter is not correct");
		}
		Map orgMap = new HashMap();
		try {
			// 摸出父亲机构信息
			if (parentOrgID > 0) {
				// A positive id loads the real parent; for 0 a placeholder Org carrying that id
				// and a fixed display name is built instead.
				preOrg = this.orgMgr.get(parentOrgID);
			} else {
				preOrg = new Org();
				preOrg.setOrgID(parentOrgID);
				preOrg.setName("机构管理");
			}
			orgProxy = new OrgFormBean();
			//放入在所选择机构的新建画面 有了此参数usercontroller就知道放入哪个机构的左节点中去
			orgProxy.setTreeid(sTreeID);
			//或者add/update
			orgProxy.setOperate("add");
			//放入所选择新建机构的父亲机构的id
			orgProxy.setParentID(parentOrgID);
			//置机构名称为空
			orgProxy.setName("");
			//下面会用作判定
			orgProxy.setFresh("false");
			orgMap.put("orginfo", orgProxy);
			
			// 读取机构类型信息
			OrgType[] orgTypeList = this.orgTypeReader.get();
			orgMap.put("typelist", orgTypeList);
		} catch (E5Exception ex) {
			this.logger.error("openOrgForm happens error", ex);
			return getErrorModelView("org.openOrgForm",ex.getMessage());
		}
		return new ModelAndView(this.addOrgView, "orgmap", orgMap);
	}

	/**
	 * 新建组织机构
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public ModelAndView addOrg(HttpServletRequest req, HttpServletResponse res) {
		int nTypeID = StringValueUtils.getInt(req.getParameter("OrgTypeID"));
		// The -1 passed here is what the check below rejects; OrgTypeID has no such check.
		int nParentID = StringValueUtils.getInt(req.getParameter("ParentOrgID"), -1);
		String name = req.getParameter("OrgName");
		String sTreeID = req.getParameter("treeid");
		String code = req.getParameter("code");
		Org newOrg = null;
		OrgFormBean orgProxy =new OrgFormBean();
		orgProxy.setTreeid(sTreeID);
		orgProxy.setOperate("add");
		Map orgMap=new HashMap();
		// 验证输入参数
		if ((nParentID == -1) || (name == null) || (name.equals(""))) {
			this.logger
					.error("invoke [addOrg] happens error,parameter is not correct");
			return getErrorModelView("org.addOrg","parameter is not correct!!!");
		}else{
			// 创建机构
			newOrg = new Org();
			newOrg.setName(name);
			newOrg.setType(nTypeID);
			newOrg.setParentID(nParentID);
			newOrg.setCode(code);
			
		}
		try {
			// create runs before the bean is filled, and the bean is then copied from newOrg,
			// whose id also appears in the success report.
			this.orgMgr.create(newOrg);
			setOrgProxy(orgProxy, newOrg);
			//重新定义fresh的值
			orgProxy.setFresh("true");
			//放入界面
			orgMap.put("orginfo",orgProxy);
			// 读取机构类型信息 因为新建画面也有orgtypelist的
			OrgType[] orgTypeList = this.orgTypeReader.get();
			orgMap.put("typelist", orgTypeList);
			
			reportInfo(req, "info.org.add", "info.org.add.desc", new Object[] {
					name, new Integer(newOrg.getOrgID())});
		} catch (E5Exception ex) {
			// A failed create records an error report with the name and parent id and returns the
			// error view, so the prepared form map is discarded.
			reportError(req, "error.org.add", "error.org.add.desc",
					new Object[] {name, new Integer(nParentID)});
			this.logger.error("addOrg happens error", ex);
			return getErrorModelView("org.addOrg",ex.getMessage());
		}
		return new ModelAndView( addOrgView,"orgmap",orgMap);
	}

	/**
	 * 删除组织机构
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public ModelAndView delOrg(HttpServletRequest req, HttpServletResponse res) {
		int nOrgID = StringValueUtils
				.getInt(req.getParameter("OrgID"), -1);
		PrintWriter out = null;
		try {
			out = res.getWriter();
			// When OrgID is -1 the delete call is skipped, and the body is still '1'.
			if (nOrgID != -1) {
				this.orgMgr.delete(nOrgID, true);
				reportInfo(req, "info.org.delete", "info.org.delete.desc",
						new Object[] { new Integer(nOrgID) });

			}
			out.write("1");
		} catch (E5Exception ex) {
			this.logger.error("delOrg happens error", ex);
			reportError(req, "error.org.delete", "error.org.delete.desc",
					new Object[] { new Integer(nOrgID) });
			out.write("0");
		} catch (Exception ioex) {
			this.logger.error("delOrg happens error" + ioex);
			reportError(req, "error.org.delete", "error.org.delete.desc",
					new Object[] { new Integer(nOrgID) });
			out.write("0");

		}
		return null;
	}

	/**
	 * 打开修改机构基本信息表单
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public ModelAndView updateOrgForm(HttpServletRequest req,
			HttpServletResponse res) {

		// Unlike openOrgForm, the value rejected here is 0.
		int nOrgID = StringValueUtils.getInt(req.getParameter("OrgID"));
		String sTreeID = req.getParameter("treeid");
		Org srcOrg = null;
		Map orgMap=new HashMap();
		OrgFormBean orgProxy = new OrgFormBean();
		orgProxy.setTreeid(sTreeID);
		// operate 'update' lets the shared addOrgView act as the edit form.
		orgProxy.setOperate("update");
		if (nOrgID == 0) {
			return getErrorModelView("org.updateOrgForm","parameter is not correct!!!");
		}
		try {
			srcOrg = this.orgMgr.get(nOrgID);
			setOrgProxy(orgProxy, srcOrg);
			//放入界面
			orgMap.put("orginfo",orgProxy);
			// 读取机构类型信息 因为新建画面也有orgtypelist的
			OrgType[] orgTypeList = this.orgTypeReader.get();
			orgMap.put("typelist", orgTypeList);			
		} catch (E5Exception ex) {
			this.logger.error("updateOrgForm happens error", ex);
			return getErrorModelView("org.updateOrgForm",ex.getMessage());
		}
		return new ModelAndView(this.addOrgView,"orgmap",orgMap);
	}

	/**
	 * 修改机构基本信息
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public ModelAndView updateOrg(HttpServletRequest req, HttpServletResponse res) {
		// 设置对象并保存
		int nOrgID = StringValueUtils.getInt(req.getParameter("OrgID"));
		int nTypeID = StringValueUtils.getInt(req.getParameter("OrgTypeID"));
		String sTreeID = req.getParameter("treeid");
		String name = req.getParameter("OrgName");
		//拿到机构代码
		String code = req.getParameter("code");
		OrgFormBean orgProxy = new OrgFormBean();
		orgProxy.setTreeid(sTreeID);
		orgProxy.setOperate("update");
		// 校验输入参数
		Org newOrg = null;
		if ((nOrgID == 0) || (name == null) || (name.equals(""))) {
			this.logger
					.error("updateOrg happens error parameter is not correct");
			return getErrorModelView("org.updateOrg","parameter is not correct!!!");
		}
		try {

			// The stored org is loaded and only its name, type and code are overwritten, so other
			// stored fields such as the parent keep their values.
			newOrg = this.orgMgr.get(nOrgID);
			newOrg.setName(name);
			newOrg.setType(nTypeID);
			//保存机构代码
			newOrg.setCode(code);
			this.orgMgr.update(newOrg);
			setOrgProxy(orgProxy, newOrg);
			reportInfo(req, "info.org.update", "info.org.update.desc",
					new Object[] { name, new Integer(nOrgID) });
		} catch (E5Exception ex) {
			this.logger.error("updateOrg happens error", ex);
			reportError(req, "error.org.update", "error.org.update.desc",
					new Object[] { name, new Integer(nOrgID) });
			return getErrorModelView("org.updateOrg",ex.getMessage());
		}

		// Success renders successView with the bean alone, not the 'orgmap' that the form views
		// use.
		return new ModelAndView(this.successView, "orginfo", orgProxy);
	}

	/**
	 * Copies the displayed fields of org into the bean. The type name is resolved from the numeric
	 * type turned into a string, so type 2 is looked up as '2'.
	 */
	private void setOrgProxy(OrgFormBean orgProxy, Org org) {
		orgProxy.setName(org.getName());
		orgProxy.setType(org.getType());
		orgProxy.setOrgID(org.getOrgID());
		//设置机构代码
		orgProxy.setCode(org.getCode());
		orgProxy.setParentID(org.getParentID());
		//设置机构类型名称
		orgProxy.setTypeName(orgTypeReader.getTypeName(String.valueOf(org
                .getType())));
	}

	public ModelAndView moveOrg(HttpServletRequest req, HttpServletResponse res) {
		int nSrcID = StringValueUtils.getInt(req.getParameter("SrcID"));
		int nTgtOrgID = StringValueUtils.getInt(req.getParameter("TgtOrgID"));
		//设置对象并保存
		PrintWriter out = null;
		try {
			out = res.getWriter();
			// Moving an org onto itself is raised as an E5Exception, so it takes the same
			// report-and-'0' path as a failed move.
			if (nSrcID==nTgtOrgID)
			{
				throw new E5Exception("can not move  node to self!");
			}
			// The move is reported only after OrgManager.move returns without throwing, and '1' is
			// written last.
			this.orgMgr.move(nSrcID, nTgtOrgID, true);
			reportInfo(req, "info.org.move", "info.org.move.desc",
					new Object[] { new Integer(nSrcID),
							new Integer(nTgtOrgID) });
			//成功
			out.write("1");
		} catch (E5Exception ex) {
			this.logger.error("modOrg happens error", ex);
			reportError(req, "error.org.move", "error.org.move.desc",
					new Object[] { new Integer(nSrcID),
							new Integer(nTgtOrgID) });
			out.write("0");
			return null;
		} catch (Exception ioex) {
			this.logger.error("modOrg happens error" + ioex.getMessage());
			reportError(req, "error.org.move", "error.org.move.desc",
					new Object[] { new Integer(nSrcID),
							new Integer(nTgtOrgID) });
			out.write("0");
			return null;
		} finally {
			// The writer is closed on every path, including the early returns from the catch
			// blocks.
			ResourceMgr.closeQuietly(out);
		}		
		return null;
	}

	public void setOrgMgr(OrgManager orgMgr) {
		this.orgMgr = orgMgr;
	}

	public void setAddOrgView(String addOrgView) {
		this.addOrgView = addOrgView;
	}

	public void setOrgTypeReader(OrgTypeReader orgTypeReader) {
		this.orgTypeReader = orgTypeReader;
	}
}
