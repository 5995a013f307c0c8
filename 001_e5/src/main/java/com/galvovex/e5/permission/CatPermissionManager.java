package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import org.hibernate.Session;

/**
 * Keeps the rights of roles on categories in the table e5catpermission, one row per role and
 * category.
 */
public class CatPermissionManager extends BaseDAO {

	/**
	 * The role's rows of the category type.
	 */
	public CatPermission[] getPermissionsByRole(int roleID, int catType) throws E5Exception {
		return toArray(query("from CatPermission where roleID = ? and catType = ? order by catID", roleID, catType),
				new CatPermission[0]);
	}

	/**
	 * Stores the rows, each replacing what its role had on that category; a row with permission 0
	 * takes the right away. With replace, the roles' earlier rows of those category types go first.
	 */
	public void save(final CatPermission[] permissions, final boolean replace) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				for (int i = 0; replace && i < permissions.length; i++) {
					bind(s.createQuery("delete from CatPermission where roleID = ? and catType = ?"),
							new Object[] { permissions[i].getRoleID(), permissions[i].getCatType() }).executeUpdate();
				}
				for (int i = 0; i < permissions.length; i++) {
					CatPermission p = new CatPermission(permissions[i].getRoleID(), permissions[i].getCatType(),
							permissions[i].getCatID(), permissions[i].getPermission());
					// a row loaded by an embedded key may be the key object itself
					Object old = s.get(CatPermission.class,
							new CatPermission(p.getRoleID(), p.getCatType(), p.getCatID(), 0));
					if (old != null) {
						s.delete(old);
						s.flush();
					}
					if (p.getPermission() != 0) {
						s.save(p);
					}
				}
				return null;
			}
		});
	}

	public void deleteCat(int catType, int catID) throws E5Exception {
		execute("delete from CatPermission where catType = ? and catID = ?", catType, catID);
	}

	public void deleteCatType(int catType) throws E5Exception {
		execute("delete from CatPermission where catType = ?", catType);
	}
}
