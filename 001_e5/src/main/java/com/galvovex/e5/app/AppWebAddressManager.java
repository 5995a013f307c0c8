/*
 * Reads an application's web pages in ID order and replaces them as a set. set stamps the appID
 * and a new EUID on each given page, then in one transaction deletes the old rows and saves these.
 */
package com.galvovex.e5.app;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

/**
 * Keeps the applications' web pages in the table e5appwebaddress.
 */
public class AppWebAddressManager extends BaseDAO {

	public AppWebAddress[] get() throws E5Exception {
		return toArray(query("from AppWebAddress order by appID, id"), new AppWebAddress[0]);
	}

	public AppWebAddress[] get(int appID) throws E5Exception {
		return toArray(query("from AppWebAddress where appID = ? order by id", appID),
				new AppWebAddress[0]);
	}

	/**
	 * Replaces the application's pages with these, each stored under a new ID.
	 */
	public void set(final int appID, final AppWebAddress[] pages) throws E5Exception {
		// The given objects are changed in place; an empty array removes all of the application's
		// pages.
		for (int i = 0; i < pages.length; i++) {
			pages[i].setAppID(appID);
			pages[i].setId((int) EUID.getID("AppWebAddressID"));
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				// The delete runs first so that only the given pages remain.
				bind(s.createQuery("delete from AppWebAddress where appID = ?"), new Object[] { appID }).executeUpdate();
				for (int i = 0; i < pages.length; i++) {
					s.save(pages[i]);
				}
				return null;
			}
		});
	}
}
