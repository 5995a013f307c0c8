/*
 * Handles the role pages of organization management: each public handler reads IDs and names from
 * request parameters and calls RoleManager, with RoleUserManager, UserReader and OrgManagerAdditon
 * used for user listings. A handler then returns a view with a form bean or map, writes "1" or "0"
 * straight to the response, or, for addRoleByRole, returns null after reporting. Create, rename,
 * move and delete outcomes also go through reportInfo or reportError from DelegateBase. The view
 * names and collaborators live in fields filled only by setters, so all of them must be set before
 * any handler runs.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.permission.PermissionManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.OrgManagerAdditon;
import com.galvovex.e5.web.org.RoleUserManager;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *<p>
 *RoleMgr ActionDelegate,处理角色相关的逻辑，角色菜单点击事件
 *</p>
 */
public class RoleMgrActionDelegate extends DelegateBase {


	/**
	 * Each collaborator starts null and each view name empty; nothing in this class assigns them
	 * except the setters.
	 */
	private Log logger = null;
	private RoleManager roleMgr = null;
	private UserReader usrReader = null;
	/**
	 * View name for the role form, shown by addRoleForm, addRoleUnderOrg and updateRoleForm; the
	 * bean's operate value, "add" or "update", tells the page which mode it is in.
	 */
	private String addRoleForm = "";
	/**
	 * View rendered by updateRole after a successful rename, given a map model rather than a
	 * single bean.
	 */
	private String roleFormView = "";
	/**
	 * View for the list of users holding a role, rendered by roleFormList.
	 */
	private String roleListView = "";
	private RoleUserManager ruMgr = null;
	/**
	 * Used only in getUserRoleList, to turn each user's org ID into an org path.
	 */
	private OrgManagerAdditon orgMgrAdditon=null;

	public void setAddRoleForm(String addRoleForm) {
		this.addRoleForm = addRoleForm;
	}

	public void setRoleMgr(RoleManager roleMgr) {
		this.roleMgr = roleMgr;
	}

	/**
	 * 角色下的用户列表页面
	 */
	public ModelAndView roleFormList(HttpServletRequest req,
			HttpServletResponse res) {
		// RoleID is read with -1 as its fallback; that value is not checked and is still passed to
		// getRoleUserOrgList and roleMgr.get.
		String sTreeID = req.getParameter("treeid");
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"), -1);
		List  list = ruMgr.getRoleUserOrgList(roleID);
		TreeMinFormBean treeMinBean = new TreeMinFormBean();
		treeMinBean.setTreeid(sTreeID);
		treeMinBean.setFresh("true");
		// If the role lookup throws, the error is only logged and the page is still built, just
		// without a node name.
		Role refRole = null;
		try {
			refRole = roleMgr.get(roleID);
			treeMinBean.setTreeNodeName(refRole.getRoleName());
			treeMinBean.setTreeNodeid(String.valueOf(roleID));
		} catch (E5Exception ex) {
			logger.error("invoke:[addRoleByRole]", ex);
		}
		Map resultMap =new HashMap();
		resultMap.put("userlist", list);
		resultMap.put("treeinfo", treeMinBean);
		// Set again after the try so the node id is present even when the role lookup failed.
		treeMinBean.setTreeNodeid(String.valueOf(roleID));
		return new ModelAndView(roleListView,"usermap",resultMap);
	}

	/**
	 * 新建页面
	 */
	public ModelAndView addRoleForm(HttpServletRequest req, HttpServletResponse res) {
		// -1 is the fallback for OrgID and the only value rejected below; the bean is filled first
		// but is used only when that check passes.
		int parentOrgID = StringValueUtils.getInt(
				req.getParameter("OrgID"), -1);
		String sTreeID= req.getParameter("treeid");
		String sAddType = req.getParameter("AddType");
		RoleFormBean rbean = new RoleFormBean();
		rbean.setTreeid(sTreeID);
		rbean.setOrgID(parentOrgID);
		rbean.setOperate("add");
		// The blank form has fresh "false", while addRoleUnderOrg sets it to "true".
		rbean.setFresh("false");
		rbean.setAddType(sAddType);
		if (parentOrgID == -1) {
			logger
			.error("invoke [addRoleForm] happens error,parameter is not correct");
			return getErrorModelView("role.addRoleForm", "parameter is not correct");
		}
		return new ModelAndView(addRoleForm, "roleinfo", rbean);
	}


	/**
	 * 新建角色
	 */
	public ModelAndView addRoleUnderOrg(HttpServletRequest req, HttpServletResponse res) {
		String roleName = req.getParameter("RoleName");
		int orgID = StringValueUtils.getInt(req
				.getParameter("OrgID"));
		String sTreeID= req.getParameter("treeid");
		String sAddType = req.getParameter("AddType");
		RoleFormBean rbean = new RoleFormBean();
		rbean.setTreeid(sTreeID);
		rbean.setOrgID(orgID);
		rbean.setOperate("add");
		rbean.setFresh("true");
		rbean.setAddType(sAddType);
		// A role is created only for a positive org ID and a non-empty name; otherwise the error
		// is reported, but the same form view is still returned, with no role ID set.
		if (orgID > 0 && roleName != null
				&& !roleName.equals("")) {
			try {
				// The new ID goes into the bean so the redisplayed form shows the created role;
				// only an exception from create or reportInfo leads to the error view.
				int newRoleID = roleMgr.create(orgID, roleName);
				rbean.setRoleID(newRoleID);
				rbean.setRoleName(roleName);
				reportInfo(req, "info.role.add",
						"info.role.add.desc", new Object[] { roleName,
						new Integer(newRoleID) });
			} catch (E5Exception ex) {
				reportError(req, "error.role.add",
						"error.role.add.desc", new Object[] {
						roleName, new Integer(orgID) });
				logger.error("invoke:[addRoleUnderOrg]", ex);
				return getErrorModelView("role.addRoleUnderOrg", ex.getMessage());
			}
		} else {
			reportError(req, "error.role.add",
					"error.role.add.desc", new Object[] { roleName,
					new Integer(orgID) });
			logger
			.error("invoke:[addRoleUnderOrg] the input parameter is incorrect!");
		}
		return new ModelAndView(addRoleForm, "roleinfo", rbean);
	}

	/**
	 * 新建同级角色
	 */
	public ModelAndView addRoleByRole(HttpServletRequest req, HttpServletResponse res) {
		String roleName = req.getParameter("RoleName");
		// Creates a role beside an existing one: the new role is placed in the org of the role
		// named by RoleID.
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"));

		if (roleID > 0 && roleName != null
				&& !roleName.equals("")) {
			Role refRole = null;
			try {
				refRole = roleMgr.get(roleID);
				int orgID = refRole.getOrgID();
				int newRoleID = roleMgr.create(orgID, roleName);

				reportInfo(req, "info.role.add",
						"info.role.add.desc", new Object[] { roleName,
						new Integer(newRoleID) });
			} catch (E5Exception ex) {
				reportError(req, "error.role.ref.add",
						"error.role.ref.add.desc", new Object[] {
						roleName, new Integer(roleID) });
				logger.error("invoke:[addRoleByRole]", ex);
			}
		} else {
			logger
			.error("invoke:[addRoleByRole] the input parameter is incorrect!");
			reportError(req, "error.role.ref.add",
					"error.role.ref.add.desc", new Object[] { roleName,
					new Integer(roleID) });
		}
		// null in every branch; the outcome reaches the user only through reportInfo or
		// reportError.
		return null;
	}

	/**
	 * 删除角色
	 */
	public ModelAndView delRole(HttpServletRequest req, HttpServletResponse res) {
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"));
		PrintWriter out=null;
		if (roleID > 0) {
			try {
				// The writer is taken before the delete so the catch blocks below can write "0".
				out=res.getWriter();
				roleMgr.delete(roleID);
				reportInfo(req, "info.role.delete",
				"info.role.delete.desc", new Object[] {new Integer(roleID) });
				// "1" is written once the role itself is deleted; the permission cleanup runs
				// afterwards and its failures are only logged, so they never change the reply.
				out.write("1");
				try {
					// Permissions tied to the role are removed from both PermissionManager and
					// FVPermissionManager, each fetched from Context rather than injected.
					PermissionManager permissionManager = Context.getBean(PermissionManager.class);
					permissionManager.deleteRole(roleID);
					FVPermissionManager fvPermissionManager = Context.getBean(FVPermissionManager.class);
					fvPermissionManager.deleteRole(roleID);
				} catch (Exception e) {
					logger.error("[DeleteRole]Error when delete permission.RoleID=" + roleID, e);
				}
			} catch (E5Exception ex) {
				logger.error("invoke:[delRole]", ex);
				reportError(req, "error.role.delete",
				"error.role.delete.desc", new Object[] {new Integer(roleID) });
				out.write("0");
			} catch (Exception ex) {
				logger.error("invoke:[delRole]", ex);
				reportError(req, "error.role.delete",
				"error.role.delete.desc", new Object[] {new Integer(roleID) });
				out.write("0");
			}
		} else {
			// A non-positive RoleID is reported and answered with "0" without calling the role
			// manager.
			logger.error("invoke:[delRole] the input parameter is incorrect!");
			reportError(req, "error.role.delete",
					"error.role.delete.desc", new Object[] {new Integer(roleID) });
			try {
				out=res.getWriter();
				out.write("0");
			} catch (Exception e) {
				logger.error("invoke:[delRole]", e);
			}
		}
		return null;
	}

	/**
	 * Moves a role to another org by changing its org ID and saving it back. The IDs are not
	 * checked here; "1" is written only if get and update both return without throwing.
	 */
	public ModelAndView moveRole(HttpServletRequest req, HttpServletResponse res) {
		int nSrcID = StringValueUtils.getInt(req.getParameter("SrcID"));
		int nTgtOrgID = StringValueUtils.getInt(req.getParameter("TgtOrgID"));
		PrintWriter out=null;
		try {
			out=res.getWriter();
			 Role role = roleMgr.get(nSrcID);
			role.setOrgID(nTgtOrgID);
			roleMgr.update(role);
			reportInfo(req, "info.role.move",
					"info.role.move.desc", new Object[] { new Integer(nSrcID),new Integer(nTgtOrgID) });
			out.write("1");
		} catch (E5Exception ex) {
			reportError(req, "error.role.move",
					"error.role.move.desc", new Object[] {new Integer(nSrcID),new Integer(nTgtOrgID) });
			logger.error("modOrg happens error", ex);
			out.write("0");
		}catch(Exception ioex){
			reportError(req, "error.role.move",
					"error.role.move.desc", new Object[] {new Integer(nSrcID),new Integer(nTgtOrgID) });
			logger.error("modOrg happens error", ioex);
			out.write("0");
		}
		return null;
	}

	/**
	 * 角色修改页面
	 */
	public ModelAndView updateRoleForm(HttpServletRequest req,
			HttpServletResponse res) {
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"));
		String sTreeID=req.getParameter("treeid");
		RoleFormBean rbean =new RoleFormBean();
		rbean.setTreeid(sTreeID);
		rbean.setRoleID(roleID);
		rbean.setOperate("update");
		rbean.setFresh("false");
		// Only a positive RoleID loads the role; a failed load or a non-positive ID gives the
		// error view instead of the form.
		if (roleID > 0) {
			Role originalRole = null;
			try {
				originalRole = roleMgr.get(roleID);
				rbean.setRoleName(originalRole.getRoleName());
				rbean.setOrgID(originalRole.getOrgID());
			} catch (E5Exception ex) {
				logger.error("invoke:[updateRoleForm]", ex);
				return getErrorModelView("role.updateRoleForm", ex.getMessage());
			}return new ModelAndView(addRoleForm,"roleinfo",rbean);
		} else {
			logger
			.error("invoke:[updateRole] the input parameter is incorrect!");
			return getErrorModelView("role.updateRoleForm", "the input parameter is incorrect!");
		}
	}

	/**
	 * 修改角色
	 */
	public ModelAndView updateRole(HttpServletRequest req, HttpServletResponse res) {
		String roleName = req.getParameter("RoleName");
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"));
		 String sTreeID= req.getParameter("treeid");
		Map resultMap = new HashMap();
		if (roleID > 0 && roleName != null
				&& !roleName.equals("")) {
			Role originalRole = null;
			try {
				originalRole = roleMgr.get(roleID);
				// Only the name changes; every other field of the role is saved back as loaded.
				originalRole.setRoleName(roleName);
				roleMgr.update(originalRole);
				reportInfo(req, "info.role.update",
						"info.role.update.desc", new Object[] { roleName,
						new Integer(roleID) });
				TreeMinFormBean treeMinBean = new TreeMinFormBean();
				treeMinBean.setTreeid(sTreeID);
				treeMinBean.setFresh("true");
				treeMinBean.setTreeNodeName(roleName);
				treeMinBean.setTreeNodeid(String.valueOf(roleID));
				// The result page lists the role's current users; a failure inside getUserRoleList
				// is logged there and yields a shorter list, not the error view.
				List ruList = getUserRoleList(roleID,sTreeID);
				resultMap.put("userrole",ruList);
				resultMap.put("treeinfo", treeMinBean);
			} catch (E5Exception ex) {
				reportError(req, "error.role.update",
						"error.role.update.desc", new Object[] { roleName,
						new Integer(roleID) });
				logger.error("invoke:[updateRole]", ex);
				return getErrorModelView("role.updateRole", ex.getMessage());
			}
			// The model key is "roleinfo", but its value is the map holding "userrole" and
			// "treeinfo".
			return new ModelAndView(roleFormView,"roleinfo",resultMap);
		} else {
			reportError(req, "error.role.update",
					"error.role.update.desc", new Object[] { roleName,
					new Integer(roleID) });
			logger
			.error("invoke:[updateRole] the input parameter is incorrect! roleID:"+roleID+" roleName:"+roleName);
			return getErrorModelView("role.updateRole", "the input parameter is incorrect!");
		}
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setRoleFormView(String roleFormView) {
		this.roleFormView = roleFormView;
	}

	public void setUsrReader(UserReader usrReader) {
		this.usrReader = usrReader;
	}

	public void setOrgMgrAdditon(OrgManagerAdditon orgMgrAdditon) {
		this.orgMgrAdditon = orgMgrAdditon;
	}

	/**
	 * Builds one UserRoleFormBean per user holding the role, taking start and end dates and times
	 * from that user's UserRole record and the org path from orgMgrAdditon. If an E5Exception is
	 * thrown, it is logged and the beans built so far are returned, so the list may be partial; a
	 * role with no users gives an empty list.
	 */
	private List getUserRoleList(int roleid,String treeid) {
		List ruList  = new ArrayList();
		try {
			User[] userAr = usrReader.getUsersByRole(roleid);
			for (int i = 0; i < userAr.length; i++) {
				UserRole userRole = roleMgr.getUserRole(userAr[i]
						.getUserID(), roleid);
				UserRoleFormBean rbean =new UserRoleFormBean();
				rbean.setTreeid(treeid);
				rbean.setRoleID(roleid);
				rbean.setFresh("true");
				rbean.setEndDate(userRole.getEndDate());
				rbean.setEndTime(userRole.getEndTime());
				rbean.setStartDate(userRole.getStartDate());
				rbean.setStartTime(userRole.getStartTime());
				rbean.setUserName(userAr[i].getUserName());
				rbean.setOrgNamePath(orgMgrAdditon.getOrgPath(userAr[i].getOrgID()));
				ruList.add(rbean);
			}
		} catch (E5Exception ex) {
			logger.error("invoke:[getUserRoleList]", ex);
		}
		return ruList;
	}


	public void setRoleListView(String roleListView) {
		this.roleListView = roleListView;
	}

	public void setRuMgr(RoleUserManager ruMgr) {
		this.ruMgr = ruMgr;
	}

}
