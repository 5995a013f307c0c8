package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * Keeps roles (table e5role) and their grants to users (table e5userrole).
 */
public class RoleManager extends BaseDAO implements RoleReader {

	public Role get(int roleID) throws E5Exception {
		return (Role) getEntity(Role.class, roleID);
	}

	public Role[] getRolesByName(String name) throws E5Exception {
		return toArray(query("from Role where roleName = ? order by roleID", name), new Role[0]);
	}

	public Role[] getRolesIncludeName(String name) throws E5Exception {
		return toArray(query("from Role where roleName like ? order by roleID", "%" + name + "%"),
				new Role[0]);
	}

	/**
	 * Creates a role in the org and returns its ID.
	 */
	public int create(int orgID, String name) throws E5Exception {
		Role role = new Role();
		role.setRoleID((int) EUID.getID("RoleID"));
		role.setOrderID(role.getRoleID());
		role.setOrgID(orgID);
		role.setRoleName(name);
		saveEntity(role);
		return role.getRoleID();
	}

	/**
	 * Stores a new grant of userRole's role to the user.
	 */
	public void grantRole(int userID, UserRole userRole) throws E5Exception {
		userRole.setUserID(userID);
		saveEntity(userRole);
	}

	public UserRole[] getUserRoles(int userID) throws E5Exception {
		return toArray(query("from UserRole where userID = ? order by roleID", userID),
				new UserRole[0]);
	}

	public void update(Role role) throws E5Exception {
		updateEntity(role);
	}

	/**
	 * Deletes the role and its grants; its permissions are the caller's to clear.
	 */
	public void delete(int roleID) throws E5Exception {
		execute("delete from UserRole where roleID = ?", roleID);
		execute("delete from Role where roleID = ?", roleID);
	}

	public void revokeRole(int userID, int roleID) throws E5Exception {
		execute("delete from UserRole where userID = ? and roleID = ?", userID, roleID);
	}

	/**
	 * The user's grant of the role, or null.
	 */
	public UserRole getUserRole(int userID, int roleID) throws E5Exception {
		return (UserRole) queryOne("from UserRole where userID = ? and roleID = ?", userID, roleID);
	}

	/**
	 * Puts the roles in the order of the array.
	 */
	public void sortRoles(int[] roleIDs) throws E5Exception {
		for (int i = 0; roleIDs != null && i < roleIDs.length; i++) {
			execute("update Role set orderID = ? where roleID = ?", i, roleIDs[i]);
		}
	}
}
