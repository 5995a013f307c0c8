package com.galvovex.e5.dom;

import java.io.Serializable;

/**
 * A binding of a name to a data source, so that code can ask for a data source by name.
 */
public class DataSourceConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dsName;
	private int dsID;

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public int getDsID() {
		return dsID;
	}

	public void setDsID(int dsID) {
		this.dsID = dsID;
	}
}
