/*
 * Checks a role's class authorization through the console. AuthInit.do opens the role and puts the
 * admin options and the role's authorization into the session. Each part is then changed with
 * PartSubmit.do, chosen by its Type number, and Type 8 stores what the session holds. Before each
 * test the admin logs in and a new user gets a new role valid over the given dates, so each test
 * starts from a fresh role. Helpers make orgs, doc libs, folders, category types, categories and
 * flows through managers or console requests, and saved() rereads the stored role so it can be
 * compared with what was submitted.
 */
package com.galvovex.e5.web.classauthorization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.AuthorizationConfig;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A role's class authorization: opening it, its parts and trees, saving it, and what a user
 * of the role then sees in the console.
 */
public class ClassAuthorizationTest extends ConsoleTestBase {
	/**
	 * The user and role are made before each test. Later steps log in as this user under this
	 * role.
	 */
	private User user;
	private int roleID;

	@Before
	public void role() throws Exception {
		loginAdmin();
		user = newUser();
		roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
	}

	/**
	 * Creates an org under parentID and answers the ID the manager filled in. The tests pass 0 for
	 * orgs that should show at the top of the org tree.
	 */
	private static int org(int parentID) throws Exception {
		Org org = new Org();
		org.setName(unique("org"));
		org.setParentID(parentID);
		Context.getBean(OrgManager.class).create(org);
		return org.getOrgID();
	}

	/** A doc type with one doc lib; returns the lib's JSON (docLibID, folderID). */
	private JSONObject docLib() throws Exception {
		// The doc type ID is kept as a string. The DDL the console generates for data source 1 is
		// posted back unchanged to create the lib. Because the type is new, the first lib listed
		// for it is the one just made.
		String type = "" + Context.getBean(DocTypeManager.class).create(unique("type"), 0);
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1",
				"docLibName", unique("lib"), "keepDay", "30");
		return JSONArray.fromObject(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", type))
				.getJSONObject(0);
	}

	/**
	 * Creates a folder under parentID with empty filters and rules, and answers its FVID from the
	 * first element of the reply.
	 */
	private String folder(int parentID) throws Exception {
		return JSONArray.fromObject(postText("/e5dom/Folder.do", "invoke", "createFolder", "parentID", "" + parentID,
				"folderName", unique("f"), "keepDay", "0", "fvFilters", "", "fvRules", "")).getJSONObject(0)
				.getString("FVID");
	}

	private static int catType() throws Exception {
		CatType type = new CatType();
		type.setName(unique("ct"));
		type.setTableName("t");
		Context.getBean(CatManager.class).createType(type);
		return type.getCatType();
	}

	/**
	 * Creates a category of the given type under parentID, with 0 for the top level, and answers
	 * its new ID.
	 */
	private static int cat(int type, int parentID) throws Exception {
		Category cat = new Category();
		cat.setCatType(type);
		cat.setParentID(parentID);
		cat.setCatName(unique("cat"));
		Context.getBean(CatManager.class).createCat(cat);
		return cat.getCatID();
	}

	private static int flow(int docTypeID) throws Exception {
		Flow flow = new Flow();
		flow.setName(unique("flow"));
		Context.getBean(FlowManager.class).create(docTypeID, flow);
		return flow.getID();
	}

	/** Posts to PartSubmit.do and answers the model's result. */
	private String submit(String... params) throws Exception {
		// PartSubmit.do reports through the request attribute result. A null answer means the
		// controller set none.
		post("/e5auth/PartSubmit.do", params);
		return (String) request.getAttribute("result");
	}

	private AuthorizationImpl saved() throws Exception {
		return (AuthorizationImpl) ((AuthorizationManager) Context.getBean("authManager")).getRole(roleID);
	}

	@Test
	public void superAdministratorOpensTheRoleWithThePartsTheConfigEnables() throws Exception {
		// Opened by the admin, the role shows every class enabled, with document rights by DocLib
		// and workflow rights by Workflow, and the role is kept in the session as currentAuth.
		assertEquals("/e5auth/AuthMain.jsp", post("/e5auth/AuthInit.do", "RoleID", "" + roleID).getForwardedUrl());
		AdminOptions opt = (AdminOptions) session.getAttribute("adminOption");
		assertTrue(opt.isSuper() && opt.isOrgan() && opt.isDocument() && opt.isWorkflow() && opt.isCategory());
		assertEquals("DocLib", opt.getDocClass());
		assertEquals("Workflow", opt.getWorkflowClass());
		assertEquals(roleID, ((AuthorizationImpl) session.getAttribute("currentAuth")).getCurrentRoleID());
	}

	@Test
	public void partsShowTheirPagesAndTheTreesStayXmlAfterTheFolderPage() throws Exception {
		// After the role is made an admin role over the user's org, Types 1 to 7 open the seven
		// part pages in the order of the pages array.
		makeAdminRole(roleID, user.getOrgID());
		post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
		String[] pages = { "OrgList", "DocList", "FlowList", "CatList", "ModuleList", "ModulePermList", "Other" };
		for (int i = 0; i < pages.length; i++) {
			assertEquals("/e5auth/" + pages[i] + ".jsp", post("/e5auth/PartInit.do", "Type", "" + (i + 1))
					.getForwardedUrl());
		}
		// a Type outside 1-7 shows no page, not the one shown last
		assertNull(post("/e5auth/PartInit.do", "Type", "8").getForwardedUrl());

		// The folder main view forwards to a page. The org and folder trees requested after it
		// write XML straight to the response with no forward, so an earlier forward must not carry
		// over into them.
		assertEquals("/e5auth/FolderMain.jsp", post("/e5auth/treeFolderView.do", "Type", "Main", "DocLibID", "-1")
				.getForwardedUrl());
		MockHttpServletResponse orgs = post("/e5auth/treeOrg.do", "CurID", "0");
		assertNull(orgs.getForwardedUrl());
		String tree = orgs.getContentAsString();
		// Each org node carries a click handler and a manage- attribute, both keyed by the org's
		// own ID.
		assertTrue(tree, tree.contains("orgID=\"" + user.getOrgID() + "\" click=\"nodeClick(" + user.getOrgID()
				+ ")\" manage-" + user.getOrgID() + "=\"1\""));
		assertTrue(postText("/e5auth/treeFolderView.do", "DocLibID", "-1", "fvID", "0").startsWith("<?xml"));
	}

	@Test
	public void changedPartsAreSavedAndReadBackInTheirFewestParents() throws Exception {
		int parent = user.getOrgID();
		int child = org(parent);
		JSONObject lib = docLib();
		int root = lib.getInt("folderID");
		String sub = folder(root);
		int type = catType();
		int red = cat(type, 0);
		int darkRed = cat(type, red);
		// enough org IDs that the stored string takes several 128-character chunks
		StringBuffer many = new StringBuffer();
		// The read-back keeps only IDs that have no granted parent. child sits under parent, so it
		// is left out of expected, while the 40 made-up IDs, 9000001 to 9000040, follow parent in
		// order.
		int[] expected = new int[41];
		expected[0] = parent;
		for (int i = 1; i <= 40; i++) {
			expected[i] = 9000000 + i;
			many.append(",").append(expected[i]);
		}
		post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
		assertEquals("success", submit("Type", "1", "ManageIDs", parent + "," + child
				+ many));
		// Folder sub lies under root, so the managed folders reduce to root alone, while the
		// permission list keeps sub.
		submit("Type", "2", "DocClass", "DocLib", "ManageIDs", root + "," + sub,
				"PermIDs", sub);
		// In the same way, darkRed under red reduces to red among the managed categories of that
		// type, while the permission keeps darkRed.
		submit("Type", "4", "CatTypeID", "" + type, "ManageIDs", red + "," + darkRed,
				"PermIDs", "" + darkRed);
		// Type 7 takes module switches sent as on. The config switch is not sent, so it reads back
		// as off.
		submit("Type", "7", "cache", "on", "logger", "on");
		// a Type outside 1-8 changes nothing and answers no result
		assertNull(submit("Type", "9"));
		assertEquals("success", submit("Type", "8"));

		AuthorizationImpl back = saved();
		assertArrayEquals(expected, back.getOrganIDs());
		assertArrayEquals(new int[] { root }, back.getDocIDs());
		assertArrayEquals(new int[] { Integer.parseInt(sub) }, back.getPermDocIDs());
		assertArrayEquals(new int[] { red }, back.getCategoryIDs(type));
		assertArrayEquals(new int[] { darkRed }, back.getPermCategoryIDs(type));
		assertTrue(back.isCacheManage() && back.isLoggerManage() && !back.isConfigManage());

		// removing and clearing act on the role kept in the session
		submit("Type", "2", "DocClass", "DocLib", "ManageNIDs", "" + root);
		// Clear empties the org part and ManageNIDs drops root from the managed folders. After
		// saving, both read back as null, while the permission on sub is left as it was.
		submit("Type", "1", "Clear", "Clear");
		submit("Type", "8");
		back = saved();
		assertNull(back.getOrganIDs());
		assertNull(back.getDocIDs());
		assertArrayEquals(new int[] { Integer.parseInt(sub) }, back.getPermDocIDs());
	}

	@Test
	public void aUserOfTheRoleSeesOnlyWhatTheRoleWasGranted() throws Exception {
		// For each kind of item, one is made to be granted and one is made alongside it without a
		// grant. The tests then check that the user's console lists show the first and not the
		// second.
		int other = org(0);
		int hidden = org(0);
		JSONObject lib = docLib();
		JSONObject hiddenLib = docLib();
		int shownFlow = flow(lib.getInt("docTypeID"));
		int hiddenFlow = flow(lib.getInt("docTypeID"));
		int type = catType();
		int hiddenType = catType();
		int red = cat(type, 0);
		int blue = cat(type, 0);
		cat(hiddenType, 0);
		post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
		submit("Type", "1", "ManageIDs", user.getOrgID() + "," + other);
		submit("Type", "2", "DocClass", "DocLib", "ManageIDs", lib.getString("folderID"),
				"PermIDs", lib.getString("folderID"));
		// A flow is granted by a parameter named after its ID followed by _1, with the value on.
		submit("Type", "3", shownFlow + "_1", "on");
		submit("Type", "4", "CatTypeID", "" + type, "ManageIDs", "" + red);
		submit("Type", "8");

		// newSession drops the admin's session so that the next requests run as the user.
		// Authentication lists the user's roles, and Login picks this role.
		newSession();
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw")
				.contains("<id>" + roleID + "</id>"));
		assertTrue(postText("/e5sys/Login.do", "UserCode", user.getUserCode(), "UserName", user.getUserName(),
				"UserID", "" + user.getUserID(), "UserPassword", "pw", "RoleID", "" + roleID).contains("<success>1"));

		String orgs = postText("/e5org/OrgTreeGenerate.do", "invoke", "orgNode", "orgID", "0");
		assertTrue(orgs.contains("orgID=\"" + user.getOrgID() + "\"") && orgs.contains("orgID=\"" + other + "\""));
		assertFalse(orgs.contains("orgID=\"" + hidden + "\""));
		String libs = postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", lib.getString("docTypeID"));
		assertEquals(lib.getInt("docLibID"), JSONArray.fromObject(libs).getJSONObject(0).getInt("docLibID"));
		assertEquals("[]", postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID",
				hiddenLib.getString("docTypeID")));
		String folders = postText("/e5dom/FolderTree.do");
		assertTrue(folders.contains("docLibID=\"" + lib.getInt("docLibID") + "\""));
		assertFalse(folders.contains("docLibID=\"" + hiddenLib.getInt("docLibID") + "\""));
		String types = postText("/e5flow/DocTypeList.do");
		assertTrue(types.contains("docTypeID=\"" + lib.getInt("docTypeID") + "\""));
		assertFalse(types.contains("docTypeID=\"" + hiddenLib.getInt("docTypeID") + "\""));
		String flows = postText("/e5flow/listFlow.do", "type", "tree", "docTypeID", lib.getString("docTypeID"));
		assertTrue(flows.contains("flowID=\"" + shownFlow + "\""));
		assertFalse(flows.contains("flowID=\"" + hiddenFlow + "\""));
		String catTypes = postText("/e5cat/CatTypeTreeView.do");
		assertTrue(catTypes.contains("catType=\"" + type + "\"") && !catTypes.contains("catType=\"" + hiddenType + "\""));
		String cats = postText("/e5cat/CatTreeView.do", "catType", "" + type, "catID", "0");
		assertTrue(cats.contains("catID=\"" + red + "\"") && !cats.contains("catID=\"" + blue + "\""));

		// and may hand on to another role no more than its own
		post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
		AdminOptions opt = (AdminOptions) session.getAttribute("adminOption");
		assertTrue(!opt.isSuper() && opt.isOrgan() && opt.isCategory() && !opt.isModule() && !opt.isCache());
		assertEquals(2, ((Org[]) session.getAttribute("OrgInfos")).length);
	}

	@Test
	public void docRightsNarrowByDocTypeOrByFolderAsTheClassSays() throws Exception {
		JSONObject lib = docLib();
		String type = lib.getString("docTypeID");
		String sub = folder(lib.getInt("folderID"));
		folder(lib.getInt("folderID"));
		JSONObject otherLib = docLib();
		makeAdminRole(roleID, user.getOrgID());
		loginAs(user, roleID);

		// A hand-built authorization is put into the session as classAuth, so the console reads it
		// directly. With classDocument unset, the doc IDs are taken as doc type IDs: the granted
		// type's lib is listed, the other type's lib list is empty, and the root folder shows.
		AuthorizationConfig config = new AuthorizationConfig();
		config.valid = true;
		config.validDocument = true;
		AuthorizationImpl byType = new AuthorizationImpl(config, roleID);
		byType.setDocIDs(new int[] { Integer.parseInt(type) });
		session.setAttribute("classAuth", byType);
		assertTrue(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", type).contains(
				"\"docLibID\":" + lib.getInt("docLibID")));
		assertEquals("[]", postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID",
				otherLib.getString("docTypeID")));
		String root = postText("/e5dom/showFolderTree.do", "DocLibID", lib.getString("docLibID"));
		assertTrue(root, root.contains("fvID=\"" + lib.getInt("folderID") + "\""));

		// Setting classDocument to DocLib makes the same kind of IDs folder IDs. The lib of the
		// folder's type is still listed, but its folder tree holds exactly one tree element, the
		// granted subfolder, and not its sibling.
		config.classDocument = "DocLib";
		AuthorizationImpl byFolder = new AuthorizationImpl(config, roleID);
		byFolder.setDocIDs(new int[] { Integer.parseInt(sub) });
		session.setAttribute("classAuth", byFolder);
		assertTrue(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", type).contains(
				"\"docLibID\":" + lib.getInt("docLibID")));
		String folders = postText("/e5dom/showFolderTree.do", "DocLibID", lib.getString("docLibID"));
		assertEquals(folders, 1, folders.split("<tree ").length - 1);
		assertTrue(folders, folders.contains("fvID=\"" + sub + "\""));
	}
}
