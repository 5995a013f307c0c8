package com.galvovex.e5.db;

/**
 * The data types a field or column may have, independent of the database.
 */
public class DataType {

	public static enum DataTypes {
		CHAR, VARCHAR, INTEGER, LONG, FLOAT, DOUBLE, BLOB, CLOB, DATE, TIME, TIMESTAMP, EXTFILE;
	}

	private DataType() {
	}
}
