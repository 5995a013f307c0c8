/*
 * Serves two uses in one bean: a row built from a LoginArchive, and a holder for the page's search
 * bounds beginTime and endTime. The copying constructor fills only the archive's own values;
 * userName, roleName and normalExitDisplay stay null for the caller to set, and beginTime and
 * endTime stay null there.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.sys.LoginArchive;

/**
 * A login archive row as the page shows it, and the page's query conditions.
 */
public class LoginArchiveVO {
	private String userCode;
	private String userName;
	private String roleName;
	private String hostName;
	private String serverName;
	private String beginTime;
	private String endTime;
	private String loginTime;
	private String logoutTime;
	/**
	 * Copied as an int; normalExitDisplay is a separate string the bean never derives from it, so
	 * the two agree only if the caller sets both.
	 */
	private int normalExit;
	private String normalExitDisplay;

	/**
	 * Leaves every field null or 0, as a blank holder for query conditions.
	 */
	public LoginArchiveVO() {
	}

	/**
	 * archive must not be null, or the first getter call throws NullPointerException.
	 */
	public LoginArchiveVO(LoginArchive archive) {
		userCode = archive.getUserCode();
		hostName = archive.getHostName();
		serverName = archive.getServerName();
		loginTime = archive.getLoginTime();
		logoutTime = archive.getLogoutTime();
		normalExit = archive.getNormalExit();
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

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

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}

	public int getNormalExit() {
		return normalExit;
	}

	public void setNormalExit(int normalExit) {
		this.normalExit = normalExit;
	}

	public String getNormalExitDisplay() {
		return normalExitDisplay;
	}

	public void setNormalExitDisplay(String normalExitDisplay) {
		this.normalExitDisplay = normalExitDisplay;
	}
}
