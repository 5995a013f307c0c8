package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5DataSource;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.db.ColumnInfo;
import com.galvovex.e5.db.DBType;
import com.galvovex.e5.dom.facade.EUIDFacade;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;

/**
 * Keeps the doc libs in the table e5doclib. Each doc lib is a table of its own in its data source,
 * with a column per field of its doc type, and has a table recording the flow of its documents.
 */
public class DocLibManager extends BaseDAO implements DocLibReader {
	/** The flow-record table that the doc libs of a data source may share. */
	public static final String SHARED_RECORD_TABLE = "DOCLIB_FLOWRECORD";

	private static final Pattern CREATE_TABLE = Pattern.compile("(?i)CREATE\\s+TABLE\\s+([A-Za-z][A-Za-z0-9_]*)");

	public DocLib get(int docLibID) throws E5Exception {
		return (DocLib) getEntity(DocLib.class, docLibID);
	}

	/**
	 * The doc libs of the doc type; 0 gives all.
	 */
	public DocLib[] getByTypeID(int docTypeID) throws E5Exception {
		return toArray(docTypeID == 0 ? query("from DocLib order by docLibID")
				: query("from DocLib where docTypeID = ? order by docLibID", docTypeID), new DocLib[0]);
	}

	public int getDocTypeID(int docLibID) throws E5Exception {
		DocLib lib = get(docLibID);
		return lib == null ? 0 : lib.getDocTypeID();
	}

	public boolean hasUsedForDocLib(int dsID) throws E5Exception {
		return queryOne("from DocLib where dsID = ?", dsID) != null;
	}

	public DocLibAdditionals getFlowTableInfo(int docLibID) throws E5Exception {
		return (DocLibAdditionals) getEntity(DocLibAdditionals.class, docLibID);
	}

	/**
	 * Stores the name, description and storage device of the lib; the rest stays as stored.
	 */
	public void update(DocLib lib) throws E5Exception {
		DocLib stored = get(lib.getDocLibID());
		if (stored == null) {
			throw new E5Exception("No doc lib " + lib.getDocLibID());
		}
		if (StringUtils.isBlank(lib.getDocLibName())) {
			throw new E5Exception("A doc lib needs a name");
		}
		stored.setDocLibName(lib.getDocLibName());
		stored.setDescription(lib.getDescription());
		stored.setStorageDevice(lib.getStorageDevice());
		updateEntity(stored);
	}

	/**
	 * Deletes the lib with its folders and views; its tables stay in the data source.
	 */
	public void delete(final int docLibID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { Integer.valueOf(docLibID) };
				String fvs = " where fvID in (select FVID from FolderView where docLibID = ?)";
				bind(s.createQuery("delete from FVFilters" + fvs), id).executeUpdate();
				bind(s.createQuery("delete from FVRules" + fvs), id).executeUpdate();
				bind(s.createQuery("delete from FVListPage" + fvs), id).executeUpdate();
				bind(s.createQuery("delete from FolderView where docLibID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from DocLibAdditionals where docLibID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from DocLib where docLibID = ?"), id).executeUpdate();
				return null;
			}
		});
	}

	/**
	 * The DDL that creates the table of a new lib of lib.docTypeID in the data source lib.dsID,
	 * under a table name that is still free there.
	 */
	public String generateDDL(DocLib lib) throws E5Exception {
		DocTypeField[] fields = Context.getBean(DocTypeManager.class).getFields(lib.getDocTypeID());
		if (fields.length == 0) {
			throw new E5Exception("Doc type " + lib.getDocTypeID() + " has no fields");
		}
		E5DataSource ds = getDataSource(lib.getDsID());
		String table = null;
		for (int n = 1; table == null; n++) {
			String name = "DOCLIB" + lib.getDocTypeID() + "_" + n;
			if (queryOne("from DocLib where dsID = ? and upper(docLibTable) = ?", lib.getDsID(), name) == null
					&& getColumns(lib.getDsID(), name).isEmpty()) {
				table = name;
			}
		}
		ColumnInfo[] columns = new ColumnInfo[fields.length];
		String key = null;
		boolean folder = false;
		for (int i = 0; i < fields.length; i++) {
			columns[i] = DocTypeManager.toColumn(fields[i]);
			key = "SYS_DOCUMENTID".equals(fields[i].getColumnCode()) ? "SYS_DOCUMENTID" : key;
			folder = folder || "SYS_FOLDERID".equals(fields[i].getColumnCode());
		}
		String ddl = DBType.getCreateTableDDL(ds.getDbType(), table, columns, key) + ";\n";
		if (folder) {
			ddl += "CREATE INDEX " + table + "_I1 ON " + table + " (SYS_FOLDERID);\n";
		}
		return ddl;
	}

	/**
	 * Runs the DDL on the lib's data source, which must create the table lib.docLibTable (when
	 * blank, the table the DDL creates); then stores the lib under a new ID when it has none, makes
	 * its root folder and its flow-record table, or uses the data source's shared one.
	 */
	public void create(String ddl, final DocLib lib, boolean shareRecordTable) throws E5Exception {
		if (StringUtils.isBlank(lib.getDocLibName()) || StringUtils.isBlank(ddl)) {
			throw new E5Exception("A doc lib needs a name and the DDL of its table");
		}
		if (Context.getBean(DocTypeManager.class).get(lib.getDocTypeID()) == null) {
			throw new E5Exception("No doc type " + lib.getDocTypeID());
		}
		final E5DataSource ds = getDataSource(lib.getDsID());
		if (StringUtils.isBlank(lib.getDocLibTable())) {
			Matcher m = CREATE_TABLE.matcher(ddl);
			lib.setDocLibTable(m.find() ? m.group(1) : null);
		}
		DBType.checkName(lib.getDocLibTable());
		lib.setDocLibTable(lib.getDocLibTable().toUpperCase());
		if (!getColumns(lib.getDsID(), lib.getDocLibTable()).isEmpty()) {
			throw new E5Exception("The table " + lib.getDocLibTable() + " exists already");
		}
		List<String> statements = new ArrayList<String>();
		for (String sql : ddl.split(";\\s*(\\n|$)")) {
			if (sql.trim().length() > 0) {
				statements.add(sql.trim());
			}
		}
		run(lib.getDsID(), statements);
		if (getColumns(lib.getDsID(), lib.getDocLibTable()).isEmpty()) {
			throw new E5Exception("The DDL did not create the table " + lib.getDocLibTable());
		}

		final DocLibAdditionals adds = new DocLibAdditionals();
		adds.setShared(shareRecordTable ? 1 : 0);
		adds.setFlowRecordTable(shareRecordTable ? SHARED_RECORD_TABLE : lib.getDocLibTable() + "_FLOW");
		if (getColumns(lib.getDsID(), adds.getFlowRecordTable()).isEmpty()) {
			List<String> create = new ArrayList<String>();
			create.add(DBType.getCreateTableDDL(ds.getDbType(), adds.getFlowRecordTable(), recordColumns(), null));
			run(lib.getDsID(), create);
		}

		if (lib.getDocLibID() <= 0) {
			lib.setDocLibID(EUIDFacade.getID(EUIDFacade.DOCLIB));
		}
		adds.setDocLibID(lib.getDocLibID());
		final Folder root = new Folder();
		root.setFVID(EUIDFacade.getID(EUIDFacade.FOLDERVIEW));
		root.setFVName(lib.getDocLibName());
		root.setDocLibID(lib.getDocLibID());
		root.setDocTypeID(lib.getDocTypeID());
		root.setRootID(root.getFVID());
		root.setKeepDay(lib.getKeepDay());
		lib.setFolderID(root.getFVID());
		inTransaction(new Work() {
			public Object run(Session s) {
				s.save(lib);
				s.save(root);
				s.save(adds);
				return null;
			}
		});
		markApplied(lib.getDocTypeID());
	}

	/**
	 * Adds to the lib's table the columns of the fields added to its doc type since.
	 */
	public void alterDocLib(int docLibID) throws E5Exception {
		DocLib lib = get(docLibID);
		if (lib == null) {
			throw new E5Exception("No doc lib " + docLibID);
		}
		String dbType = getDataSource(lib.getDsID()).getDbType();
		List<String> statements = new ArrayList<String>();
		for (DocTypeField field : getMissingFields(lib)) {
			statements.add(DBType.getAddColumnDDL(dbType, lib.getDocLibTable(), DocTypeManager.toColumn(field)));
		}
		run(lib.getDsID(), statements);
		markApplied(lib.getDocTypeID());
	}

	/**
	 * The fields of the lib's doc type, not deleted, that its table has no column for.
	 */
	List<DocTypeField> getMissingFields(DocLib lib) throws E5Exception {
		Set<String> columns = getColumns(lib.getDsID(), lib.getDocLibTable());
		List<DocTypeField> missing = new ArrayList<DocTypeField>();
		DocTypeField[] fields = Context.getBean(DocTypeManager.class).getFields(lib.getDocTypeID());
		for (int i = 0; i < fields.length; i++) {
			if (!columns.contains(fields[i].getColumnCode().toUpperCase())) {
				missing.add(fields[i]);
			}
		}
		return missing;
	}

	void dropColumn(DocLib lib, String column) throws E5Exception {
		if (getColumns(lib.getDsID(), lib.getDocLibTable()).contains(column.toUpperCase())) {
			List<String> drop = new ArrayList<String>();
			drop.add(DBType.getDropColumnDDL(lib.getDocLibTable(), column));
			run(lib.getDsID(), drop);
		}
	}

	/**
	 * Once no lib of the doc type lacks a column, its fields are no longer pending.
	 */
	private void markApplied(int docTypeID) throws E5Exception {
		DocLib[] libs = getByTypeID(docTypeID);
		for (int i = 0; i < libs.length; i++) {
			if (!getMissingFields(libs[i]).isEmpty()) {
				return;
			}
		}
		execute("update DocTypeField set status = 'N' where docTypeID = ? and status = 'P'", docTypeID);
	}

	/**
	 * The columns of the flow-record table: which document went where, by whom and when.
	 */
	private ColumnInfo[] recordColumns() {
		String[][] names = { { "SYS_DOCUMENTID", "LONG", "0" }, { "SYS_DOCLIBID", "INTEGER", "0" },
				{ "FLOWID", "INTEGER", "0" }, { "NODEID", "INTEGER", "0" }, { "OPERATION", "VARCHAR", "128" },
				{ "OPERATOR", "VARCHAR", "64" }, { "OPERATIONTIME", "TIMESTAMP", "0" },
				{ "DESCRIPTION", "VARCHAR", "1024" } };
		ColumnInfo[] columns = new ColumnInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new ColumnInfo();
			columns[i].setName(names[i][0]);
			columns[i].setE5TypeName(names[i][1]);
			columns[i].setDataLength(Integer.parseInt(names[i][2]));
		}
		return columns;
	}

	private E5DataSource getDataSource(int dsID) throws E5Exception {
		E5DataSource ds = Context.getBean(DSManager.class).get(dsID);
		if (ds == null) {
			throw new E5Exception("No data source " + dsID);
		}
		return ds;
	}

	/**
	 * The upper-case column names of the table in the data source; empty when there is no such
	 * table.
	 */
	public Set<String> getColumns(int dsID, String table) throws E5Exception {
		Set<String> columns = new HashSet<String>();
		Connection c = Context.getBean(DSManager.class).getConnection(dsID);
		try {
			String[] names = { table, table.toUpperCase(), table.toLowerCase() };
			for (int i = 0; i < names.length && columns.isEmpty(); i++) {
				ResultSet rs = c.getMetaData().getColumns(null, null, names[i], null);
				while (rs.next()) {
					if (table.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
						columns.add(rs.getString("COLUMN_NAME").toUpperCase());
					}
				}
				rs.close();
			}
			return columns;
		} catch (SQLException e) {
			throw new E5Exception(e.getMessage(), e);
		} finally {
			close(c);
		}
	}

	public void run(int dsID, List<String> statements) throws E5Exception {
		Connection c = Context.getBean(DSManager.class).getConnection(dsID);
		try {
			Statement st = c.createStatement();
			for (String sql : statements) {
				st.execute(sql);
			}
			st.close();
		} catch (SQLException e) {
			throw new E5Exception(e.getMessage(), e);
		} finally {
			close(c);
		}
	}

	private void close(Connection c) {
		try {
			c.close();
		} catch (SQLException e) {
			// nothing left to do
		}
	}
}
