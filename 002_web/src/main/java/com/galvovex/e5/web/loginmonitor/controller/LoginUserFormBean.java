package com.galvovex.e5.web.loginmonitor.controller;

import com.galvovex.e5.sys.LoginUser;

/**
 * An open login as the logged-in users page shows it: the login with its user's and role's names.
 */
public class LoginUserFormBean extends LoginUser {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String roleName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
