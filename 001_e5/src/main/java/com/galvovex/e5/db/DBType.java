package com.galvovex.e5.db;

import com.galvovex.e5.context.E5Exception;

/**
 * The database products a data source may be, and the DDL for each: the SQL type of every data
 * type, tables, and added or dropped columns.
 */
public class DBType {
	private static final String[] TYPES = { "H2", "MySQL", "Oracle", "SQLServer", "PostgreSQL" };

	private static final String[] DRIVERS = { "org.h2.Driver", "com.mysql.jdbc.Driver",
			"oracle.jdbc.OracleDriver", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "org.postgresql.Driver" };

	/**
	 * Per product, the SQL type of each DataTypes value in its order; "L" stands for the length.
	 */
	private static final String[][] SQL_TYPES = {
			{ "CHAR(L)", "VARCHAR(L)", "INTEGER", "BIGINT", "REAL", "DOUBLE", "BLOB", "CLOB", "DATE", "TIME",
					"TIMESTAMP", "VARCHAR(255)" },
			{ "CHAR(L)", "VARCHAR(L)", "INT", "BIGINT", "FLOAT", "DOUBLE", "LONGBLOB", "LONGTEXT", "DATE", "TIME",
					"DATETIME", "VARCHAR(255)" },
			{ "CHAR(L)", "VARCHAR2(L)", "NUMBER(10)", "NUMBER(19)", "BINARY_FLOAT", "BINARY_DOUBLE", "BLOB", "CLOB",
					"DATE", "DATE", "TIMESTAMP", "VARCHAR2(255)" },
			{ "CHAR(L)", "VARCHAR(L)", "INT", "BIGINT", "REAL", "FLOAT", "VARBINARY(MAX)", "VARCHAR(MAX)", "DATE",
					"TIME", "DATETIME2", "VARCHAR(255)" },
			{ "CHAR(L)", "VARCHAR(L)", "INTEGER", "BIGINT", "REAL", "DOUBLE PRECISION", "BYTEA", "TEXT", "DATE",
					"TIME", "TIMESTAMP", "VARCHAR(255)" } };

	public static String[] getAllTypes() {
		return TYPES.clone();
	}

	/**
	 * The JDBC driver class of the product, or null for an unknown one.
	 */
	public static String getDriver(String dbType) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(dbType)) {
				return DRIVERS[i];
			}
		}
		return null;
	}

	/**
	 * Refuses anything but a plain SQL name: a letter, then letters, digits or "_", 30 at most.
	 */
	public static void checkName(String name) throws E5Exception {
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,29}")) {
			throw new E5Exception("Not a valid table or column name: " + name);
		}
	}

	public static String getColumnType(String dbType, ColumnInfo column) throws E5Exception {
		int product = -1;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(dbType)) {
				product = i;
			}
		}
		if (product < 0) {
			throw new E5Exception("Unknown database type: " + dbType);
		}
		DataType.DataTypes type;
		try {
			type = DataType.DataTypes.valueOf(column.getE5TypeName());
		} catch (Exception e) {
			throw new E5Exception("Unknown data type of " + column.getName() + ": " + column.getE5TypeName());
		}
		if ((type == DataType.DataTypes.FLOAT || type == DataType.DataTypes.DOUBLE) && column.getDataLength() > 0) {
			return "NUMERIC(" + column.getDataLength() + "," + column.getScale() + ")";
		}
		String sql = SQL_TYPES[product][type.ordinal()];
		if (sql.indexOf("(L)") > 0) {
			if (column.getDataLength() <= 0) {
				throw new E5Exception("The column " + column.getName() + " needs a length");
			}
			sql = sql.replace("(L)", "(" + column.getDataLength() + ")");
		}
		return sql;
	}

	/**
	 * "NAME TYPE [DEFAULT value] [NOT NULL]". Text defaults are quoted; number defaults must be
	 * numbers; other types take none.
	 */
	public static String getColumnDDL(String dbType, ColumnInfo column) throws E5Exception {
		checkName(column.getName());
		StringBuilder sql = new StringBuilder(column.getName()).append(' ').append(getColumnType(dbType, column));
		String value = column.getDefaultValue();
		if (value != null && value.length() > 0) {
			String type = column.getE5TypeName();
			if ("CHAR".equals(type) || "VARCHAR".equals(type) || "EXTFILE".equals(type)) {
				sql.append(" DEFAULT '").append(value.replace("'", "''")).append('\'');
			} else if ("INTEGER".equals(type) || "LONG".equals(type) || "FLOAT".equals(type)
					|| "DOUBLE".equals(type)) {
				if (!value.matches("-?[0-9]+(\\.[0-9]+)?")) {
					throw new E5Exception("The default of " + column.getName() + " is not a number: " + value);
				}
				sql.append(" DEFAULT ").append(value);
			}
		}
		if (!column.isNullable()) {
			sql.append(" NOT NULL");
		}
		return sql.toString();
	}

	/**
	 * The CREATE TABLE statement, with the primary key when one is named.
	 */
	public static String getCreateTableDDL(String dbType, String table, ColumnInfo[] columns, String primaryKey)
			throws E5Exception {
		checkName(table);
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "\n  " : ",\n  ").append(getColumnDDL(dbType, columns[i]));
		}
		if (primaryKey != null) {
			sql.append(",\n  PRIMARY KEY (").append(primaryKey).append(')');
		}
		return sql.append("\n)").toString();
	}

	public static String getAddColumnDDL(String dbType, String table, ColumnInfo column) throws E5Exception {
		checkName(table);
		return "ALTER TABLE " + table + " ADD " + getColumnDDL(dbType, column);
	}

	public static String getDropColumnDDL(String table, String column) throws E5Exception {
		checkName(table);
		checkName(column);
		return "ALTER TABLE " + table + " DROP COLUMN " + column;
	}
}
