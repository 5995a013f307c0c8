package com.galvovex.e5.sys;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the open logins (table e5loginuser); an ended login moves to the archive
 * (e5loginarchive).
 */
public class LoginUserManager extends BaseDAO {
	private static final List<String> SORT_FIELDS = Arrays.asList(new String[] { "loginID",
			"userID", "userCode", "roleID", "appID", "portalID", "hostName", "serverName",
			"loginTime", "lastAccessTime" });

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
	 * The open logins, by user.
	 */
	public LoginUser[] get() throws E5Exception {
		return toArray(query("from LoginUser order by userID, loginID"), new LoginUser[0]);
	}

	/**
	 * The open logins ordered by the property, "ASC" or "DESC"; an unknown property orders by
	 * loginID.
	 */
	public LoginUser[] getBySort(String property, String direction) throws E5Exception {
		if (!SORT_FIELDS.contains(property)) {
			property = "loginID";
		}
		String order = "DESC".equalsIgnoreCase(direction) ? " desc" : " asc";
		return toArray(query("from LoginUser order by " + property + order + ", loginID"),
				new LoginUser[0]);
	}

	/**
	 * Ends the login and archives it; normalExit tells a logout from a login that was cleared.
	 */
	public void remove(final int loginID, final boolean normalExit) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				LoginUser user = (LoginUser) s.get(LoginUser.class, loginID);
				if (user != null) {
					archive(s, user, normalExit);
				}
				return null;
			}
		});
	}

	/**
	 * Clears the logins last used before the time ("yyyy-MM-dd HH:mm:ss") and archives them.
	 */
	public void remove(final String lastAccessTime) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				List users = s.createQuery("from LoginUser where lastAccessTime < ?")
						.setString(0, lastAccessTime).list();
				for (Iterator it = users.iterator(); it.hasNext();) {
					archive(s, (LoginUser) it.next(), false);
				}
				return null;
			}
		});
	}

	private static void archive(Session s, LoginUser user, boolean normalExit) {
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

	private static String now() {
		return new Timestamp(System.currentTimeMillis()).toString();
	}
}
