package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * Keeps the rights of roles in the table e5permission.
 */
public class PermissionManager extends BaseDAO {

	/**
	 * Inserts the right as a new row.
	 */
	public void save(Permission permission) throws E5Exception {
		permission.setId((int) EUID.getID("PermissionID"));
		saveEntity(permission);
	}

	/**
	 * The role's rights whose resource type is like the pattern ("-%"), in insertion order.
	 */
	public Permission[] find(int roleID, String typePattern) throws E5Exception {
		return toArray(query("from Permission where roleID = ? and resourceType like ? order by id",
				roleID, typePattern), new Permission[0]);
	}

	public void delete(int roleID, String resourceType) throws E5Exception {
		execute("delete from Permission where roleID = ? and resourceType = ?", roleID, resourceType);
	}

	public void deleteResourceType(String resourceType) throws E5Exception {
		execute("delete from Permission where resourceType = ?", resourceType);
	}

	public void deleteRole(int roleID) throws E5Exception {
		execute("delete from Permission where roleID = ?", roleID);
	}
}
