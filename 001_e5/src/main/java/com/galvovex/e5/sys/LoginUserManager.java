package com.galvovex.e5.sys;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.sql.Timestamp;

import org.hibernate.Session;

/**
 * Keeps the open logins (table e5loginuser); an ended login moves to the archive
 * (e5loginarchive).
 */
public class LoginUserManager extends BaseDAO {

	/**
	 * The open login of the user in the role, or null.
	 */
	public LoginUser get(String userCode, int roleID) throws E5Exception {
		return (LoginUser) queryOne("from LoginUser where userCode = ? and roleID = ?", userCode,
				roleID);
	}

	/**
	 * Opens a login: sets its new ID and times and stores it.
	 */
	public void create(LoginUser user) throws E5Exception {
		user.setLoginID((int) EUID.getID("LoginID"));
		user.setLoginTime(now());
		user.setLastAccessTime(user.getLoginTime());
		saveEntity(user);
	}

	/**
	 * Ends the login and archives it; normalExit tells a logout from a login that was cleared.
	 */
	public void remove(final int loginID, final boolean normalExit) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				LoginUser user = (LoginUser) s.get(LoginUser.class, loginID);
				if (user != null) {
					LoginArchive archive = new LoginArchive();
					archive.setLoginID(user.getLoginID());
					archive.setUserID(user.getUserID());
					archive.setUserCode(user.getUserCode());
					archive.setRoleID(user.getRoleID());
					archive.setHostName(user.getHostName());
					archive.setServerName(user.getServerName());
					archive.setLoginTime(user.getLoginTime());
					archive.setLogoutTime(now());
					archive.setNormalExit(normalExit ? 1 : 0);
					s.save(archive);
					s.delete(user);
				}
				return null;
			}
		});
	}

	private static String now() {
		return new Timestamp(System.currentTimeMillis()).toString();
	}
}
