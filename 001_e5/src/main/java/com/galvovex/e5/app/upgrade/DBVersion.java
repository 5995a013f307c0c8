package com.galvovex.e5.app.upgrade;

import java.io.Serializable;

/**
 * The version the database is at: the one row (ID 1) of the table e5dbversion.
 */
public class DBVersion implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String version;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
