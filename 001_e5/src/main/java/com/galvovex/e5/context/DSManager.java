package com.galvovex.e5.context;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.db.DBType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Keeps the data sources in the table e5datasource and opens connections to them. The program's
 * own database, from the settings, is seeded as the first one.
 */
public class DSManager extends BaseDAO {
	private String url;
	private String user;
	private String password;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Seeds the program's own database when there is no data source yet.
	 */
	public void init() throws E5Exception {
		if (getAll().length == 0) {
			E5DataSource ds = new E5DataSource();
			ds.setName("Platform");
			ds.setDbType("H2");
			ds.setUrl(url);
			ds.setUser(user);
			ds.setPassword(password);
			create(ds);
		}
	}

	public E5DataSource[] getAll() throws E5Exception {
		return toArray(query("from E5DataSource order by dsID"), new E5DataSource[0]);
	}

	public E5DataSource get(int dsID) throws E5Exception {
		return (E5DataSource) getEntity(E5DataSource.class, dsID);
	}

	/**
	 * Stores the data source under a new ID, which it sets on the argument.
	 */
	public void create(E5DataSource ds) throws E5Exception {
		check(ds);
		ds.setDsID((int) EUID.getID("DataSourceID"));
		saveEntity(ds);
	}

	public void update(E5DataSource ds) throws E5Exception {
		check(ds);
		updateEntity(ds);
	}

	public void delete(int dsID) throws E5Exception {
		execute("delete from E5DataSource where dsID = ?", dsID);
	}

	/**
	 * A new connection to the data source; the caller closes it.
	 */
	public Connection getConnection(int dsID) throws E5Exception {
		E5DataSource ds = get(dsID);
		if (ds == null) {
			throw new E5Exception("No data source " + dsID);
		}
		try {
			Class.forName(DBType.getDriver(ds.getDbType()));
		} catch (Exception e) {
			// the driver may still be known to DriverManager
		}
		try {
			return DriverManager.getConnection(ds.getUrl(), ds.getUser(), ds.getPassword());
		} catch (SQLException e) {
			throw new E5Exception("Cannot connect to data source " + ds.getName() + ": " + e.getMessage(), e);
		}
	}

	private void check(E5DataSource ds) throws E5Exception {
		if (StringUtils.isBlank(ds.getName()) || StringUtils.isBlank(ds.getUrl())
				|| DBType.getDriver(ds.getDbType()) == null) {
			throw new E5Exception("A data source needs a name, a known database type and a URL");
		}
	}
}
