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

	public User[] getUsersIncludeName(String name) throws E5Exception {
		return toArray(query("from User where userName like ? order by userID", "%" + name + "%"),
				new User[0]);
	}

	public User[] getUsersByOrg(int orgID) throws E5Exception {
		return toArray(query("from User where orgID = ? and userID <> ? order by orderID, userID", orgID,
				SUPER_ADMIN_ID), new User[0]);
	}

	public User[] getUsersByRole(int roleID) throws E5Exception {
		return toArray(query("select u from User u, UserRole ur where ur.userID = u.userID and ur.roleID = ?"
				+ " order by u.orderID, u.userID", roleID), new User[0]);
	}

	public int getUserCountByOrg(int orgID) throws E5Exception {
		return getUsersByOrg(orgID).length;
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

	public void update(User user) throws E5Exception {
		updateEntity(user);
	}

	/**
	 * Deletes the user with its grants and default folders.
	 */
	public void delete(int userID) throws E5Exception {
		execute("delete from UserRole where userID = ?", userID);
		execute("delete from UserFolder where userID = ?", userID);
		execute("delete from User where userID = ?", userID);
	}

	/**
	 * Puts the users in the order of the array.
	 */
	public void sortUsers(int[] userIDs) throws E5Exception {
		for (int i = 0; userIDs != null && i < userIDs.length; i++) {
			execute("update User set orderID = ? where userID = ?", i, userIDs[i]);
		}
	}

	public void create(UserFolder folder) throws E5Exception {
		saveEntity(folder);
	}

	public void update(UserFolder folder) throws E5Exception {
		updateEntity(folder);
	}

	public void delete(UserFolder folder) throws E5Exception {
		execute("delete from UserFolder where userID = ? and libID = ?", folder.getUserID(), folder.getLibID());
	}

	/**
	 * The user's default folder in the doc lib, or null.
	 */
	public UserFolder getUserFolder(int userID, int libID) throws E5Exception {
		return (UserFolder) queryOne("from UserFolder where userID = ? and libID = ?", userID, libID);
	}

	public UserFolder[] getUserFolders(int userID) throws E5Exception {
		return toArray(query("from UserFolder where userID = ? order by docTypeID, libID", userID),
				new UserFolder[0]);
	}

	public UserFolder[] getUserFolders(int userID, int docTypeID) throws E5Exception {
		return toArray(query("from UserFolder where userID = ? and docTypeID = ? order by libID", userID,
				docTypeID), new UserFolder[0]);
	}
}
