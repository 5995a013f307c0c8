package com.galvovex.e5.app;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the installed applications in the table e5app.
 */
public class AppManager extends BaseDAO {

	public App[] get() throws E5Exception {
		return toArray(query("from App order by appID"), new App[0]);
	}
}
