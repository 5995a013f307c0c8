package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * Keeps the user accounts in the table e5user.
 */
public class UserManager extends BaseDAO implements UserReader {
	public static final int SUPER_ADMIN_ID = -9999;

	private String adminPassword;

	/**
	 * The super administrator's password on first start.
	 */
	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	/**
	 * Seeds the super administrator (code "admin") when the table has none.
	 */
	public void init() throws E5Exception {
		if (getUserByID(SUPER_ADMIN_ID) == null) {
			User admin = new User();
			admin.setUserID(SUPER_ADMIN_ID);
			admin.setUserCode("admin");
			admin.setUserName("Administrator");
			admin.setUserPassword(adminPassword);
			saveEntity(admin);
		}
	}

	public User getUserByID(int userID) throws E5Exception {
		return (User) getEntity(User.class, userID);
	}

	public User getUserByCode(String userCode) throws E5Exception {
		return (User) queryOne("from User where userCode = ?", userCode);
	}

	public User[] getUsersByName(String name) throws E5Exception {
		return toArray(query("from User where userName = ? order by userID", name), new User[0]);
	}

	/**
	 * Stores a new user at the end of its org and sets its new ID and order on the argument. A
	 * code that is taken already is refused.
	 */
	public void create(User user) throws E5Exception {
		if (getUserByCode(user.getUserCode()) != null) {
			throw new E5Exception("User code exists already: " + user.getUserCode());
		}
		user.setUserID((int) EUID.getID("UserID"));
		user.setOrderID(user.getUserID());
		saveEntity(user);
	}
}
