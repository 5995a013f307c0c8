/*
 * Builds the role and user listings for role assignments, and copies or grants user-role links.
 * Role listings go through a chain of getRoleOrgBean overloads, from UserRole to role ID to Role,
 * with each step adding data. User listings pair each user with its UserRole to add end time and
 * validity. Organization names are the last segment of the path from OrgManagerAdditon. The list
 * and grant methods catch E5Exception, log it and return a partial list or false, so the logger
 * must be injected along with the other collaborators.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.org.controller.FormBeanMgr;
import com.galvovex.e5.web.org.controller.RoleOrgBean;
import com.galvovex.e5.web.org.controller.UserOrgBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoleUserManager {
	private OrgManagerAdditon orgMgrAdditon = null;

	private RoleManager roleMgr = null;

	private UserReader userReader = null;

	private Log logger = null;

	/**
	 * Roles that no longer resolve are dropped; if a lookup throws, the beans built so far are
	 * returned.
	 */
	public List getUserRoleOrgList(int userID) {
		List lst = new ArrayList();

		try {

			UserRole[] userRoleAr = roleMgr.getUserRoles(userID);

			for (int i = 0; i < userRoleAr.length; i++) {

				RoleOrgBean roleOrgBean = getRoleOrgBean(userRoleAr[i]);

				if (roleOrgBean == null){
					continue;
				}

				lst.add(roleOrgBean);

			}

		} catch (E5Exception ex) {
			logger.error("invoke [getUserRoleOrgList] happen exception:", ex);
		}

		return lst;

	}

	/**
	 * Starts from the defaults set by the Role overload. It replaces the end time only when the
	 * assignment has one, and recomputes validity against the current time.
	 */
	public RoleOrgBean getRoleOrgBean(UserRole userRole) throws E5Exception {
		RoleOrgBean roleOrg = getRoleOrgBean(userRole.getRoleID());

		if (roleOrg == null) {
			return null;
		}

		if (userRole.getEndDate() != null)
			roleOrg.setEndTime(userRole.getEndDate());

               
		roleOrg.setVaild(userRole.isValid(Calendar.getInstance().getTime()));

		return roleOrg;
	}

	/**
	 * Returns null when the role ID is unknown, which getUserRoleOrgList uses to skip the entry.
	 */
	public RoleOrgBean getRoleOrgBean(int roleid) throws E5Exception {
		Role role = roleMgr.get(roleid);

		if (role == null) {
			return null;
		}
		return getRoleOrgBean(role);
	}

	public RoleOrgBean getRoleOrgBean(Role role) throws E5Exception {
		RoleOrgBean roleOrgBean = new RoleOrgBean();

		int orgID = role.getOrgID();

		roleOrgBean.setOrgID(orgID);

		roleOrgBean.setRoleID(role.getRoleID());
		roleOrgBean.setRoleName(role.getRoleName());

		String orgNamePath = orgMgrAdditon.getOrgPath(orgID);

		roleOrgBean.setOrgNamePath(orgNamePath);

		// Takes the text after the last separator as the organization name: a path of three names
		// joined by the separator yields the third. pos + 1 skips exactly one character, and a
		// path with no separator is used whole.
		int pos = orgNamePath.lastIndexOf(OrgConstant.ORG_SPILITSYBOL);
		if (pos != -1) {
			roleOrgBean.setOrgName(orgNamePath.substring(pos + 1));
		} else {
			roleOrgBean.setOrgName(orgNamePath);
		}

		// Defaults for a bare role are valid and FormBeanMgr's end date; the UserRole overload may
		// overwrite both.
		roleOrgBean.setVaild(true);

		roleOrgBean.setEndTime(FormBeanMgr.getEndDate());

		return roleOrgBean;

	}

	public List getRoleUserOrgList(int roleID) {
		List lst = new ArrayList();
		try {
			User[] userAr = userReader.getUsersByRole(roleID);
            
			for (int i = 0; i < userAr.length; i++) {
                
				UserOrgBean userOrgBean = getUserOrgBean(userAr[i]);
				// The UserRole is read per user for this role; the end time becomes its end date
				// followed by a space, or an empty string when it has none.
				UserRole userRole = roleMgr.getUserRole(userOrgBean.getUserID(),
						roleID);
				StringBuffer bf = new StringBuffer();

				if (userRole.getEndDate() != null)
					bf.append(userRole.getEndDate()).append(" ");

				userOrgBean.setEndTime(bf.toString());

				userOrgBean.setVaild(userRole.isValid(Calendar.getInstance().getTime()));

				lst.add(userOrgBean);

			}

		} catch (E5Exception ex) {
			logger.error("invoke [getRoleUserOrgList] happen exception:", ex);
		}

		return lst;
	}

	public UserOrgBean getUserOrgBean(User user) throws E5Exception {
		UserOrgBean userOrgBean = new UserOrgBean();

		int orgID = user.getOrgID();
		userOrgBean.setOrgID(orgID);

		userOrgBean.setUserID(user.getUserID());

		userOrgBean.setUserName(user.getUserName());

		userOrgBean.setUserCode(user.getUserCode());

		String orgNamePath = orgMgrAdditon.getOrgPath(orgID);

		userOrgBean.setOrgNamePath(orgNamePath);

		int pos = orgNamePath.lastIndexOf(OrgConstant.ORG_SPILITSYBOL);

		if (pos != -1) {
			userOrgBean.setOrgName(orgNamePath.substring(pos + 1));
		} else {
			userOrgBean.setOrgName(orgNamePath);
		}
	 
		return userOrgBean;
	}

	/**
	 * Each fetched UserRole is rewritten in place to the new user's ID and code before it is
	 * granted. A failure midway returns false, but grants made by earlier iterations are not
	 * undone here.
	 */
	public boolean copyUserRoleInfo(int refUserID, int newUserID) {
		try {

			UserRole[] userRoleAr = roleMgr.getUserRoles(refUserID);

			User newUser = userReader.getUserByID(newUserID);

			for (int i = 0; i < userRoleAr.length; i++) {
				userRoleAr[i].setUserID(newUserID);

				userRoleAr[i].setUserCode(newUser.getUserCode());

				roleMgr.grantRole(newUserID, userRoleAr[i]);

			}

			return true;

		} catch (E5Exception ex) {
			logger.error("invoke [copyUserRoleInfo] happen exception:", ex);
		}

		return false;
	}

	public boolean setUserRoleInfo(int roleID, int userID) {
		try {

			User newUser = userReader.getUserByID(userID);

			UserRole userRole = new UserRole();

			userRole.setUserID(userID);

			userRole.setUserCode(newUser.getUserCode());

			userRole.setRoleID(roleID);

			
			// A missing role returns false without granting anything.
			Role role = roleMgr.get(roleID);
			if (role == null) {
				return false;
			}

			userRole.setRoleName(role.getRoleName());
			FormBeanMgr.setDefaultRoleValid(userRole);
			
			roleMgr.grantRole(userID, userRole);
			return true;

		} catch (E5Exception ex) {
			logger.error("invoke [setUserRoleInfo] happen exception:", ex);

		}

		return false;
	}

	public void setOrgMgrAdditon(OrgManagerAdditon orgMgrAdditon) {
		this.orgMgrAdditon = orgMgrAdditon;
	}

	public void setUserReader(UserReader userReader) {
		this.userReader = userReader;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setRoleMgr(RoleManager roleMgr) {
		this.roleMgr = roleMgr;
	}

}
