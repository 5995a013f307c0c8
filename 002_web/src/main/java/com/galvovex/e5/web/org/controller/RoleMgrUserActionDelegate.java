/*
 * Grants roles to users and revokes them. Each handler builds a UserRole from the request through
 * FormBeanMgr and asks RoleManager to grant or revoke it; appendUser answers with a page of the
 * user and their roles, while the others write "1" or "0" to the response and return null.
 * grantRole and grantRoleByOrg act as an upsert: with no existing assignment, the user code and
 * role name are looked up and a new one is granted; otherwise, the existing record is revoked and
 * granted again. grantRoleByOrg repeats this for every user of an org and, on request, of its
 * child orgs, reusing one UserRole object throughout.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.RoleUserManager;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *
 * Role用户管理ActionController,处理角色用户之间的关系（授权、解授权），角色性质的操作
 */
public class RoleMgrUserActionDelegate extends DelegateBase {

	private RoleManager roleMgr = null;
	private OrgReader orgReader = null;
	private UserReader userReader = null;
	private Log logger = null;
	/**
	 * Page shown by appendUser when operate is "grant"; roleAppendUserView is shown when it is
	 * "append".
	 */
	private String userGrantRoleView = "";
	private String roleAppendUserView = "";
	private RoleUserManager ruMgr = null;

	/**
	 * 给用户授予角色，并返回用户及其角色信息页面
	 */
	public ModelAndView appendUser(HttpServletRequest req, HttpServletResponse res) {
		UserRole userRole = FormBeanMgr.getUserRoleBean(req);
		String operate = req.getParameter("operate");
		Map outMap =null;
		String viewUrl = "";
		// Any other operate value leaves the view name empty, and the grant still runs.
		if(operate.equals("grant")){
			viewUrl = userGrantRoleView;
		}else if(operate.equals("append")){
			viewUrl = roleAppendUserView;
		}

		if (userRole != null) {
			try {
				outMap = new HashMap();
				// The grant happens first, so if the later lookup of the user, org or role list
				// throws, the error view is returned although the grant has already been made.
				roleMgr.grantRole(userRole.getUserID(), userRole);
				reportInfo(req, "info.user.grant.role",
						"info.user.grant.role.desc",
						new Object[] { new Integer(userRole.getUserID()),
								new Integer(userRole.getRoleID()) });
				User user = userReader.getUserByID(
						userRole.getUserID());
				Org org = orgReader.get(
						user.getOrgID());
				UserFormBean userFormBean =FormBeanMgr.getUserFormBean(user);
				userFormBean.setOrgName(org.getName());
				userFormBean.setFresh("false");
				userFormBean.setBPNumber("");
				List list=ruMgr.getUserRoleOrgList(userRole.getUserID());
				outMap.put("userinfo", userFormBean);
				outMap.put("roleorg",list);
			} catch (E5Exception ex) {
				reportError(req, "error.user.grant.role",
						"error.user.grant.role.desc",
						new Object[] { new Integer(userRole.getUserID()),
								new Integer(userRole.getRoleID()) });
				logger.error("invoke:[appendUser]", ex);
				return  getErrorModelView("role.grant.appendUser", ex.getMessage());
			}
			return new ModelAndView(viewUrl,"usermap",outMap);
		} else {
			logger.error("invoke:[appendUser] the input parameter is incorrect!");
			return getErrorModelView("role.grant.appendUser", "the input parameter is incorrect!");
		}
	}


	public ModelAndView grantRole(HttpServletRequest req, HttpServletResponse res) {
		UserRole userRole = FormBeanMgr.getUserRoleBean(req);
		PrintWriter out =null;
		try{
			out=res.getWriter();
			// Whether an assignment already exists decides the path: none means a fresh grant,
			// with user code and role name looked up first.
			UserRole testUserRole = roleMgr.getUserRole(userRole.getUserID(), userRole.getRoleID());
			if (testUserRole == null) {
				User user = userReader.getUserByID(userRole.getUserID());
				userRole.setUserCode(user.getUserCode());
				Role role = roleMgr.get(userRole.getRoleID());
				userRole.setRoleName(role.getRoleName());
				roleMgr.grantRole(userRole.getUserID(), userRole);
				reportInfo(req, "info.user.grant.role",
						"info.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			} else {
				// The existing record is passed with the request to FormBeanMgr.getUserRoleBean,
				// then revoked and granted again, so it replaces the stored assignment.
				FormBeanMgr.getUserRoleBean(req, testUserRole);
				roleMgr.revokeRole(testUserRole.getUserID(), testUserRole.getRoleID());
				roleMgr.grantRole(testUserRole.getUserID(), testUserRole);
				reportInfo(req, "info.user.grant.role", "info.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			}
			out.write("1");
		} catch(E5Exception ex) {
			logger.error("invoke:[grantRole]", ex);
			reportError(req, "error.user.grant.role", "error.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			out.write("0");
		} catch(Exception ex) {
			logger.error("invoke:[grantRole]"+ex.getMessage());
			reportError(req, "error.user.grant.role", "error.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			out.write("0");
		}
		return null;
	}

	public ModelAndView grantRoleByOrg(HttpServletRequest req, HttpServletResponse res) {
		UserRole userRole = FormBeanMgr.getUserRoleBean(req);
		int orgID = StringValueUtils.getInt(req.getParameter("orgID"));
		// Only the exact string "true" includes the child orgs; anything else, including a missing
		// parameter, grants to the given org alone.
		boolean recursion = "true".equals(req.getParameter("recursion"));
		PrintWriter out=null;
		try{
			out=res.getWriter();
			grantRole(req,userRole,orgID);
			if(recursion){//同时授权给子机构的用户
				// The loop covers the orgs returned by getChildOrgs and descends no further
				// itself; a null result counts as none.
				Org[] orgs=orgReader.getChildOrgs(orgID);
				for(int i=0;orgs!=null && i<orgs.length;i++){
					grantRole(req,userRole,orgs[i].getOrgID());
				}
			}
			out.write("1");
		} catch (E5Exception ex) {
			// An exception stops the work at the user where it happened: grants already made stay,
			// and "0" is written. The report uses userRole, which by then holds the ID of the last
			// user processed.
			logger.error("invoke:[grantRole]", ex);
			reportError(req, "error.user.grant.role","error.user.grant.role.desc",
								new Object[] { new Integer(userRole.getUserID()),new Integer(userRole.getRoleID())});
			out.write("0");
		} catch (Exception ex) {
			logger.error("invoke:[grantRole]" + ex.getMessage());
			reportError(req, "error.user.grant.role", "error.user.grant.role.desc",
								new Object[] { new Integer(userRole.getUserID()),new Integer(userRole.getRoleID())});
			out.write("0");
		}
		return null;
	}

	/**
	 * Grants the role to every user of one org, reusing the caller's UserRole: its user ID and
	 * code are overwritten for each user, so afterwards it holds the last user's values. For
	 * example, with users 7 and 9 where 9 already has the role, 7 gets a new assignment with the
	 * role name looked up, while 9's record is revoked and granted again.
	 */
	protected void grantRole(HttpServletRequest req,UserRole userRole,int orgID) throws E5Exception {

		User[] users = userReader.getUsersByOrg(orgID);
		for(int i=0;i<users.length;i++){
			userRole.setUserCode(users[i].getUserCode());
			userRole.setUserID(users[i].getUserID());

			UserRole testUserRole = roleMgr.getUserRole(userRole.getUserID(), userRole.getRoleID());
			if (testUserRole == null) {
				User user = userReader.getUserByID(userRole.getUserID());
				userRole.setUserCode(user.getUserCode());
				Role role = roleMgr.get(userRole.getRoleID());
				userRole.setRoleName(role.getRoleName());
				roleMgr.grantRole(userRole.getUserID(), userRole);
				reportInfo(req, "info.user.grant.role",
						"info.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			} else {
				FormBeanMgr.getUserRoleBean(req, testUserRole);
				// The user ID and code are set on the loaded record before it is revoked and
				// re-granted.
				testUserRole.setUserCode(users[i].getUserCode());
				testUserRole.setUserID(users[i].getUserID());
				roleMgr.revokeRole(testUserRole.getUserID(), testUserRole.getRoleID());
				roleMgr.grantRole(testUserRole.getUserID(), testUserRole);
				reportInfo(req, "info.user.grant.role", "info.user.grant.role.desc", new Object[] {new Integer(userRole.getUserID()), new Integer(userRole.getRoleID())});
			}
		}
	}

	/**
	 * No check on the IDs here; "1" is written only if revokeRole and reportInfo return without
	 * throwing.
	 */
	public ModelAndView revokeRole(HttpServletRequest req, HttpServletResponse res) {
		int roleID = StringValueUtils.getInt(req.getParameter("RoleID"));
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		PrintWriter out=null;
		try {
			out=res.getWriter();
			roleMgr.revokeRole(userID, roleID);
			reportInfo(req, "info.user.revoke.role", "info.user.revoke.role.desc", new Object[] {new Integer(userID), new Integer(roleID)});
			out.write("1");
		} catch (E5Exception ex) {
			out.write("0");
			reportError(req, "error.user.revoke.role", "error.user.revoke.role.desc", new Object[] {new Integer(userID), new Integer(roleID)});
			logger.error("invoke:[removeUser]", ex);
		}catch(Exception ex){
			logger.error("invoke:[removeUser]"+ex.getMessage());
			reportError(req, "error.user.revoke.role", "error.user.revoke.role.desc", 
							new Object[] {new Integer(userID),new Integer(roleID)});
			out.write("0");
		}
		return null;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setRoleMgr(RoleManager roleMgr) {
		this.roleMgr = roleMgr;
	}

	public void setRoleAppendUserView(String roleAppendUserView) {
		this.roleAppendUserView = roleAppendUserView;
	}

	public void setUserGrantRoleView(String userGrantRoleView) {
		this.userGrantRoleView = userGrantRoleView;
	}

	public void setOrgReader(OrgReader orgReader) {
		this.orgReader = orgReader;
	}

	public void setUserReader(UserReader userReader) {
		this.userReader = userReader;
	}

	public void setRuMgr(RoleUserManager ruMgr) {
		this.ruMgr = ruMgr;
	}

}
