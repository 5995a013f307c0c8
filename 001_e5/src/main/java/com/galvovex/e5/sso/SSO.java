package com.galvovex.e5.sso;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.LoginUser;
import com.galvovex.e5.sys.LoginUserManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.sys.org.UserRole;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The platform's own sign-on: checks passwords against the user table and opens and closes
 * logins. Password checks answer 0 when right, -1 for no such user, -2 for a wrong password.
 */
public class SSO {
	private UserManager userManager;
	private RoleManager roleManager;
	private LoginUserManager loginUserManager;

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setLoginUserManager(LoginUserManager loginUserManager) {
		this.loginUserManager = loginUserManager;
	}

	public int verifyAdmin(String userCode, String password) throws E5Exception {
		User user = userManager.getUserByCode(userCode);
		if (user == null || user.getUserID() != UserManager.SUPER_ADMIN_ID) {
			return -1;
		}
		return verify(user, password);
	}

	public int verifyUserPassword(String userCode, String password) throws E5Exception {
		User user = userManager.getUserByCode(userCode);
		return user == null ? -1 : verify(user, password);
	}

	private static int verify(User user, String password) {
		String stored = user.getUserPassword() == null ? "" : user.getUserPassword();
		return stored.equals(password == null ? "" : password) ? 0 : -2;
	}

	/**
	 * The roles whose grant to the user is in force now; null when there is none.
	 */
	public Role[] getValidRole(String userCode) throws E5Exception {
		User user = userManager.getUserByCode(userCode);
		if (user == null) {
			return null;
		}
		List<Role> roles = new ArrayList<Role>();
		UserRole[] grants = roleManager.getUserRoles(user.getUserID());
		Date now = new Date();
		for (int i = 0; i < grants.length; i++) {
			Role role = roleManager.get(grants[i].getRoleID());
			if (role != null && grants[i].isValid(now)) {
				roles.add(role);
			}
		}
		return roles.isEmpty() ? null : roles.toArray(new Role[roles.size()]);
	}

	/**
	 * Opens a login of the user in the role. Returns {loginID, error}: a loginID above 0 on
	 * success; otherwise the error is "norole" when the role is not in force for the user,
	 * "samemachine" when the user is logged in in that role from this host already, "logined"
	 * from another host. With force an open login is ended first.
	 */
	public String[] login(String userCode, int roleID, String ip, String serverName, boolean force)
			throws E5Exception {
		User user = userManager.getUserByCode(userCode);
		if (user == null) {
			return new String[] { "0", "nouser" };
		}
		if (!holds(userCode, roleID)) {
			return new String[] { "0", "norole" };
		}
		LoginUser open = loginUserManager.get(userCode, roleID);
		if (open != null) {
			if (!force) {
				return new String[] { "0", ip.equals(open.getHostName()) ? "samemachine" : "logined" };
			}
			loginUserManager.remove(open.getLoginID(), false);
		}
		LoginUser login = new LoginUser();
		login.setUserID(user.getUserID());
		login.setUserCode(userCode);
		login.setRoleID(roleID);
		login.setHostName(ip);
		login.setServerName(serverName);
		loginUserManager.create(login);
		return new String[] { String.valueOf(login.getLoginID()), "" };
	}

	private boolean holds(String userCode, int roleID) throws E5Exception {
		Role[] roles = getValidRole(userCode);
		for (int i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].getRoleID() == roleID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ends the login and archives it as a normal exit.
	 */
	public void logout(int loginID) throws E5Exception {
		loginUserManager.remove(loginID, true);
	}
}
