/*
 * Drives the document-model controllers under /e5dom with posted requests, checking the JSON,
 * text, forwards and request attributes they return. Before each test the session is logged in as
 * the console admin. Small helpers build the pieces that each test chains together: a doc type,
 * then fields on it, then a doc lib whose table is checked through JDBC metadata on data source 1,
 * then folders, views, filters and rules on that lib and type. Ids come back as strings from one
 * call and are posted unchanged to the next.
 */
package com.galvovex.e5.web.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.classauthorization.AuthorizationConfig;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeFieldInfo;
import com.galvovex.e5.dom.DocTypeFieldsInfoManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The document model's jobs, through the console's controllers.
 */
public class DocModelTest extends ConsoleTestBase {

	@Before
	public void login() throws Exception {
		// Every controller call in a test runs in this admin session, so these tests do not
		// exercise refusal for lack of rights.
		loginAdmin();
	}

	/**
	 * Posts to /e5dom/<controller>.do with the controller method named by the invoke parameter,
	 * and returns the response body as text. For example, doc("DocType", "getDocType",
	 * "docTypeID", "7") posts invoke=getDocType and docTypeID=7 to /e5dom/DocType.do.
	 */
	private String doc(String controller, String invoke, String... params) throws Exception {
		// Two extra slots at the front hold the invoke name and its value.
		String[] all = new String[params.length + 2];
		all[0] = "invoke";
		all[1] = invoke;
		// Callers pass names and values alternately, and they are copied in order after the invoke
		// pair, so each name stays next to its value.
		System.arraycopy(params, 0, all, 2, params.length);
		return postText("/e5dom/" + controller + ".do", all);
	}

	/**
	 * Many getters answer with a JSON array even for a single item; this takes the first element,
	 * so the response must be a non-empty array.
	 */
	private JSONObject one(String json) {
		return JSONArray.fromObject(json).getJSONObject(0);
	}

	private String newType() throws Exception {
		// The controller answers with the new type's id as plain text, and the first test checks
		// that this text parses to the type's docTypeID.
		return doc("DocType", "createDocType", "docTypeName", unique("type"), "appID", "0");
	}

	/**
	 * Creates a field, with isNew=1 marking it as new and nullable set to on, and then looks for
	 * it in the type's field list. A refused field shows up as a null return rather than as an
	 * error.
	 */
	private String addField(String type, String code, String dataType, String length, String editType)
			throws Exception {
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID", type, "columnCode", code,
				"columnName", code, "dataType", dataType, "dataLength", length, "editType", editType, "nullable", "on");
		JSONArray fields = JSONArray.fromObject(doc("DocType", "getDocTypeFields", "docTypeID", type));
		for (int i = 0; i < fields.size(); i++) {
			// The match is exact and case-sensitive, so adding "title" next to an existing "TITLE"
			// returns null unless a field coded exactly "title" appears.
			if (fields.getJSONObject(i).getString("columnCode").equals(code)) {
				return fields.getJSONObject(i).getString("fieldID");
			}
		}
		// No field carries this code, which the tests read as the controller having refused it.
		return null;
	}

	/** A new doc lib of the type in the program's own data source; returns its JSON. */
	private JSONObject newLib(String type) throws Exception {
		// The DDL is generated for data source 1 and posted back unchanged, so the table it
		// creates is the one the controller expects for the lib.
		String ddl = doc("DocLib", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		// The lib is created with keepDay 30, and folders created later under it with keepDay 0
		// come back with 30.
		assertEquals("1", doc("DocLib", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1", "docLibName",
				unique("lib"), "keepDay", "30"));
		JSONArray libs = JSONArray.fromObject(doc("DocLib", "getDocLibs", "docTypeID", type));
		// The new lib is taken to be the last one listed for the type. Each caller creates just
		// one lib per type before this point.
		return libs.getJSONObject(libs.size() - 1);
	}

	/**
	 * True when data source 1 reports at least one column matching the name in the table. The
	 * catalog and schema are left null, so they do not restrict the search.
	 */
	private boolean hasColumn(String table, String column) throws Exception {
		Connection c = Context.getBean(DSManager.class).getConnection(1);
		try {
			// In JDBC metadata the table and column arguments are patterns, so "_" in a name
			// matches any single character.
			ResultSet rs = c.getMetaData().getColumns(null, null, table, column);
			return rs.next();
		} finally {
			// The connection is closed in the finally block, even when the metadata call throws.
			c.close();
		}
	}

	@Test
	public void docTypesAreCreatedShownRelatedAndTheirApplicationsMade() throws Exception {
		String type = newType();
		// getDocType answers with an array holding the type, and its numeric docTypeID equals the
		// id text that createDocType returned.
		assertEquals(one(doc("DocType", "getDocType", "docTypeID", type)).getInt("docTypeID"), Integer.parseInt(type));
		assertTrue(doc("DocType", "getDocTypes").contains("\"docTypeID\":" + type));

		// Only SYS_TOPIC is picked from the optional system fields for this custom type.
		post("/e5dom/DocType.do", "invoke", "createDocTypeCustom", "newDocTypeNameCustom", unique("custom"),
				"appIDCustom", "0", "sysFields", "SYS_TOPIC");
		// A simple type is created through a form post that forwards back to the doc-type page
		// instead of returning JSON.
		assertEquals("//e5dom/DocTypeMain.jsp", post("/e5dom/DocType.do", "invoke", "createDocTypeSimple",
				"newDocTypeNameSimple", unique("simple"), "appIDSimple", "0").getForwardedUrl());
		// A second custom type is made so that the docTypeID request attribute read next belongs
		// to this post, since the request field holds only the latest post.
		post("/e5dom/DocType.do", "invoke", "createDocTypeCustom", "newDocTypeNameCustom", unique("custom"),
				"appIDCustom", "0", "sysFields", "SYS_TOPIC");
		String custom = request.getAttribute("docTypeID").toString();
		String fields = doc("DocType", "getDocTypeFields", "docTypeID", custom);
		// SYS_DOCUMENTID appears even though only SYS_TOPIC was checked, while SYS_AUTHORS, which
		// was not checked, stays out.
		assertTrue(fields.contains("SYS_DOCUMENTID") && fields.contains("SYS_TOPIC"));
		assertFalse(fields.contains("SYS_AUTHORS"));

		// The related types are posted as the types parameter, and relatedTypes then reads back as
		// that id.
		assertEquals("1", doc("DocType", "updateDocTypeRelation", "docTypeID", type, "types", custom));
		assertEquals(custom, one(doc("DocType", "getDocType", "docTypeID", type)).getString("relatedTypes"));
		// with none checked the relations are cleared
		assertEquals("1", doc("DocType", "updateDocTypeRelation", "docTypeID", type));
		// Posting no types at all clears relatedTypes to an empty string rather than leaving the
		// old relation in place.
		assertEquals("", one(doc("DocType", "getDocType", "docTypeID", type)).getString("relatedTypes"));

		String app = unique("app");
		assertEquals("ok", doc("DocType", "createApp", "name", app, "version", "1.0"));
		// A second app with the same name is refused with the answer ["isExist"] instead of "ok".
		assertEquals("[\"isExist\"]", doc("DocType", "createApp", "name", app, "version", "1.0"));
		assertTrue(doc("DocType", "getApps").contains(app));
		// An empty type name is refused with "-1" instead of an id.
		assertEquals("-1", doc("DocType", "createDocType", "docTypeName", "", "appID", "0"));
	}

	@Test
	public void fieldsAreAddedWithCompanionsEditedDeletedRestoredAndPurged() throws Exception {
		String type = newType();
		// Edit type 6 is used because it brings a companion column with it: the type then also has
		// SUBJECTID, described as a category tree.
		String field = addField(type, "SUBJECT", "VARCHAR", "200", "6");
		String fields = doc("DocType", "getDocTypeFields", "docTypeID", type);
		assertTrue(fields, fields.contains("SUBJECTID") && fields.contains("Category tree"));
		assertEquals("Category tree", one(doc("DocTypeField", "getDocTypeFieldInfos", "dataType", "VARCHAR",
				"fieldID", field, "editType", "6")).getString("typeName"));

		// Without isNew, createField changes the existing field named by fieldID, and the fieldID
		// request attribute keeps the same id.
		post("/e5dom/DocTypeField.do", "invoke", "createField", "fieldID", field, "docTypeID", type, "columnName",
				"Subject", "editType", "-1");
		assertEquals(field, request.getAttribute("fieldID").toString());
		assertEquals("Subject", one(doc("DocType", "getDocTypeField", "fieldID", field)).getString("columnName"));

		// Deleting answers "1", and the field leaves the live list, taking its companion SUBJECTID
		// with it.
		assertEquals("1", doc("DocType", "deleteDocTypeField", "fieldID", field));
		assertFalse(doc("DocType", "getDocTypeFields", "docTypeID", type).contains("SUBJECT"));
		post("/e5dom/DocTypeFieldRestore.do", "docTypeID", type);
		// The restore page lists both deleted entries, SUBJECT and SUBJECTID, so the companion was
		// deleted along with the field.
		assertEquals(2, ((Object[]) request.getAttribute("list")).length);
		// dealflag 0 restores the field, and SUBJECTID comes back with it.
		post("/e5dom/DocTypeFieldRestore.do", "action", "delete", "dealflag", "0", "fieldID", field, "docTypeID", type);
		assertEquals("ok", request.getAttribute("restore"));
		assertTrue(doc("DocType", "getDocTypeFields", "docTypeID", type).contains("SUBJECTID"));

		// purged only once deleted, and then the columns leave the lib's table
		String table = newLib(type).getString("docLibTable");
		// The lib is made only after the restore, so its table carries the restored SUBJECTID
		// column.
		assertTrue(hasColumn(table, "SUBJECTID"));
		// dealflag 1 asks for a purge, and a field that is live again is refused with "no".
		post("/e5dom/DocTypeFieldRestore.do", "action", "delete", "dealflag", "1", "fieldID", field, "docTypeID", type);
		assertEquals("no", request.getAttribute("delete"));
		doc("DocType", "deleteDocTypeField", "fieldID", field);
		// Once the field is deleted, the purge succeeds and both SUBJECT and SUBJECTID are dropped
		// from the lib's table. After that, getDocTypeField answers "-1".
		post("/e5dom/DocTypeFieldRestore.do", "action", "delete", "dealflag", "1", "fieldID", field, "docTypeID", type);
		assertEquals("ok", request.getAttribute("delete"));
		assertFalse(hasColumn(table, "SUBJECT") || hasColumn(table, "SUBJECTID"));
		assertEquals("-1", doc("DocType", "getDocTypeField", "fieldID", field));
	}

	@Test
	public void wrongFieldsAndSystemFieldsAreRefused() throws Exception {
		String type = newType();
		// TITLE is accepted here, so the refusals below come from the value posted each time
		// rather than from the type itself.
		assertTrue(addField(type, "TITLE", "VARCHAR", "100", "0") != null);
		assertNull(addField(type, "title", "VARCHAR", "50", "0"));
		// A VARCHAR field with an empty length is refused.
		assertNull(addField(type, "NOLENGTH", "VARCHAR", "", "0"));
		// A column code with a hyphen is refused, even for INTEGER, where no length is needed.
		assertNull(addField(type, "BAD-NAME", "INTEGER", "", "0"));
		// A default value that is not a number is refused for an INTEGER field. This is posted
		// directly because addField sends no default value.
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID", type, "columnCode", "PRICE",
				"dataType", "INTEGER", "defaultValue", "cheap");
		assertFalse(doc("DocType", "getDocTypeFields", "docTypeID", type).contains("PRICE"));
		// The system field is looked up by its column code; the parameter is spelled docTypeId
		// here, and deleting the field answers "-1".
		String id = one(doc("DocType", "getField", "docTypeId", type, "columnCode", "SYS_DOCUMENTID")).getString("fieldID");
		assertEquals("-1", doc("DocType", "deleteDocTypeField", "fieldID", id));
	}

	@Test
	public void aFieldOfAnEditTypeWithoutEntryIsEditedAndDeleted() throws Exception {
		String type = newType();
		// Edit type 3 has no companion entry and no category tree, so its field info is reported
		// as plain Text when opened with modify.
		String field = addField(type, "CODE3", "VARCHAR", "10", "3");
		assertTrue(doc("DocTypeField", "getDocTypeFieldInfos", "dataType", "VARCHAR", "fieldID", field, "editType", "3",
				"modify", "modify").contains("\"typeName\":\"Text\""));
		assertEquals("1", doc("DocType", "deleteDocTypeField", "fieldID", field));
	}

	@Test
	public void fieldInfosAreAddedSavedAndDeleted() throws Exception {
		String type = newType();
		// The field-info page works through form posts: each action forwards to FieldInfo.jsp and
		// puts the type's fields into the infos request attribute, with the newest one last.
		assertEquals("/e5dom/FieldInfo.jsp", post("/e5dom/DocTypeFieldInfo.do", "action", "add", "docTypeID", type,
				"columnCode", "AUTHOR", "columnName", "Author", "dataType", "VARCHAR", "dataLength", "50", "editType",
				"29").getForwardedUrl());
		assertEquals("AUTHOR", ((DocTypeField) last("infos")).getColumnCode());
		String field = String.valueOf(((DocTypeField) last("infos")).getFieldID());
		// a field the doc type has already is refused, and the page lists the fields again
		int count = ((List) request.getAttribute("infos")).size();
		// A second AUTHOR is refused, and the page lists the same number of fields again instead
		// of adding one.
		assertEquals("/e5dom/FieldInfo.jsp", post("/e5dom/DocTypeFieldInfo.do", "action", "add", "docTypeID", type,
				"columnCode", "AUTHOR", "columnName", "Other", "dataType", "VARCHAR", "dataLength", "50").getForwardedUrl());
		assertEquals(count, ((List) request.getAttribute("infos")).size());
		// Saving changes the column name of the field named by fieldID, while the column code
		// stays AUTHOR.
		post("/e5dom/DocTypeFieldInfo.do", "action", "save", "docTypeID", type, "fieldID", field, "columnName", "Writer",
				"editType", "29");
		assertEquals("Writer", ((DocTypeField) last("infos")).getColumnName());
		post("/e5dom/DocTypeFieldInfo.do", "action", "delete", "docTypeID", type, "fieldID", field);
		// After the delete, the last field is SYS_HAVEATTACH, which is the last of the type's own
		// system fields here, and the type has no extension fields left.
		assertEquals("SYS_HAVEATTACH", ((DocTypeField) last("infos")).getColumnCode());
		assertEquals(0, JSONArray.fromObject(doc("DocType", "getExtFields", "docTypeID", type)).size());
		// Deleting a field that is already gone still forwards to the same page.
		assertEquals("/e5dom/FieldInfo.jsp", post("/e5dom/DocTypeFieldInfo.do", "action", "delete", "docTypeID", type,
				"fieldID", field).getForwardedUrl());
	}

	@Test
	public void fieldInfosWithoutAnyDocTypeAreNone() throws Exception {
		// getDocType is overridden to return no types, which stands for a system with none.
		DocTypeFieldInfoController page = new DocTypeFieldInfoController() {
			protected DocType[] getDocType() {
				return new DocType[0];
			}
		};
		// The controller is created outside Spring here, so its manager is set by hand from the
		// context.
		page.setDocTypeFieldsInfoManager(Context.getBean(DocTypeFieldsInfoManager.class));
		// handle is called directly with no response and no command errors, and the test reads
		// only the returned model.
		Map model = page.handle(new MockHttpServletRequest(servletContext), null, new DocTypeFieldInfo(), null)
				.getModel();
		// With no types the model's docTypeID is "0" and its infos list is empty.
		assertEquals("0", model.get("docTypeID"));
		assertTrue(((List) model.get("infos")).isEmpty());
	}

	private Object last(String key) {
		// Reads a List attribute of the latest request and returns its last element; the list must
		// not be empty.
		List list = (List) request.getAttribute(key);
		return list.get(list.size() - 1);
	}

	@Test
	public void docLibsAreTablesCreatedFromTheDDLUpdatedAlteredAndDeleted() throws Exception {
		String type = newType();
		JSONObject lib = newLib(type);
		String table = lib.getString("docLibTable");
		assertTrue(hasColumn(table, "SYS_DOCUMENTID"));
		// A lib's own flow-record table is named after its doc table with _FLOW appended.
		assertEquals(table + "_FLOW", one(doc("DocLib", "getDocLibAdds", "docLibID", lib.getString("docLibID")))
				.getString("flowRecordTable"));

		String libID = lib.getString("docLibID");
		// Updating a lib changes only its name and description; its table, root folder and doc
		// type are checked to stay as they were.
		assertEquals("1", doc("DocLib", "updateDocLib", "docLibID", libID, "docLibName", "Renamed", "docLibDesc", "d"));
		JSONObject updated = one(doc("DocLib", "getDocLib", "docLibID", libID));
		assertEquals("Renamed", updated.getString("docLibName"));
		assertEquals(table, updated.getString("docLibTable"));
		assertEquals(lib.getInt("folderID"), updated.getInt("folderID"));
		assertEquals(lib.getInt("docTypeID"), updated.getInt("docTypeID"));

		// Adding a field after the lib exists leaves the lib's table behind, so the lib is listed
		// as needing an update until alterDocLib adds the PAGES column.
		addField(type, "PAGES", "INTEGER", "", "0");
		assertTrue(doc("DocType", "getDocLibsToBeUpdated", "docTypeID", type).contains(table));
		assertEquals("1", doc("DocLib", "alterDocLib", "docLibID", libID));
		assertTrue(hasColumn(table, "PAGES"));
		assertEquals("[]", doc("DocType", "getDocLibsToBeUpdated", "docTypeID", type));

		// The controller method is spelled deleteDoLib. Deleting the lib also removes it from the
		// type's list, and its root folder then has no sub-folders or views.
		assertEquals("1", doc("DocLib", "deleteDoLib", "docLibID", libID));
		assertEquals("[]", doc("DocLib", "getDocLibs", "docTypeID", type));
		assertEquals("[]", doc("Folder", "getSubFVs", "parentID", lib.getString("folderID")));
	}

	@Test
	public void docLibsAreRefusedWithoutFieldsOrWhenTheDDLMakesNoTable() throws Exception {
		// Type 0 has no fields, so no DDL can be generated and the answer is "-1".
		assertEquals("-1", doc("DocLib", "genDocLibCreationDDL", "docTypeID", "0", "dsID", "1"));
		String type = newType();
		// The DDL creates a different table from the docLibTable posted, and the lib is refused
		// with a message containing "did not create".
		assertTrue(doc("DocLib", "createDocLib", "DDL", "CREATE TABLE " + unique("OTHER") + " (A INT)", "docTypeID",
				type, "dsID", "1", "docLibName", "x", "docLibTable", unique("MINE")).contains("did not create"));
		String ddl = doc("DocLib", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		// A data source id that does not exist is refused with a message containing "No data
		// source".
		assertTrue(doc("DocLib", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "999", "docLibName", "x")
				.contains("No data source"));
		// With shareRecordTable on, the lib uses the shared DOCLIB_FLOWRECORD table instead of its
		// own _FLOW table.
		assertEquals("1", doc("DocLib", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1", "docLibName",
				"a", "shareRecordTable", "on"));
		// the same table again, and the shared flow table is shared
		assertTrue(doc("DocLib", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1", "docLibName", "b")
				.contains("exists already"));
		// Running the same DDL a second time, for lib "b", fails because the table exists already,
		// so the single listed lib is "a".
		String libID = JSONArray.fromObject(doc("DocLib", "getDocLibs", "docTypeID", type)).getJSONObject(0)
				.getString("docLibID");
		assertEquals("DOCLIB_FLOWRECORD", one(doc("DocLib", "getDocLibAdds", "docLibID", libID))
				.getString("flowRecordTable"));
	}

	@Test
	public void foldersAndViewsKeepTheirFiltersRulesAndOrder() throws Exception {
		String type = newType();
		JSONObject lib = newLib(type);
		String root = lib.getString("folderID");
		String f1 = doc("Filter", "createFilter", "filterName", "f1", "formula", "A=1", "docTypeID", type);
		// createFilter answers "1" rather than the new id, so the ids are read back from
		// getFilters in creation order.
		assertEquals("1", f1);
		doc("Filter", "createFilter", "filterName", "f2", "formula", "A=2", "docTypeID", type);
		doc("Filter", "createFilter", "filterName", "f3", "formula", "A=3", "docTypeID", type);
		JSONArray filters = JSONArray.fromObject(doc("Filter", "getFilters", "docTypeID", type));
		String a = filters.getJSONObject(0).getString("filterID");
		String b = filters.getJSONObject(1).getString("filterID");
		String c = filters.getJSONObject(2).getString("filterID");
		doc("Rule", "createRule", "ruleName", "r1", "docTypeID", type, "ruleClassName", "X", "ruleMethod", "m");
		doc("Rule", "createRule", "ruleName", "r2", "docTypeID", type);
		JSONArray rules = JSONArray.fromObject(doc("Rule", "getRules", "docTypeID", type));
		String r1 = rules.getJSONObject(0).getString("ruleID");
		String r2 = rules.getJSONObject(1).getString("ruleID");

		// In fvFilters a comma separates groups and a dash joins filters within a group. Here
		// "a-b,c" gives two groups, [f1, f2] and [f3]. The rules "r2,r1" keep their posted order,
		// so r2 comes first.
		JSONObject folder = one(doc("Folder", "createFolder", "parentID", root, "folderName", "News", "keepDay", "0",
				"fvFilters", a + "-" + b + "," + c, "fvRules", r2 + "," + r1));
		String fid = folder.getString("FVID");
		// keepDay 0 on create gives 30, which matches the lib's keepDay from newLib, and a folder
		// directly under the root is at tree level 1.
		assertEquals(30, folder.getInt("keepDay"));
		assertEquals(1, folder.getInt("treeLevel"));
		JSONArray groups = JSONArray.fromObject(doc("Folder", "getFilters", "fvid", fid));
		assertEquals(2, groups.size());
		assertEquals("f2", groups.getJSONArray(0).getJSONObject(1).getString("filterName"));
		assertEquals("f3", groups.getJSONArray(1).getJSONObject(0).getString("filterName"));
		assertEquals("r2", one(doc("Folder", "getRules", "fvid", fid)).getString("ruleName"));

		// On update, keepDay 0 stays 0. The filters become the single group [f3], and the empty
		// fvRules clears the rules.
		assertTrue(doc("Folder", "updateFolder", "folderID", fid, "folderName", "Sport", "keepDay", "0", "fvFilters", c,
				"fvRules", "").contains("\"keepDay\":0"));
		assertEquals("Sport", one(doc("Folder", "getFolder", "fvid", fid)).getString("FVName"));
		assertEquals(1, JSONArray.fromObject(doc("Folder", "getFilters", "fvid", fid)).size());
		assertEquals("[]", doc("Folder", "getRules", "fvid", fid));
		assertEquals("[]", doc("Folder", "getListPages", "fvid", fid));
		// An empty folder name is refused with "-1".
		assertEquals("-1", doc("Folder", "createFolder", "parentID", root, "folderName", "", "fvFilters", ""));

		JSONObject view = one(doc("View", "createView", "parentFolderID", fid, "viewName", "Today", "viewFormula",
				"D=today", "viewFVFilters", a, "viewFVRules", r1));
		String vid = view.getString("FVID");
		assertEquals("D=today", one(doc("View", "getView", "fvid", vid)).getString("viewFormula"));
		// A rule lists the folders and views that use it, so r1 names the new view by its FVID.
		assertTrue(doc("Rule", "getRule", "ruleID", r1).contains("\"FVID\":" + vid));
		// The update posts no viewFVFilters, and the view's filters come back empty.
		assertTrue(doc("View", "updateView", "fvid", vid, "viewName", "Yesterday", "viewFormula", "D=-1")
				.contains("Yesterday"));
		assertEquals("[]", doc("View", "getFilters", "fvid", vid));
		// Asking for a view by a folder's id gives an array holding null, not an error.
		assertEquals("[null]", doc("View", "getView", "fvid", fid));

		String second = one(doc("Folder", "createFolder", "parentID", root, "folderName", "Later", "fvFilters", ""))
				.getString("FVID");
		// subFVs lists sibling ids in their new order, so "Later" becomes the root's first child.
		assertEquals("1", doc("Folder", "reArrangeSubFVs", "subFVs", second + "," + fid));
		assertEquals("Later", JSONArray.fromObject(doc("Folder", "getSubFVs", "parentID", root)).getJSONObject(0)
				.getString("FVName"));

		// a filter's and a rule's users; deleting takes them off the folders
		assertTrue(doc("Filter", "getFilter", "filterID", c).contains("\"FVID\":" + fid));
		// Filter c is used only by the folder, and deleting the filter empties the folder's filter
		// groups.
		assertEquals("1", doc("Filter", "deleteFilter", "filterID", c));
		assertEquals("[]", doc("Folder", "getFilters", "fvid", fid));

		// Deleting the folder removes the view under it as well.
		assertEquals("1", doc("Folder", "deleteFolder", "fvid", fid));
		assertEquals("[null]", doc("View", "getView", "fvid", vid));
		// deleteView refuses an id that belongs to a folder.
		assertEquals("-1", doc("View", "deleteView", "fvid", second));
	}

	@Test
	public void folderTreesTellFoldersFromViews() throws Exception {
		String type = newType();
		JSONObject lib = newLib(type);
		String root = lib.getString("folderID");
		String folder = one(doc("Folder", "createFolder", "parentID", root, "folderName", "A&B", "fvFilters", ""))
				.getString("FVID");
		String view = one(doc("View", "createView", "parentFolderID", folder, "viewName", "V")).getString("FVID");

		// Without an FVID, the folder tree lists the libs, each with its root folder id and lib
		// id.
		String libs = postText("/e5dom/FolderTree.do");
		assertTrue(libs, libs.contains("fvID=\"" + root + "\" docLibID=\"" + lib.getString("docLibID")));
		// Names are XML-escaped in the tree, so "A&B" is written as A&amp;B.
		assertTrue(postText("/e5dom/FolderTree.do", "FVID", root).contains("text=\"A&amp;B\""));
		String tree = postText("/e5dom/showFolderTree.do", "DocLibID", lib.getString("docLibID"));
		// In the rendered tree, nodeClick gets 1 for a folder and 2 for a view. A view is drawn
		// with pink_folder.gif.
		assertTrue(tree, tree.contains("nodeClick(" + root + ",1)") && tree.contains("FVID=" + root));
		tree = postText("/e5dom/showFolderTree.do", "DocLibID", lib.getString("docLibID"), "FVID", folder);
		assertTrue(tree, tree.contains("nodeClick(" + view + ",2)") && tree.contains("pink_folder.gif"));
		assertTrue(postText("/e5dom/ShowSubFolders.do", "folderID", root).contains("nodeClick(" + folder + ",1)"));
	}

	@Test
	public void aUserExpandsOnlyTheFoldersGrantedAndThoseBelow() throws Exception {
		JSONObject lib = newLib(newType());
		String libID = lib.getString("docLibID");
		String root = lib.getString("folderID");
		String mine = one(doc("Folder", "createFolder", "parentID", root, "folderName", "Mine", "fvFilters", ""))
				.getString("FVID");
		String other = one(doc("Folder", "createFolder", "parentID", root, "folderName", "Other", "fvFilters", ""))
				.getString("FVID");
		String below = one(doc("Folder", "createFolder", "parentID", mine, "folderName", "Below", "fvFilters", ""))
				.getString("FVID");
		// The new user gets an admin role, and then a class authorization that grants documents of
		// class DocLib by id, with only the "Mine" folder granted.
		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		loginAs(user, roleID);
		AuthorizationConfig config = new AuthorizationConfig();
		config.valid = true;
		config.validDocument = true;
		config.classDocument = "DocLib";
		AuthorizationImpl byFolder = new AuthorizationImpl(config, roleID);
		byFolder.setDocIDs(new int[] { Integer.parseInt(mine) });
		// The authorization is read from the session under classAuth, so it replaces whatever the
		// login put there.
		session.setAttribute("classAuth", byFolder);

		String tree = postText("/e5dom/showFolderTree.do", "DocLibID", libID, "FVID", root);
		// At the root, the folder that was not granted is left out of the tree.
		assertFalse(tree, tree.contains("fvID=\"" + other + "\""));
		tree = postText("/e5dom/showFolderTree.do", "DocLibID", libID, "FVID", mine);
		// Below a granted folder, its sub-folder is shown even though it was not granted itself.
		assertTrue(tree, tree.contains("fvID=\"" + below + "\""));
	}

	@Test
	public void filtersAndRulesAreUpdatedAndDeleted() throws Exception {
		String type = newType();
		doc("Filter", "createFilter", "filterName", "old", "formula", "A=1", "docTypeID", type);
		String id = one(doc("Filter", "getFilters", "docTypeID", type)).getString("filterID");
		// Updating changes the name and formula, while the type stays the one the filter was
		// created with.
		assertEquals("1", doc("Filter", "updateFilter", "filterID", id, "filterName", "new", "formula", "B=2"));
		JSONObject filter = one(doc("Filter", "getFilter", "filterID", id));
		assertEquals("B=2", filter.getString("formula"));
		assertEquals(Integer.parseInt(type), filter.getInt("docTypeID"));
		// An empty filter name is refused with "-1".
		assertEquals("-1", doc("Filter", "updateFilter", "filterID", id, "filterName", ""));
		assertEquals("1", doc("Filter", "deleteFilter", "filterID", id));
		assertEquals("[]", doc("Filter", "getFilters", "docTypeID", type));

		// A rule name of only a space is refused, just as an empty name is.
		assertEquals("-1", doc("Rule", "createRule", "ruleName", " ", "docTypeID", type));
		doc("Rule", "createRule", "ruleName", "r", "docTypeID", type, "ruleMethod", "m");
		id = one(doc("Rule", "getRules", "docTypeID", type)).getString("ruleID");
		// ruleArguments is stored as the posted text, and "1,2" reads back unchanged.
		assertEquals("1", doc("Rule", "updateRule", "ruleID", id, "ruleName", "s", "ruleArguments", "1,2"));
		assertEquals("1,2", one(doc("Rule", "getRule", "ruleID", id)).getString("ruleArguments"));
		assertEquals("1", doc("Rule", "deleteRule", "ruleID", id));
		assertEquals("[]", doc("Rule", "getRules", "docTypeID", type));
	}
}
