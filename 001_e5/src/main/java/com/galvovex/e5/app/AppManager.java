package com.galvovex.e5.app;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * Keeps the installed applications in the table e5app.
 */
public class AppManager extends BaseDAO {

	public App[] get() throws E5Exception {
		return toArray(query("from App order by appID"), new App[0]);
	}

	/**
	 * The application, or null.
	 */
	public App get(int appID) throws E5Exception {
		return (App) getEntity(App.class, appID);
	}

	public void update(App app) throws E5Exception {
		updateEntity(app);
	}

	/**
	 * Whether an application of that name and version is installed.
	 */
	public boolean exist(App app) throws E5Exception {
		return queryOne("from App where name = ? and version = ?", app.getName(), app.getVersion()) != null;
	}

	/**
	 * Stores the application under a new ID, which it sets on the argument.
	 */
	public void create(App app) throws E5Exception {
		if (StringUtils.isBlank(app.getName())) {
			throw new E5Exception("An application needs a name");
		}
		app.setAppID((int) EUID.getID("AppID"));
		saveEntity(app);
	}
}
