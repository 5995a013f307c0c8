/*
 * Handles user administration requests: it shows and updates the system administrator, builds the
 * user edit form and the user detail page, and deletes or moves users. Form pages start from a
 * UserFormBean that formBackingObject builds from the request's UserID, OrgID and RoleID, with
 * FormBeanMgr converting between User and bean. delUser and moveUser write "1" or "0" straight to
 * the response body and return a null ModelAndView, so the caller reads the text rather than a
 * view. The managers, logger and view names arrive through setters and are dereferenced by the
 * handlers, so they must be set before any request is served. UpdateSysAdmin falls back to
 * SysAdminForm through a request attribute when the old password does not match.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.RoleUserManager;
import com.galvovex.e5.web.org.StringValueUtils;
import com.galvovex.e5.web.org.UserFolderManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class UserMgrActionDelegate extends DelegateBase {
	/**
	 * Used by every handler for info and error logging; null until setLogger is called.
	 */
	private Log logger = null;

	private UserManager userMgr = null;

	/**
	 * Only used by formBackingObject, to look up the role when a user is added under a role.
	 */
	private RoleManager roleMgr = null;

	/**
	 * Resolves the organization whose name is shown on the form; a missing organization makes
	 * formBackingObject throw.
	 */
	private OrgReader orgReader = null;
	/**
	 * View of the user edit form
	 */
	private String formView = "";
	/**
	 * View of the user detail page
	 */
	private String userView = "";

	/**
	 * Supplies the role/organization pairs shown for a user, and the single pair used when adding
	 * under a role.
	 */
	private RoleUserManager ruMgr = null;

	/**
	 * Supplies folder lists: doc-type folders when copying from a reference user, and user folders
	 * on the detail page.
	 */
	private UserFolderManager ufMgr = null;

	/**
	 * View of the system administrator form
	 */
	private String sysAdminFrom = null;

	/**
	 * View shown after the system administrator was updated
	 */
	private String adminUpdateSuccess = null;

	public void setAdminUpdateSuccess(String adminUpdateSuccess) {
		this.adminUpdateSuccess = adminUpdateSuccess;
	}

	public void setSysAdminFrom(String sysAdminFrom) {
		this.sysAdminFrom = sysAdminFrom;
	}

	public void setUfMgr(UserFolderManager ufMgr) {
		this.ufMgr = ufMgr;
	}

	public void setOrgReader(OrgReader orgReader) {
		this.orgReader = orgReader;
	}

	/**
	 * Shows the system administrator form.
	 */
	public ModelAndView SysAdminForm(HttpServletRequest req, HttpServletResponse res) {
		// UserID picks the user whose data fills the administrator form; treeid is passed through
		// to the bean unchanged.
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		String sTreeID = req.getParameter("treeid");
		UserFormBean userFormBean = null;
		// set by UpdateSysAdmin when the old password did not match
		String verifyPs = (String) req.getAttribute("PAInvalid");
		try {
			User user = userMgr.getUserByID(userID);
			userFormBean = FormBeanMgr.getUserFormBean(user);
			userFormBean.setTreeid(sTreeID);
			// Defaults to "right", so the form shows no password error unless the check below
			// finds the flag.
			userFormBean.setVerifyPassword("right");

			// Only the exact value "1", which UpdateSysAdmin sets on a mismatch, switches the flag
			// to "wrong".
			if (verifyPs != null && verifyPs.equals("1")) {
				userFormBean.setVerifyPassword("wrong");
			}

		} catch (E5Exception ex) {
			// The view is still returned after a failure, holding whatever bean was built so far,
			// which is null if the user lookup failed.
			logger.error("invoke:[SysAdminForm] exception ", ex);
		}
		return new ModelAndView(sysAdminFrom, "sysuser", userFormBean);
	}

	/**
	 * Updates the system administrator after checking the old password.
	 */
	public ModelAndView UpdateSysAdmin(HttpServletRequest req, HttpServletResponse res) {
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		String userCode = req.getParameter("UserCode");
		String userName = req.getParameter("UserName");
		// Password carries the current password typed for verification, while userPassword carries
		// the new one to store.
		String password = req.getParameter("Password");
		String userPassword = req.getParameter("userPassword");
		try {
			User sysUser = userMgr.getUserByID(userID);
			String oldPs = sysUser.getUserPassword();
			// A stored null password is treated as empty, so such an account passes the check when
			// the Password field is empty.
			if (oldPs == null) {
				oldPs = "";
			}

			// Example: stored "abc" and typed "abd" do not match, so nothing is changed and the
			// form comes back with the error flag.
			if (!oldPs.equals(password)) {
				// old password is wrong: show the form again
				req.setAttribute("PAInvalid", "1");
				// The same request is passed on, so SysAdminForm reads the PAInvalid attribute
				// just set and reloads the same UserID.
				return SysAdminForm(req, res);
			}
			sysUser.setUserCode(userCode);
			sysUser.setUserName(userName);
			// The stored password becomes the value of userPassword, not the Password field used
			// for the check.
			sysUser.setUserPassword(userPassword);

			userMgr.update(sysUser);
			// The success report is written only after update returned without an exception.
			reportInfo(req, "info.admin.update", "info.admin.update.desc", new Object[] { userName });
		} catch (E5Exception ex) {
			logger.error("invoke:[SysAdminForm] exception ", ex);
			reportError(req, "error.admin.update", "error.admin.update.desc", new Object[] { userName });
			return getErrorModelView("admin.form.onSubmit", ex.getMessage());
		} catch (Exception exx) {
			logger.error("invoke:[SysAdminForm] exception ", exx);
			reportError(req, "error.admin.update", "error.admin.update.desc", new Object[] { userName });
			// Non-E5Exception failures get the same error report and the same error view as
			// E5Exception failures.
			return getErrorModelView("admin.form.onSubmit", exx.getMessage());
		}

		return new ModelAndView(adminUpdateSuccess);
	}

	/**
	 * Shows the user edit form.
	 */
	public ModelAndView UserForm(HttpServletRequest req, HttpServletResponse res) {
		UserFormBean obj = null;
		Map map = new HashMap();
		try {
			// formBackingObject picks the user, role or organization case from the request
			// parameters.
			obj = formBackingObject(req);
			List rolelst = null;
			List folderlst = null;
			String roleString = "";
			String folderString = "";
			if (obj.getUserID() > 0 && obj.getOpType().equals("add")) { // add a user with another user as reference
				logger.info("copy role info from user!!");
				// Copying mode: roles and doc-type folders of the reference user become the new
				// user's starting selection.
				rolelst = ruMgr.getUserRoleOrgList(obj.getUserID());
				folderlst = ufMgr.getDocTypeFolderList(obj.getUserID(), 0);
				StringBuffer bf = new StringBuffer();
				// Builds a comma-prefixed ID string; roles 3 and 7 give ",3,7", and an empty list
				// gives "".
				for (int i = 0; i < rolelst.size(); i++) {
					RoleOrgBean ro = (RoleOrgBean) rolelst.get(i);
					bf.append(",").append(ro.getRoleID());
				}
				roleString = bf.toString();
				// The buffer is emptied so the same StringBuffer can build the folder string.
				bf.delete(0, bf.length());
				for (int i = 0; i < folderlst.size(); i++) {
					DocTypeFolderBean fo = (DocTypeFolderBean) folderlst.get(i);
					// only folders that are actually set
					if (fo.getFolderID() > 0) {
						bf.append(",").append(fo.getFolderID());
					}
				}
				folderString = bf.toString();
				// Remembers the reference user; on submit UserMgrFormAction copies roles and
				// folders from refUserID when it is positive.
				obj.setRefUserID(obj.getUserID());
				FormBeanMgr.setInitUserInfo(obj);
			} else {
				// In this branch the lists start empty, so the view never gets null lists.
				rolelst = new ArrayList();
				folderlst = new ArrayList();
				if (obj.getRoleID() > 0 && obj.getOpType().equals("add")) { // add a user under a role
					logger.info("get role info from role!!");
					RoleOrgBean rBean = ruMgr.getRoleOrgBean(obj.getRoleID());
					rolelst.add(rBean);
					// Same leading-comma format with one entry; role 5 gives ",5".
					roleString = "," + obj.getRoleID();
				}
			}
			// The view reads these five entries from the map published as "usermap".
			map.put("userinfo", obj);
			map.put("rolelist", rolelst);
			map.put("folderlst", folderlst);
			map.put("roleidstring", roleString);
			map.put("folderstring", folderString);
		} catch (Exception ex) {
			logger.error("invoke:[UserForm] exception ", ex);
			return getErrorModelView("user.UserForm", ex.getMessage());
		}

		return new ModelAndView(formView, "usermap", map);
	}

	/**
	 * Shows the user with its roles and folders.
	 */
	public ModelAndView UserFormList(HttpServletRequest req, HttpServletResponse res) {
		try {
			UserFormBean obj = formBackingObject(req);

			// The overload below builds the page; UserMgrFormAction also calls it after a
			// successful update.
			return UserFormList(obj);

		} catch (Exception ex) {
			logger.error("invoke:[UserFormList] exception ", ex);
			return getErrorModelView("user.UserFormList", ex.getMessage());
		}
	}

	/**
	 * Loads the user's role/organization pairs and user folders by the bean's user ID and
	 * publishes them with the bean as "usermap" for userView.
	 */
	public ModelAndView UserFormList(UserFormBean obj) throws E5Exception {
		List roleList = null;
		List folderList = null;
		Map outMap = null;
		roleList = ruMgr.getUserRoleOrgList(obj.getUserID());
		folderList = ufMgr.getUserFolderList(obj.getUserID(), 0);
		outMap = new HashMap();
		outMap.put("userinfo", obj);
		outMap.put("roleorg", roleList);
		outMap.put("userfolder", folderList);
		return new ModelAndView(userView, "usermap", outMap);
	}

	/**
	 * Deletes a user; writes "1" on success, "0" on failure.
	 */
	public ModelAndView delUser(HttpServletRequest req, HttpServletResponse res) {
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		PrintWriter out = null;
		// Only a positive ID reaches delete; any other value is reported as a failed delete and
		// answered with "0".
		if (userID > 0) {
			try {
				// The writer is obtained before deleting so the "1"/"0" answer can be written in
				// both outcomes.
				out = res.getWriter();
				userMgr.delete(userID);
				reportInfo(req, "info.user.delete", "info.user.delete.desc", new Object[] { new Integer(userID) });
				out.write("1");
			} catch (E5Exception ex) {
				logger.error("invoke:[delUser] exception ", ex);
				reportError(req, "error.user.delete", "error.user.delete.desc", new Object[] { new Integer(userID) });
				out.write("0");
			} catch (Exception ex2) {
				logger.error("invoke:[delUser] exception ", ex2);
				reportError(req, "error.user.delete", "error.user.delete.desc", new Object[] { new Integer(userID) });
				out.write("0");
			}

		} else {
			logger.error("invoke:[delUser] error,the parameter is not correct");
			reportError(req, "error.user.delete", "error.user.delete.desc", new Object[] { new Integer(userID) });
			try {
				out = res.getWriter();
				out.write("0");
			} catch (IOException ex) {
				logger.error("invoke:[delUser] exception ", ex);
			}
		}

		// Returns null because the answer has already been written to the response.
		return null;
	}

	/**
	 * Moves a user to another organization; writes "1" on success, "0" on failure.
	 */
	public ModelAndView moveUser(HttpServletRequest req, HttpServletResponse res) {

		int nSrcID = StringValueUtils.getInt(req.getParameter("SrcID"));
		int nTgtOrgID = StringValueUtils.getInt(req.getParameter("TgtOrgID"));
		PrintWriter out = null;
		try {
			out = res.getWriter();
			User user = userMgr.getUserByID(nSrcID);
			// Only the organization ID changes; update then stores the whole user record.
			user.setOrgID(nTgtOrgID);
			userMgr.update(user);
			reportInfo(req, "info.user.move", "info.user.move.desc", new Object[] { new Integer(nSrcID), new Integer(nTgtOrgID) });
			out.write("1");
		} catch (E5Exception ex) {
			logger.error("modOrg happens error", ex);
			reportError(req, "error.user.move", "error.user.move.desc", new Object[] { new Integer(nSrcID), new Integer(nTgtOrgID) });
			out.write("0");
		} catch (Exception ioex) {
			logger.error("modOrg happens error", ioex);
			reportError(req, "error.user.move", "error.user.move.desc", new Object[] { new Integer(nSrcID), new Integer(nTgtOrgID) });
			out.write("0");
		}
		// Returns null because the "1" or "0" answer is already in the response body.
		return null;
	}

	/**
	 * Builds the form bean from the request parameters.
	 */
	private UserFormBean formBackingObject(HttpServletRequest request) throws Exception {
		int userID = StringValueUtils.getInt(request.getParameter("UserID"));
		int orgID = StringValueUtils.getInt(request.getParameter("OrgID"));
		int roleID = StringValueUtils.getInt(request.getParameter("RoleID"));

		String optype = request.getParameter("OpType");

		String sTreeID = request.getParameter("treeid");

		String addNodeMode = request.getParameter("addNodeMode");

		Org org = null;
		Role role = null;
		User user = null;
		UserFormBean userFormBean = null;

		// Cases are tried in order: UserID > 0 wins, then RoleID and OrgID both > 0, then OrgID
		// alone. Example: UserID=0, RoleID=4, OrgID=2 takes the role case, while RoleID=4 with
		// OrgID=0 falls through to the null result.
		if (userID > 0) {
			user = userMgr.getUserByID(userID);
			if (user == null) {
				// Each missing lookup throws an E5Exception with its own code: 10010 user, 10011
				// organization, 10012 role.
				throw new E5Exception(10010, "User not exist!");
			}

			org = orgReader.get(user.getOrgID());
			if (org == null) {
				throw new E5Exception(10011, "Organization not exist!");
			}

			userFormBean = FormBeanMgr.getUserFormBean(user);

			userFormBean.setOrgName(org.getName());

			userFormBean.setTreeid(sTreeID);
			userFormBean.setAddNodeMode(addNodeMode);
			// "false" marks a bean prepared for display; UserMgrFormAction sets "true" on submit.
			userFormBean.setFresh("false");
			userFormBean.setBPNumber("");
			userFormBean.setOpType(optype);

			logger.info("add user refrence other user");
		} else if (roleID > 0 && orgID > 0) {
			org = orgReader.get(orgID);
			if (org == null) {
				throw new E5Exception(10011, "Organization not exist!");
			}
			role = roleMgr.get(roleID);
			if (role == null) {
				throw new E5Exception(10012, "Role not exist!");
			}
			userFormBean = new UserFormBean();

			userFormBean.setOrgName(org.getName());
			userFormBean.setOrgID(orgID);
			userFormBean.setRoleName(role.getRoleName());
			userFormBean.setRoleID(roleID);
			userFormBean.setTreeid(sTreeID);
			userFormBean.setAddNodeMode(addNodeMode);

			userFormBean.setFresh("false");
			userFormBean.setBPNumber("");
			userFormBean.setOpType(optype);
			// User ID 0 marks a new user; UserMgrFormAction creates rather than updates when the
			// ID is 0.
			userFormBean.setUserID(0);

			logger.info("add user under role");
		} else if (orgID > 0) {
			org = orgReader.get(orgID);
			if (org == null) {
				throw new E5Exception(10011, "Organization not exist!");
			}
			userFormBean = new UserFormBean();

			userFormBean.setOrgName(org.getName());
			userFormBean.setOrgID(orgID);
			userFormBean.setTreeid(sTreeID);
			userFormBean.setAddNodeMode(addNodeMode);
			userFormBean.setFresh("false");

			userFormBean.setUserID(0);
			userFormBean.setOpType(optype);
			logger.info("add user under org");
		} else {
			logger.error("invoke UserMgrActionDelegate.formBackingObject parameter error");
			// Returns null when no case applies; callers get no exception for this.
			return null;
		}

		return userFormBean;
	}

	/**
	 * @param formView
	 *            The formView to set.
	 */
	public void setFormView(String formView) {
		this.formView = formView;
	}

	/**
	 * @param logger
	 *            The logger to set.
	 */
	public void setLogger(Log logger) {
		this.logger = logger;
	}

	/**
	 * @param roleMgr
	 *            The roleMgr to set.
	 */
	public void setRoleMgr(RoleManager roleMgr) {
		this.roleMgr = roleMgr;
	}

	/**
	 * @param userMgr
	 *            The userMgr to set.
	 */
	public void setUserMgr(UserManager userMgr) {
		this.userMgr = userMgr;
	}

	/**
	 * @param userView
	 *            The userView to set.
	 */
	public void setUserView(String userView) {
		this.userView = userView;
	}

	/**
	 * @param ruMgr
	 *            The ruMgr to set.
	 */
	public void setRuMgr(RoleUserManager ruMgr) {
		this.ruMgr = ruMgr;
	}
}
