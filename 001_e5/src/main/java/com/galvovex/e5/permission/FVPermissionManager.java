package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the rights of roles on folders and views in the table e5fvpermission, one row per role
 * and folder.
 */
public class FVPermissionManager extends BaseDAO {

	/**
	 * The role's rights on the folder; 0 when none are stored.
	 */
	public int get(int roleID, int fvID) throws E5Exception {
		FVPermission p = (FVPermission) getEntity(FVPermission.class, new FVPermission(roleID, fvID, 0));
		return p == null ? 0 : p.getPermission();
	}

	public FVPermission[] getPermissionsByRole(int roleID) throws E5Exception {
		return toArray(query("from FVPermission where roleID = ? order by fvID", roleID), new FVPermission[0]);
	}

	public FVPermission[] getPermissionsByFolder(int fvID) throws E5Exception {
		return toArray(query("from FVPermission where fvID = ? order by roleID", fvID), new FVPermission[0]);
	}

	/**
	 * Stores the right, replacing what the role had on that folder.
	 */
	public void save(FVPermission permission) throws E5Exception {
		save(new FVPermission[] { permission });
	}

	public void save(final FVPermission[] permissions) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				for (int i = 0; i < permissions.length; i++) {
					FVPermission p = new FVPermission(permissions[i].getRoleID(), permissions[i].getFvID(),
							permissions[i].getPermission());
					// a row loaded by an embedded key may be the key object itself
					FVPermission row = (FVPermission) s.get(FVPermission.class,
							new FVPermission(p.getRoleID(), p.getFvID(), 0));
					if (row == null) {
						s.save(p);
					} else {
						row.setPermission(p.getPermission());
					}
				}
				return null;
			}
		});
	}

	/**
	 * Gives the destination role exactly the folder rights of the source role.
	 */
	public void copy(final int srcRoleID, final int destRoleID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from FVPermission where roleID = ?"), new Object[] { destRoleID })
						.executeUpdate();
				List<FVPermission> src = bind(s.createQuery("from FVPermission where roleID = ?"),
						new Object[] { srcRoleID }).list();
				for (FVPermission p : src) {
					s.save(new FVPermission(destRoleID, p.getFvID(), p.getPermission()));
				}
				return null;
			}
		});
	}

	public void deleteFolder(int fvID) throws E5Exception {
		execute("delete from FVPermission where fvID = ?", fvID);
	}

	public void deleteRole(int roleID) throws E5Exception {
		execute("delete from FVPermission where roleID = ?", roleID);
	}
}
