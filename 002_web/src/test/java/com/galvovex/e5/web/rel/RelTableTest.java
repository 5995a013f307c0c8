/*
 * Exercises relation tables and their bindings to doc libs by posting to the console's RelTable
 * and RelTableDocLib controllers, then checking both the text they answer and the real columns in
 * data source 1 through JDBC metadata. Each test starts from a fresh doc type made in newDocType,
 * which adds an EDITOR varchar column of length 40, and newTable builds a relation table from that
 * type's SYS_TOPIC and EDITOR fields. The tests expect "1" for success, "-1" for a refusal and
 * "[null]" for a lookup that finds nothing. The binding tests also make a doc lib and a category
 * type to bind against.
 */
package com.galvovex.e5.web.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.web.ConsoleTestBase;

import java.sql.Connection;
import java.sql.ResultSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

/**
 * Relation tables and their bindings to doc libs, through the console's controllers.
 */
public class RelTableTest extends ConsoleTestBase {
	/**
	 * Doc type ID as text, made anew before each test, which is why getRelTables can be expected
	 * to list exactly one table.
	 */
	private String type;

	/**
	 * Logs in first because the controllers are called as the admin; the length 40 given to EDITOR
	 * is what getRelTableFields later reports for that column.
	 */
	@Before
	public void newDocType() throws Exception {
		loginAdmin();
		type = postText("/e5dom/DocType.do", "invoke", "createDocType", "docTypeName", unique("type"), "appID", "0");
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID", type, "columnCode", "EDITOR",
				"columnName", "Editor", "dataType", "VARCHAR", "dataLength", "40", "editType", "0", "nullable", "on");
	}

	/**
	 * Routes to the RelTable controller, which manages the tables themselves; bind routes to
	 * RelTableDocLib, which manages their bindings.
	 */
	private String rel(String invoke, String... params) throws Exception {
		return call("RelTable", invoke, params);
	}

	private String bind(String invoke, String... params) throws Exception {
		return call("RelTableDocLib", invoke, params);
	}

	/**
	 * Puts the invoke pair ahead of the caller's name/value pairs, so ("RelTable", "getRelTable",
	 * "tableId", "7") posts invoke, getRelTable, tableId, 7 to /e5rel/RelTable.do and returns the
	 * reply text.
	 */
	private String call(String controller, String invoke, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		all[0] = "invoke";
		all[1] = invoke;
		System.arraycopy(params, 0, all, 2, params.length);
		return postText("/e5rel/" + controller + ".do", all);
	}

	/**
	 * Joins into a comma list the IDs of the type's fields whose column code is among codes, in
	 * the order the server lists the fields, not the order of codes; codes that match nothing are
	 * skipped, and no match at all gives an empty string.
	 */
	private String fieldIDs(String... codes) throws Exception {
		JSONArray fields = JSONArray.fromObject(postText("/e5dom/DocType.do", "invoke", "getDocTypeFields", "docTypeID",
				type));
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			for (String code : codes) {
				if (fields.getJSONObject(i).getString("columnCode").equals(code)) {
					// A comma goes before every ID but the first, so IDs 11 and 12 give "11,12".
					ids.append(ids.length() > 0 ? "," : "").append(fields.getJSONObject(i).getString("fieldID"));
				}
			}
		}
		return ids.toString();
	}

	/** A new relation table of the doc type's topic and editor in the program's own database. */
	private String newTable(String suffix) throws Exception {
		// tableName carries only the suffix; the tests expect the real table to be DOM_REL_ plus
		// the suffix in upper case.
		String[] params = { "dsID", "1", "name", "Editors", "refDocTypeID", type, "tableName", suffix, "fieldIds",
				fieldIDs("SYS_TOPIC", "EDITOR") };
		// the DDL is only shown; the table is made from the chosen fields
		assertTrue(JSONArray.fromObject(rel("genCreateDDL", params)).getString(0).contains("EDITOR"));
		// The reply is the new table's ID, which later calls pass as tableId.
		return rel("createRelTable", params);
	}

	/**
	 * Any row from getColumns means the column exists; null catalog and schema leave those
	 * unrestricted, and the connection is closed in finally even when the lookup throws.
	 */
	private boolean hasColumn(String table, String column) throws Exception {
		Connection c = Context.getBean(DSManager.class).getConnection(1);
		try {
			ResultSet rs = c.getMetaData().getColumns(null, null, table, column);
			return rs.next();
		} finally {
			c.close();
		}
	}

	/**
	 * Creates a lib from the DDL the server generates for the type, then takes the first lib
	 * listed for it, which is the one just made since the type is new in each test.
	 */
	private String newLib() throws Exception {
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1", "docLibName",
				unique("lib"), "keepDay", "30");
		JSONArray libs = JSONArray.fromObject(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", type));
		return libs.getJSONObject(0).getString("docLibID");
	}

	/**
	 * Saves a category type through its form controller and reads its numeric ID from the type
	 * attribute the controller sets on the request.
	 */
	private String newCatType() throws Exception {
		post("/e5cat/CatTypeEdit.do", "action", "save", "name", unique("cats"), "tableName", "t");
		return String.valueOf(((CatType) request.getAttribute("type")).getCatType());
	}

	/**
	 * The lookups tested here answer with a one-element JSON array; this returns that element.
	 */
	private JSONObject one(String json) {
		return JSONArray.fromObject(json).getJSONObject(0);
	}

	@Test
	public void relationTablesAreCreatedListedRenamedAlteredFoundAndDropped() throws Exception {
		String suffix = unique("ED");
		// For example a suffix EDx would give the table DOM_REL_EDX.
		String table = "DOM_REL_" + suffix.toUpperCase();
		String id = newTable(suffix);
		assertTrue(hasColumn(table, "SYS_TOPIC") && hasColumn(table, "EDITOR"));
		// Only the chosen fields become columns; no document ID column is added.
		assertFalse(hasColumn(table, "SYS_DOCUMENTID"));
		assertEquals(table, one(rel("getRelTables", "docTypeId", type)).getString("tableName"));

		assertEquals("1", rel("updateRelTable", "tableId", id, "newName", "Desk editors"));
		assertEquals("Desk editors", one(rel("getRelTable", "tableId", id)).getString("name"));
		// addField alters the real table as well as the record, which hasColumn then confirms.
		assertEquals("1", rel("addField", "tableId", id, "fieldName", "PHONE", "E5TypeName", "VARCHAR", "length", "20",
				"nullable", "1"));
		assertTrue(hasColumn(table, "PHONE"));
		assertEquals(id, one(rel("getRelTableBySuffix", "tableSuffix", suffix)).getString("id"));

		assertEquals("1", rel("deleteRelTable", "tableId", id));
		// Deleting drops the real table, so its columns leave the metadata, and the suffix lookup
		// then answers an array holding one null.
		assertFalse(hasColumn(table, "EDITOR"));
		assertEquals("[null]", rel("getRelTableBySuffix", "tableSuffix", suffix));
	}

	@Test
	public void relationTablesAreBoundToDocLibsReadAndUnbound() throws Exception {
		String id = newTable(unique("B"));
		String lib = newLib();
		String cats = newCatType();
		// SYS_TOPIC comes first and EDITOR second, with the length 40 given in newDocType.
		JSONArray columns = JSONArray.fromObject(bind("getRelTableFields", "tableId", id));
		assertEquals("SYS_TOPIC", columns.getJSONObject(0).getString("name"));
		assertEquals(40, columns.getJSONObject(1).getInt("length"));
		assertTrue(bind("getCatTypes").contains("\"catType\":" + cats));

		// Each relFields pair joins a relation table column on the left to a field named on the
		// right, pairs separated by commas.
		String[] relation = { "relTableId", id, "docLibId", lib, "catTypeId", cats, "newFlag", "1", "categoryField",
				"SYS_TOPIC", "relFields", "SYS_TOPIC:SYS_TOPIC,EDITOR:SYS_AUTHORS" };
		assertEquals("1", bind("createRelation", relation));
		// The same lib and category type bound again with newFlag 1 is answered with "0".
		assertEquals("0", bind("createRelation", relation));
		JSONObject vo = one(bind("getRelTableDocLib", "docLibId", lib, "catTypeId", cats));
		// Pairs come back joined by semicolons with EDITOR first, though it was given second.
		assertEquals("EDITOR:SYS_AUTHORS;SYS_TOPIC:SYS_TOPIC", vo.getString("relatedFields"));
		assertEquals(Integer.parseInt(id), vo.getInt("relTableID"));
		assertTrue(bind("getRelTableDocLibs").contains("\"docLibID\":" + lib + ","));

		assertEquals("1", bind("removeRelTableDocLib", "docLibId", lib, "catTypeId", cats));
		assertFalse(bind("getRelTableDocLibs").contains("\"docLibID\":" + lib + ","));
		assertEquals("[null]", bind("getRelTableDocLib", "docLibId", lib, "catTypeId", cats));
	}

	@Test
	public void wrongTablesAndColumnsAreRefused() throws Exception {
		// Without fieldIds, genCreateDDL refuses with "-1".
		assertEquals("-1", rel("genCreateDDL", "dsID", "1", "name", "x", "refDocTypeID", type, "tableName", "NONE"));
		String suffix = unique("W");
		String id = newTable(suffix);
		// A suffix already taken by the table from newTable is refused, even with other fields.
		assertEquals("-1", rel("genCreateDDL", "dsID", "1", "name", "x", "refDocTypeID", type, "tableName", suffix,
				"fieldIds", fieldIDs("EDITOR")));
		// Without fieldIds, createRelTable answers a JSON array of strings instead of an ID, and
		// no second table is listed afterwards.
		assertTrue(rel("createRelTable", "dsID", "1", "name", "x", "refDocTypeID", type, "tableName", "X" + suffix)
				.startsWith("[\""));
		assertEquals(1, JSONArray.fromObject(rel("getRelTables", "docTypeId", type)).size());
		// A column named like the existing EDITOR, only in lower case, is refused.
		assertEquals("-1", rel("addField", "tableId", id, "fieldName", "editor", "E5TypeName", "INTEGER"));
		assertEquals("-1", rel("updateRelTable", "tableId", "999999", "newName", "x"));
	}

	@Test
	public void bindingsPairRealColumnsAreReplacedAndGoWithTheirTable() throws Exception {
		String id = newTable(unique("R"));
		String lib = newLib();
		String cats = newCatType();
		// A field name the doc lib lacks makes createRelation answer "-1" and leaves no binding
		// listed.
		assertEquals("-1", bind("createRelation", "relTableId", id, "docLibId", lib, "catTypeId", cats, "newFlag", "1",
				"relFields", "EDITOR:NO_SUCH_FIELD"));
		assertFalse(bind("getRelTableDocLibs").contains("\"docLibID\":" + lib + ","));

		// The result is not checked; this only sets up a binding to replace.
		bind("createRelation", "relTableId", id, "docLibId", lib, "catTypeId", cats, "relFields", "EDITOR:SYS_AUTHORS");
		// With newFlag 0 the binding's pairs are replaced instead of refused as a duplicate, so
		// only SYS_TOPIC:SYS_TOPIC remains.
		assertEquals("1", bind("createRelation", "relTableId", id, "docLibId", lib, "catTypeId", cats, "newFlag", "0",
				"relFields", "SYS_TOPIC:SYS_TOPIC"));
		assertEquals("SYS_TOPIC:SYS_TOPIC",
				one(bind("getRelTableDocLib", "docLibId", lib, "catTypeId", cats)).getString("relatedFields"));

		// Dropping the table also removes its bindings.
		assertEquals("1", rel("deleteRelTable", "tableId", id));
		assertFalse(bind("getRelTableDocLibs").contains("\"docLibID\":" + lib + ","));
	}
}
