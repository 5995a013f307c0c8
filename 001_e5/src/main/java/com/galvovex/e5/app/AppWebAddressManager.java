package com.galvovex.e5.app;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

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
}
