/*
 * Exercises the console's document customization controllers against a new doc type made before
 * each test. The type has two fields: TITLE, a 100-character text, and KIND, which has the options
 * news and notice and previews as a select. Forms and views are posted as XML built by xml, which
 * gives the root element, the form ID (0 for a new one), code and name, lists both fields and
 * wraps the HTML layout in CDATA. List pages are posted as XML from listXML. Replies are mostly
 * JSON read with json-lib, and first takes element 0 of a JSON array.
 */
package com.galvovex.e5.web.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.DomInfo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Custom forms, query forms, detail views, field groups, list pages and the document module entry,
 * through the console's controllers.
 */
public class CustomTest extends ConsoleTestBase {
	/**
	 * The doc type ID, kept as the string the console answered because most requests send it back
	 * as a parameter.
	 */
	private String type;

	/** The layout a designer posts: a row per field, its placeholder in the second cell. */
	private static final String HTML = "<TBODY customwidth=\"500\" customheight=\"200\"><TR><TD>标题</TD><TD>@TITLE@</TD></TR>"
			+ "<TR><TD>Kind</TD><TD>@KIND@</TD></TR></TBODY>";

	@Before
	public void typeWithFields() throws Exception {
		loginAdmin();
		type = postText("/e5dom/DocType.do", "invoke", "createDocType", "docTypeName", unique("type"), "appID", "0");
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID", type, "columnCode", "TITLE",
				"columnName", "Title", "dataType", "VARCHAR", "dataLength", "100", "editType", "0");
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID", type, "columnCode", "KIND",
				"columnName", "Kind", "dataType", "VARCHAR", "dataLength", "20", "editType", "1", "options", "news",
				"options", "notice");
	}

	private String xml(String root, int id, String code, String name) {
		return "<" + root + "><formid>" + id + "</formid><doctypeid>" + type + "</doctypeid><formcode>" + code
				+ "</formcode><formname>" + name + "</formname><csspath>a.css</csspath><jspath>a.js,b.js</jspath>"
				+ "<root><field code=\"TITLE\"/><field code=\"KIND\"/></root><custom><![CDATA[" + HTML
				+ "]]></custom></" + root + ">";
	}

	private static JSONObject first(String json) {
		return JSONArray.fromObject(json).getJSONObject(0);
	}

	/** Save, read back, the name and code check, clone, preview, delete. */
	private void formJobs(String url) throws Exception {
		// Form ID 0 creates a new form, and the reply's first element carries the assigned ID.
		// Later saves pass that ID back to update the form in place.
		int id = first(postText(url, "action", "updateForm", "formxml", xml("formcustom", 0, "F1", "Edit"))).getInt("id");
		JSONObject read = JSONObject.fromObject(postText(url, "action", "getForm", "formID", "" + id));
		assertEquals("Edit", read.getString("name"));
		assertEquals(Integer.parseInt(type), read.getInt("docTypeID"));
		postText(url, "action", "updateForm", "formxml", xml("formcustom", id, "F1", "Edited"));
		assertEquals("Edited", JSONObject.fromObject(postText(url, "action", "getForm", "formID", "" + id)).getString("name"));

		// a code already taken, and the form's own name and code when it is changed
		assertTrue(postText(url, "action", "existform", "doctiypeid", type, "formid", "0", "formname", "Other",
				"formcode", "F1").length() > 0);
		assertEquals("", postText(url, "action", "existform", "doctiypeid", type, "formid", "" + id, "formname",
				"Edited", "formcode", "F1"));
		// Cloning under the name the source already uses fails with a reply starting [\"error:. A
		// new name and code give a copy with its own ID.
		assertTrue(postText(url, "action", "cloneForm", "formID", "" + id, "formname", "Edited", "formcode", "F2",
				"doctiypeid", type).startsWith("[\"error:"));
		int copy = first(postText(url, "action", "cloneForm", "formID", "" + id, "formname", "Copy", "formcode", "F2",
				"doctiypeid", type)).getInt("id");
		assertTrue(copy != id);

		// Preview renders the placeholders as controls, with KIND as a select, keeps the layout's
		// text and leaves no JSP scriptlet markers.
		String preview = postText(url, "action", "preView", "formID", "" + copy);
		assertTrue(preview, preview.contains("<select id=\"KIND\" name=\"KIND\">") && preview.contains("标题"));
		assertFalse(preview.contains("<%"));

		// Deleting answers the forms that remain for the type, here only the original.
		String list = postText(url, "action", "delForm", "formID", "" + copy);
		assertEquals(1, JSONArray.fromObject(list).size());
		assertFalse(list.contains("\"Copy\""));
	}

	@Test
	public void customForms() throws Exception {
		formJobs("/e5dom/Form.do");
		// The first form from listFormJson is registered as operation OP1. The export then answers
		// the form as a JSP attachment that reads DocIDs from the request.
		int id = first(postText("/e5dom/Form.do", "action", "listFormJson")).getJSONArray("forms").getJSONObject(0)
				.getInt("id");
		assertTrue(postText("/e5dom/Form.do", "action", "registOperate", "formID", "" + id, "formcode", "OP1",
				"operationname", "Edit it", "dealCount", "1", "height", "400", "width", "600").contains("\"OP1\""));
		MockHttpServletResponse jsp = post("/e5dom/Form.do", "action", "exportToJsp", "formID", "" + id);
		assertEquals("attachment;filename=E5Form.jsp", jsp.getHeader("Content-Disposition"));
		assertTrue(jsp.getContentAsString().contains("<%=request.getParameter(\"DocIDs\")%>"));

		// a table body without the custom width and height previews too
		int plain = first(postText("/e5dom/Form.do", "action", "updateForm", "formxml",
				xml("formcustom", 0, "F3", "Plain").replace(" customwidth=\"500\" customheight=\"200\"", ""))).getInt("id");
		assertTrue(postText("/e5dom/Form.do", "action", "preView", "formID", "" + plain).contains("id=\"tbcontent\""));
	}

	@Test
	public void queryForms() throws Exception {
		formJobs("/e5dom/QueryForm.do");
	}

	@Test
	public void detailViews() throws Exception {
		String url = "/e5dom/DetailView.do";
		JSONObject saved = first(postText(url, "action", "update", "formxml", xml("viewdetail", 0, "V1", "Show")));
		int id = saved.getInt("id");
		// With flag update, the view with the given ID is edited instead of a new one being added.
		postText(url, "action", "update", "flag", "update", "formxml", xml("viewdetail", id, "V1", "Shown"));
		assertEquals("Shown", JSONObject.fromObject(postText(url, "action", "getview", "formID", "" + id)).getString("name"));
		// existView answers OK when another view of the type holds code V1, and an empty string
		// when the holder is the view being checked.
		assertEquals("OK", postText(url, "action", "existView", "docTypeID", type, "formCode", "V1", "formID", "0"));
		assertEquals("", postText(url, "action", "existView", "docTypeID", type, "formCode", "V1", "formID", "" + id));
		assertTrue(postText(url, "action", "getviewsforjson").contains("\"Shown\""));

		// the view list holds the views, each once, also when two share a doc type
		int other = first(postText(url, "action", "update", "formxml", xml("viewdetail", 0, "V2", "Other"))).getInt("id");
		// Counts how often the two views appear in the list, so a missing or doubled view breaks
		// the count of 2.
		int seen = 0;
		for (Object view : JSONArray.fromObject(postText(url, "action", "detailViewListforjson"))) {
			int viewID = ((JSONObject) view).optInt("id");
			seen += viewID == id || viewID == other ? 1 : 0;
		}
		assertEquals(2, seen);

		// Preview names the view page in @VIEWNAME@ and puts the layout into content, with the
		// placeholders replaced by the field names, for example the Title cell.
		post(url, "action", "preView", "formID", "" + id);
		assertEquals("/e5workspace/View", request.getAttribute("@VIEWNAME@"));
		String content = (String) request.getAttribute("content");
		assertTrue(content, content.contains("<TD>Title</TD>") && content.contains("<TD>Kind</TD>"));

		// After delete, getview answers an empty string for the old ID.
		postText(url, "action", "delete", "docTypeID", type, "formID", "" + id);
		assertEquals("", postText(url, "action", "getview", "formID", "" + id));
	}

	@Test
	public void fieldGroups() throws Exception {
		// The field group page answers the category type it uses. That type's label shows in the
		// category type tree only when the tree is asked for it through catTypes, and not in the
		// default tree.
		post("/e5dom/FieldGroup.do");
		int catType = (Integer) request.getAttribute("catType");
		assertTrue(postText("/e5cat/CatTypeTreeView.do", "catTypes", "" + catType).contains("字段分组"));
		assertFalse(postText("/e5cat/CatTypeTreeView.do").contains("字段分组"));

		// Starting field groups for the doc type moves it out of unusedTypes, where it is listed
		// by key, and into usedDocTypes.
		JSONObject types = JSONObject.fromObject(postText("/e5dom/FieldGroup.do", "action", "types"));
		assertTrue(types.getJSONArray("unusedTypes").toString().contains("\"key\":\"" + type + "\""));
		assertEquals("OK", postText("/e5dom/FieldGroup.do", "action", "start", "docType", type));
		types = JSONObject.fromObject(postText("/e5dom/FieldGroup.do", "action", "types"));
		assertTrue(types.getJSONArray("usedDocTypes").contains(Integer.valueOf(type)));
		assertFalse(types.getJSONArray("unusedTypes").toString().contains("\"key\":\"" + type + "\""));
	}

	/**
	 * A list page with one TITLE column 200 wide, sorted descending, with table rendering, icon 3
	 * and 15 rows. Passing id 0 saves a new page.
	 */
	private String listXML(int id, String name) {
		return "<listpage><id>" + id + "</id><name>" + name + "</name><doctypeid>" + type + "</doctypeid><pathxsl/>"
				+ "<rendertype>table</rendertype><root><fields><field><name>TITLE</name><title>Title</title></field>"
				+ "</fields><sort><fields>TITLE</fields><types>desc</types></sort><xsl><field><type>1</type>"
				+ "<title>Title</title><name>TITLE</name><tooltip>Title</tooltip></field></xsl></root><custom><para>"
				+ "<icon>3</icon><auto_seq>1</auto_seq><auto_check>0</auto_check><rows>15</rows></para><slice><col>"
				+ "<class/><head>Title</head><name>TITLE</name><width>200</width><sort>1</sort><template/><wrap>0</wrap>"
				+ "</col></slice></custom></listpage>";
	}

	@Test
	public void listPages() throws Exception {
		String name = unique("list");
		assertEquals("OK", postText("/e5listpage/ListSubmit.do", "listxml", listXML(0, name), "pathjs", "l.js"));
		// existListPage answers true for the name just saved under this doc type.
		assertEquals("true", postText("/e5listpage/ListSubmit.do", "method", "existListPage", "id", "0", "doctypeid",
				type, "name", name));
		String fields = postText("/e5listpage/DocType.do", "docType", type);
		assertTrue(fields, fields.contains("code=\"KIND\""));
		assertTrue(postText("/e5listpage/DocCustomBuilder.do").contains("id=\"table\""));
		post("/e5listpage/IconView.do");

		// The init page groups list pages by doc type. The new page's ID is the first list in the
		// group whose doc type matches.
		post("/e5listpage/ListPageInit.do");
		int id = 0;
		for (Object o : (java.util.List) request.getAttribute("listpageMap")) {
			com.galvovex.e5.web.listpage.ListPageData data = (com.galvovex.e5.web.listpage.ListPageData) o;
			if (String.valueOf(data.getDocTypeID()).equals(type)) {
				id = data.getList().get(0).getListid();
			}
		}
		JSONObject page = JSONObject.fromObject(postText("/e5listpage/ListSubmit.do", "method", "getlistpage", "id", "" + id));
		assertEquals("3", page.getString("icon"));
		assertEquals("l.js", page.getString("pathJS"));
		JSONObject info = JSONObject.fromObject(postText("/e5listpage/ListSubmit.do", "method", "getlistpageinfo", "id",
				"" + id, "showtypeid", "table"));
		assertEquals("desc", info.getString("sortWay"));
		assertEquals("200", info.getJSONArray("columns").getJSONObject(0).getString("width"));

		post("/e5listpage/ListPageBrowser.do", "ListID", "" + id);
		assertEquals("0", request.getAttribute("Old"));
		int copy = first(postText("/e5listpage/ListPageBrowser.do", "action", "cloneForm", "listid", "" + id, "listname",
				name + "b")).getInt("listID");
		assertTrue(copy != id);

		// the folder's list pages: the root folder of a new doc lib
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1", "docLibName",
				unique("lib"), "keepDay", "1");
		String folder = first(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", type)).getString("folderID");
		// Saving the value copy,id assigns both pages to the lib's root folder. Deleting the copy
		// through ListPageInit also removes it from the folder, leaving one page.
		post("/e5listpage/FVListPage.do", "FVID", folder, "DocTypeID", type, "save", "1", "value", copy + "," + id);
		assertEquals(2, ((Object[]) request.getAttribute("listPages")).length);
		assertTrue(postText("/e5dom/Folder.do", "invoke", "getListPages", "fvid", folder).contains("\"listID\":" + copy));

		post("/e5listpage/ListPageInit.do", "action", "del", "ListID", "" + copy);
		assertEquals(1, JSONArray.fromObject(postText("/e5dom/Folder.do", "invoke", "getListPages", "fvid", folder)).size());

		// an old page (XSL only) may be saved without the custom section
		assertEquals("OK", postText("/e5listpage/ListSubmit.do", "listxml",
				listXML(0, name + "c").replaceAll("<custom>.*</custom>", ""), "change", "on"));
	}

	@Test
	public void documentModuleEntry() throws Exception {
		// Two list pages and a query form give the module entry its choices.
		postText("/e5listpage/ListSubmit.do", "listxml", listXML(0, "first"));
		postText("/e5listpage/ListSubmit.do", "listxml", listXML(0, "second"));
		postText("/e5dom/QueryForm.do", "action", "updateForm", "formxml", xml("formcustom", 0, "Q", "Find"));
		JSONObject docType = first(postText("/e5dom/DocType.do", "invoke", "getDocType", "docTypeID", type));

		// DataMain finds the doc type by its code, puts DocIDs into the rule's @DOCID@, and picks
		// the list page named second. Without list, the page chosen has a lower ID than second.
		// The call also leaves sysUser in the session.
		post("/e5dom/DataMain.do", "type", docType.getString("code"), "rule", "SYS_DOCUMENTID=@DOCID@", "DocIDs", "12",
				"list", "second", "noOp", "1");
		DomInfo info = (DomInfo) request.getAttribute("domInfo");
		assertNotNull(info);
		assertEquals(Integer.parseInt(type), info.getDocTypeID());
		assertEquals("SYS_DOCUMENTID=12", info.getRule());
		assertEquals(2, info.getQueryScripts().length);
		assertNotNull(session.getAttribute("sysUser"));
		int second = info.getListID();
		post("/e5dom/DataMain.do", "type", docType.getString("code"));
		assertTrue(((DomInfo) request.getAttribute("domInfo")).getListID() < second);
	}
}
