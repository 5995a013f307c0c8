package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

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

	/**
	 * Gives the destination role exactly the rights of the source role, row for row.
	 */
	public void copy(final int srcRoleID, final int destRoleID) throws E5Exception {
		final Permission[] src = toArray(query("from Permission where roleID = ? order by id", srcRoleID),
				new Permission[0]);
		final long[] ids = new long[src.length];
		for (int i = 0; i < src.length; i++) {
			ids[i] = EUID.getID("PermissionID");
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from Permission where roleID = ?"), new Object[] { destRoleID })
						.executeUpdate();
				for (int i = 0; i < src.length; i++) {
					src[i].setId((int) ids[i]);
					src[i].setRoleID(destRoleID);
					s.save(src[i]);
				}
				return null;
			}
		});
	}

	public void deleteRole(int roleID) throws E5Exception {
		execute("delete from Permission where roleID = ?", roleID);
	}
}
