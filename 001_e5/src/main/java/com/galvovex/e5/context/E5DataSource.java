package com.galvovex.e5.context;

import java.io.Serializable;

/**
 * A JDBC connection the administrator entered: a name, the database product (one of
 * DBType.getAllTypes()), the JDBC URL, the user and the password.
 */
public class E5DataSource implements Serializable {
	private static final long serialVersionUID = 1L;

	private int dsID;
	private String name;
	private String dbType;
	private String url;
	private String user;
	private String password;

	public int getDsID() {
		return dsID;
	}

	public void setDsID(int dsID) {
		this.dsID = dsID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
