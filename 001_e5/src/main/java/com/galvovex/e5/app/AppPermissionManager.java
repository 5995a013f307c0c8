package com.galvovex.e5.app;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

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
}
