/*
 * Reads an application's permission pages in ID order and replaces them as a set. set stamps the
 * appID and a new EUID on each given page, then in one transaction deletes the application's old
 * rows and saves the new ones.
 */
package com.galvovex.e5.app;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

/**
 * Keeps the applications' permission pages in the table e5apppermission.
 */
public class AppPermissionManager extends BaseDAO {

	public AppPermission[] get() throws E5Exception {
		return toArray(query("from AppPermission order by appID, id"), new AppPermission[0]);
	}

	public AppPermission[] get(int appID) throws E5Exception {
		return toArray(query("from AppPermission where appID = ? order by id", appID), new AppPermission[0]);
	}

	/**
	 * Replaces the application's permission pages with these, each stored under a new ID.
	 */
	public void set(final int appID, final AppPermission[] perms) throws E5Exception {
		// The argument objects are changed in place; an empty array leaves the application with no
		// permission pages.
		for (int i = 0; i < perms.length; i++) {
			perms[i].setAppID(appID);
			perms[i].setId((int) EUID.getID("AppPermissionID"));
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				// The delete runs before the saves so that only the given pages remain.
				bind(s.createQuery("delete from AppPermission where appID = ?"), new Object[] { appID }).executeUpdate();
				for (int i = 0; i < perms.length; i++) {
					s.save(perms[i]);
				}
				return null;
			}
		});
	}
}
