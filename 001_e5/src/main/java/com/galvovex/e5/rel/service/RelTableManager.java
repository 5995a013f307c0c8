package com.galvovex.e5.rel.service;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5DataSource;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.db.ColumnInfo;
import com.galvovex.e5.db.DBType;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.rel.model.RelTable;
import com.galvovex.e5.rel.model.RelTableDocLibVO;
import com.galvovex.e5.rel.model.RelTableField;
import com.galvovex.e5.rel.model.RelTableVO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the relation tables in the table e5reltable. Each is a table of its own in its data source,
 * named DOM_REL_<suffix>, with a column per chosen field of its doc type; columns may be added
 * later. The tables are made and read with the doc libs' helpers.
 */
public class RelTableManager extends BaseDAO {
	public static final String PREFIX = "DOM_REL_";

	/**
	 * The CREATE TABLE statement of vo.tableName in the data source vo.dsID, with the columns of the
	 * fields of vo.refDocTypeID whose IDs vo.filedIds names, in the doc type's order.
	 */
	public String genCreateDDL(RelTableVO vo) throws E5Exception {
		String table = String.valueOf(vo.getTableName()).toUpperCase();
		DBType.checkName(table);
		if (!getDocLibManager().getColumns(vo.getDsID(), table).isEmpty()) {
			throw new E5Exception("The table " + table + " exists already");
		}
		DocTypeField[] fields = Context.getBean(DocTypeManager.class).getFields(vo.getRefDocTypeID());
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < vo.getFiledIds().length; j++) {
				if (fields[i].getFieldID() == vo.getFiledIds()[j]) {
					columns.add(DocTypeManager.toColumn(fields[i]));
				}
			}
		}
		if (columns.isEmpty()) {
			throw new E5Exception("No field of doc type " + vo.getRefDocTypeID() + " is chosen");
		}
		return DBType.getCreateTableDDL(getDbType(vo.getDsID()), table, columns.toArray(new ColumnInfo[0]), null);
	}

	/**
	 * Runs the DDL on the data source table.dsID, which must create the table table.tableName
	 * there; then stores the table.
	 */
	public void createRelTable(String ddl, RelTable table) throws E5Exception {
		if (StringUtils.isBlank(table.getName()) || StringUtils.isBlank(ddl)) {
			throw new E5Exception("A relation table needs a name and the DDL of its table");
		}
		if (Context.getBean(DocTypeManager.class).get(table.getRefDocTypeID()) == null) {
			throw new E5Exception("No doc type " + table.getRefDocTypeID());
		}
		DBType.checkName(table.getTableName());
		table.setTableName(table.getTableName().toUpperCase());
		DocLibManager libManager = getDocLibManager();
		if (!libManager.getColumns(table.getDsID(), table.getTableName()).isEmpty()) {
			throw new E5Exception("The table " + table.getTableName() + " exists already");
		}
		List<String> statements = new ArrayList<String>();
		for (String sql : ddl.split(";\\s*(\\n|$)")) {
			if (sql.trim().length() > 0) {
				statements.add(sql.trim());
			}
		}
		libManager.run(table.getDsID(), statements);
		if (libManager.getColumns(table.getDsID(), table.getTableName()).isEmpty()) {
			throw new E5Exception("The DDL did not create the table " + table.getTableName());
		}
		saveEntity(table);
	}

	/**
	 * The relation tables made from fields of the doc type.
	 */
	public RelTable[] getRelTables(int docTypeID) throws E5Exception {
		return toArray(query("from RelTable where refDocTypeID = ? order by id", docTypeID), new RelTable[0]);
	}

	/**
	 * The table, or null.
	 */
	public RelTable getRelTable(int id) throws E5Exception {
		return (RelTable) getEntity(RelTable.class, Integer.valueOf(id));
	}

	/**
	 * The table named DOM_REL_<suffix>, or null.
	 */
	public RelTable getRelTable(String suffix) {
		try {
			return (RelTable) queryOne("from RelTable where upper(tableName) = ?", (PREFIX + suffix).toUpperCase());
		} catch (E5Exception e) {
			return null;
		}
	}

	/**
	 * Stores a changed name; the table itself stays.
	 */
	public void saveRelTable(RelTable table) throws E5Exception {
		if (StringUtils.isBlank(table.getName())) {
			throw new E5Exception("A relation table needs a name");
		}
		updateEntity(table);
	}

	/**
	 * Drops the table, when it is still there, and forgets it with its bindings to doc libs.
	 * Returns 1, or 0 when there is no such relation table.
	 */
	public int removeRelTable(final int id) throws E5Exception {
		final RelTable table = getRelTable(id);
		if (table == null) {
			return 0;
		}
		DocLibManager libManager = getDocLibManager();
		if (!libManager.getColumns(table.getDsID(), table.getTableName()).isEmpty()) {
			DBType.checkName(table.getTableName());
			List<String> drop = new ArrayList<String>();
			drop.add("DROP TABLE " + table.getTableName());
			libManager.run(table.getDsID(), drop);
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				List binds = bind(s.createQuery("from RelTableDocLibVO where relTableID = ?"),
						new Object[] { Integer.valueOf(id) }).list();
				for (int i = 0; i < binds.size(); i++) {
					RelTableDocLibVO vo = (RelTableDocLibVO) binds.get(i);
					RelTableDocLibManager.remove(s, vo.getDocLibID(), vo.getCatTypeID());
				}
				s.delete(table);
				return null;
			}
		});
		return 1;
	}

	/**
	 * Adds the column to the table.
	 */
	public void addField(int id, ColumnInfo column) throws E5Exception {
		RelTable table = getRelTable(id);
		if (table == null) {
			throw new E5Exception("No relation table " + id);
		}
		DBType.checkName(column.getName());
		DocLibManager libManager = getDocLibManager();
		if (libManager.getColumns(table.getDsID(), table.getTableName()).contains(column.getName().toUpperCase())) {
			throw new E5Exception("The table " + table.getTableName() + " has a column " + column.getName() + " already");
		}
		List<String> alter = new ArrayList<String>();
		alter.add(DBType.getAddColumnDDL(getDbType(table.getDsID()), table.getTableName(), column));
		libManager.run(table.getDsID(), alter);
	}

	/**
	 * The columns of the table as its data source describes them, in their order.
	 */
	public List<RelTableField> getTableFields(int id) throws E5Exception {
		RelTable table = getRelTable(id);
		if (table == null) {
			throw new E5Exception("No relation table " + id);
		}
		List<RelTableField> fields = new ArrayList<RelTableField>();
		Connection c = Context.getBean(DSManager.class).getConnection(table.getDsID());
		try {
			String[] names = { table.getTableName(), table.getTableName().toLowerCase() };
			for (int i = 0; i < names.length && fields.isEmpty(); i++) {
				ResultSet rs = c.getMetaData().getColumns(null, null, names[i], null);
				while (rs.next()) {
					if (names[i].equals(rs.getString("TABLE_NAME"))) {
						RelTableField field = new RelTableField();
						field.setName(rs.getString("COLUMN_NAME"));
						field.setType(rs.getString("TYPE_NAME"));
						field.setLength(rs.getInt("COLUMN_SIZE"));
						field.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
						fields.add(field);
					}
				}
				rs.close();
			}
			return fields;
		} catch (SQLException e) {
			throw new E5Exception(e.getMessage(), e);
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	private String getDbType(int dsID) throws E5Exception {
		E5DataSource ds = Context.getBean(DSManager.class).get(dsID);
		if (ds == null) {
			throw new E5Exception("No data source " + dsID);
		}
		return ds.getDbType();
	}

	private DocLibManager getDocLibManager() {
		return Context.getBean(DocLibManager.class);
	}
}
