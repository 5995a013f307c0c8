/*
 * Tests the by-role permission pages, where Tab.do puts a role in the session and each page then
 * edits that role's rights on folders, flow nodes, procs outside the flow, flow bundles,
 * categories, filters and rules, and procs per folder or per code. The tests start from the data
 * of PermTestBase and read each saved right back through the matching list or tree page. Some
 * tests log in as a user whose own role is limited, to check that the pages then show only what
 * that role is granted. Copying is tested between roles and between folders.
 */
package com.galvovex.e5.web.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.app.AppPermission;
import com.galvovex.e5.app.AppPermissionManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.config.InfoPermissionPage;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.permission.PermissionManager;
import com.galvovex.e5.sys.org.User;

import java.util.List;

import net.sf.json.JSONArray;

import org.hibernate.Session;
import org.junit.Test;

/**
 * The jobs by role: each edits the rights of the role the tabs put in the session.
 */
public class RolePermissionTest extends PermTestBase {

	/**
	 * Saves an application page through the manager's Hibernate session, then checks that the tabs
	 * list it beside the system pages.
	 */
	@Test
	public void tabsListTheSystemAndApplicationPagesAndKeepTheRole() throws Exception {
		AppPermission page = new AppPermission();
		// Takes the next ID from the "AppPermissionID" sequence.
		page.setId((int) EUID.getID("AppPermissionID"));
		page.setName(unique("page"));
		page.setUrl("app/Rights.do");
		Session s = Context.getBean(AppPermissionManager.class).getSession();
		// The commit makes the new row visible to the page read below.
		s.beginTransaction();
		s.save(page);
		s.getTransaction().commit();
		s.close();

		assertEquals("/e5permission/Tab.jsp", post("/e5permission/Tab.do", "RoleID", "" + role).getForwardedUrl());
		// The session keeps the role ID as a String.
		assertEquals("" + role, session.getAttribute("permissionRoleID"));
		assertEquals("FolderList.do", ((InfoPermissionPage) ((List) model("sysPages")).get(0)).getUrl());
		AppPermission[] apps = (AppPermission[]) model("appPages");
		boolean listed = false;
		// Scans every app page, so the check does not depend on the order the page lists them in.
		for (int i = 0; i < apps.length; i++) {
			listed |= page.getName().equals(apps[i].getName());
		}
		assertTrue(listed);
	}

	@Test
	public void folderRightsAreSavedForTheFoldersShownOnly() throws Exception {
		enter(role);
		post("/e5permission/FolderList.do");
		DocLib[] libs = (DocLib[]) model("docLibList");
		// The doc lib made for this test is the last one listed.
		assertEquals(libID, libs[libs.length - 1].getDocLibID());
		// Only leaf is in IDExpanded, so only leaf's rights are saved.
		post("/e5permission/FolderSubmit.do", "RoleID", "" + role, "IDExpanded", "" + leaf, "read-" + leaf, "on");
		String tree = postText("/e5permission/treeFolder.do", "DocLibID", "" + libID, "FVID", "0");
		// The top level lists sub with a src link for lazy loading; leaf appears only when sub is
		// opened.
		assertTrue(tree, tree.contains("fvID=\"" + sub + "\" click=\"nodeClick(" + sub + ")\" src=\"./treeFolder.do?DocLibID="
				+ libID + "&amp;FVID=" + sub + "\""));
		assertFalse(tree, tree.contains("fvID=\"" + leaf + "\""));

		// the lazy tree shows root and sub; leaf, not shown, keeps its right
		post("/e5permission/FolderSubmit.do", "RoleID", "" + role, "IDExpanded", root + "," + sub, "read-" + root, "on",
				"transfer-" + sub, "on", "deal-" + sub, "on");
		// root has read; sub has transfer and deal but no read.
		tree = postText("/e5permission/treeFolder.do", "DocLibID", "" + libID, "FVID", "0");
		assertTrue(tree, tree.contains("read-" + root + "=\"1\">") && tree.contains(" transfer-" + sub + "=\"1\" deal-" + sub));
		assertFalse(tree.contains("read-" + sub));
		// leaf was not in IDExpanded, so its read right from the first save remains.
		assertTrue(postText("/e5permission/treeFolder.do", "DocLibID", "" + libID, "FVID", "" + sub)
				.contains("read-" + leaf + "=\"1\""));

		// no folder shown saves nothing
		post("/e5permission/FolderSubmit.do", "RoleID", "" + role, "IDExpanded", "");
		// An empty IDExpanded saves nothing and raises no errors.
		assertNull(model("errors"));
		assertTrue(postText("/e5permission/treeFolder.do", "DocLibID", "" + libID, "FVID", "" + sub)
				.contains("read-" + leaf + "=\"1\""));
	}

	@Test
	public void nodeRightsOfAFlowAreSavedAndShown() throws Exception {
		enter(role);
		post("/e5permission/FlowList.do");
		assertTrue(listed((List) model("flowList")));
		// a gets read (box 0) and its jump (box 4); b gets do (box 2) and its second jump (box 5).
		post("/e5permission/FlowSubmit.do", "RoleID", "" + role, "FlowID", "" + flow, "NodeID", "" + a, "NodeID", "" + b,
				a + "_0", "on", a + "_JUMPCOUNT", "1", a + "_4", "on", b + "_2", "on", b + "_JUMPCOUNT", "2", b + "_5", "on");
		post("/e5permission/FlowMain.do", "FlowID", "" + flow);
		List nodes = (List) model("flowPermissions");
		FlowNodePermission na = (FlowNodePermission) nodes.get(0), nb = (FlowNodePermission) nodes.get(1);
		// The first node has a back entry, whose name is empty because the flow has no back proc.
		assertTrue(na.isFirst() && na.isCanRead() && jump(na, 0) && !na.getProcDo().isEnabled());
		assertEquals("", na.getProcBack().getProcName());
		assertTrue(!nb.isCanRead() && nb.getProcDo().isEnabled() && !jump(nb, 0) && jump(nb, 1));
	}

	/**
	 * True only if the test's doc type is listed and its first flow is the flow made for the test;
	 * false when the type is absent.
	 */
	private boolean listed(List types) {
		for (Object o : types) {
			DocTypeFlow dtf = (DocTypeFlow) o;
			if (dtf.getDocTypeID() == type) {
				return ((Flow) dtf.getFlows().get(0)).getID() == flow;
			}
		}
		return false;
	}

	@Test
	public void procsOutsideTheFlowAreAllowedUnlessUnchecked() throws Exception {
		enter(role);
		// With no stored right, every proc outside the flow is allowed.
		assertEquals("1,1,1", flags());
		// Checking 0 and 2 leaves the middle proc unchecked, which denies it.
		post("/e5permission/UnflowSubmit.do", "RoleID", "" + role, "DocTypeID", "" + type, "UnflowCount", "3", "Unflow_0",
				"on", "Unflow_2", "on");
		assertEquals("1,0,1", flags());

		// A doc type with no procs outside the flow gives the error key below.
		post("/e5permission/UnflowMain.do", "DocTypeID", "" + docType());
		assertEquals("flow.fail.nounflow", ((com.galvovex.e5.web.ErrorMessage) ((List) model("errors")).get(0)).getKey());
	}

	@Test
	public void theFlowBundleSavesEveryFlowAndTheProcsOutsideTheFlow() throws Exception {
		enter(role2);
		// The bundle page suffixes its field names with the doc type ID. It grants a's read, b's
		// go and b's first jump, and only the second proc outside the flow.
		post("/e5permission/FlowBundleSubmit.do", "RoleID", "" + role2, "DocTypeID", "" + type, "FlowID_" + type,
				"" + flow, "NodeID_" + flow, "" + a, "NodeID_" + flow, "" + b, a + "_0", "on", b + "_3", "on",
				b + "_JUMPCOUNT", "2", b + "_4", "on", "UnflowCount_" + type, "3", "Unflow_" + type + "_1", "on");
		post("/e5permission/FlowBundle.do");
		for (Object o : (List) model("flowList")) {
			DocTypeFlow dtf = (DocTypeFlow) o;
			if (dtf.getDocTypeID() == type) {
				List<FlowNodePermission> nodes = ((FlowBundleDTO) dtf.getFlows().get(0)).getProcList();
				FlowNodePermission nb = nodes.get(1);
				assertTrue(nodes.get(0).isCanRead());
				assertTrue(nb.getProcGo().isEnabled() && jump(nb, 0) && !jump(nb, 1) && !nb.isCanRead());
				ProcUnflow[] procs = dtf.getUnflowArr();
				// In this list the proc ID holds the allowed flag, 1 or 0, so the first and third
				// sum to 0.
				assertEquals(0, procs[0].getProcID() + procs[2].getProcID());
				assertEquals(1, procs[1].getProcID());
				return;
			}
		}
		// Reached only when the doc type is missing from the list.
		throw new AssertionError("doc type not listed");
	}

	@Test
	public void aGrantedCategoryTakesTheRightsOfItsSubCategories() throws Exception {
		String name = unique("Region");
		post("/e5cat/CatTypeEdit.do", "action", "save", "name", name, "tableName", "t");
		int ct = ((CatType) model("type")).getCatType();
		// Europe and Asia are top level; France sits under Europe.
		int eu = cat(ct, 0, "Europe"), asia = cat(ct, 0, "Asia"), fr = cat(ct, eu, "France");
		enter(role);
		post("/e5permission/CatOne.do", "catType", name);
		assertEquals(ct, model("CatTypeID"));

		// First only France is checked.
		catSubmit(ct, eu + "," + asia + "," + fr, "" + fr);
		assertTrue(catTree(ct, eu).contains("show-" + fr));
		// Checking Europe drops France's own right, which the granted parent now covers, even
		// though France is not among the expanded IDs.
		catSubmit(ct, eu + "," + asia, "" + eu);
		assertTrue(catTree(ct, 0).contains("show-" + eu + "=\"1\""));
		assertFalse(catTree(ct, eu).contains("show-" + fr));
		// Checking only Asia, with Europe shown, removes Europe's right.
		catSubmit(ct, eu + "," + asia, "" + asia);
		String tree = catTree(ct, 0);
		assertTrue(tree.contains("show-" + asia) && !tree.contains("show-" + eu));
	}

	/**
	 * Saves a category under parentID, 0 for the top level, with the name as its code, and returns
	 * its ID.
	 */
	private int cat(int ct, int parentID, String name) throws Exception {
		post("/e5cat/CatEdit.do", "action", "save", "catID", "0", "catType", "" + ct, "parentID", "" + parentID,
				"catName", name, "catCode", name);
		return ((Category) model("cat")).getCatID();
	}

	/**
	 * Saves category rights for role: expanded lists the categories shown on the page and checked
	 * those granted.
	 */
	private void catSubmit(int ct, String expanded, String checked) throws Exception {
		post("/e5permission/CatSubmit.do", "RoleID", "" + role, "CatTypeID", "" + ct, "IDExpanded", expanded,
				"IDChecked", checked);
	}

	/**
	 * Returns the XML tree of the category type below catID, 0 for the top level.
	 */
	private String catTree(int ct, int catID) throws Exception {
		return postText("/e5permission/treeCat.do", "CatTypeID", "" + ct, "CatID", "" + catID);
	}

	@Test
	public void filtersAreDeniedRulesAttachedAndARoleUserSeesOnlyItsOwn() throws Exception {
		// Two filters and two rules of the test's doc type.
		int f1 = id("Filter", "filterID"), f2 = id("Filter", "filterID"), r1 = id("Rule", "ruleID"), r2 = id("Rule", "ruleID");
		User user = newUser();
		// The user's own role is made an administrator role, as the pages need before it can
		// manage other roles.
		int own = grantNewRole(user, "2000-1-1", "2099-1-1");
		makeAdminRole(own, user.getOrgID());
		enter(own);
		// f1 and r2 are checked; the list below reads f1 and r2 as enabled and f2 and r1 as not.
		post("/e5permission/FilterRuleSubmit.do", "RoleID", "" + own, "FilterID", "" + f1, "FilterID", "" + f2,
				"Filter_" + f1, "on", "RuleID", "" + r1, "RuleID", "" + r2, "Rule_" + r2, "on");
		post("/e5permission/FilterRuleList.do");
		assertEquals("true,false", items("filterList", f1, f2));
		assertEquals("false,true", items("ruleList", r1, r2));

		newSession();
		// Logged in as the user with its own role, the page lists only the filters and rules that
		// role holds: f1 and r1 show, as role has them, while f2 and r2 are left out.
		loginAs(user, own);
		enter(role);
		post("/e5permission/FilterRuleList.do");
		assertEquals("true,null", items("filterList", f1, f2));
		assertEquals("null,false", items("ruleList", r1, r2));
	}

	/** Makes a filter or rule of the doc type, the last one, and returns its ID. */
	private int id(String kind, String key) throws Exception {
		// Creates the filter or rule, then takes the ID of the last one the list returns.
		postText("/e5dom/" + kind + ".do", "invoke", "create" + kind, kind.toLowerCase() + "Name", unique(kind),
				"formula", "A=1", "docTypeID", "" + type);
		JSONArray all = JSONArray.fromObject(postText("/e5dom/" + kind + ".do", "invoke", "get" + kind + "s", "docTypeID",
				"" + type));
		return all.getJSONObject(all.size() - 1).getInt(key);
	}

	/** Whether each item is enabled, or null when the list leaves it out. */
	private String items(String key, int... ids) {
		// Entries stay null for IDs found in no list; only the first two results are joined.
		String[] found = new String[ids.length];
		for (Object o : (List) model(key)) {
			for (DTOSingle item : ((DTONameList) o).getFilters()) {
				for (int i = 0; i < ids.length; i++) {
					if (item.getId() == ids[i]) {
						found[i] = String.valueOf(item.isEnabled());
					}
				}
			}
		}
		return found[0] + "," + found[1];
	}

	@Test
	public void aRoleUserSeesOnlyTheFoldersFlowsAndCategoriesItIsGranted() throws Exception {
		post("/e5cat/CatTypeEdit.do", "action", "save", "name", unique("Topic"), "tableName", "t");
		int ct = ((CatType) model("type")).getCatType();
		int eu = cat(ct, 0, "Europe"), asia = cat(ct, 0, "Asia");
		User user = newUser();
		int own = grantNewRole(user, "2000-1-1", "2099-1-1");
		// Limits the user's own role to its org, folder sub, the test's flow and the Europe
		// category of the new type.
		AuthorizationManager auth = (AuthorizationManager) Context.getBean("authManager");
		AuthorizationImpl grant = (AuthorizationImpl) auth.getRole(own);
		grant.setOrganIDs(new int[] { user.getOrgID() });
		grant.setPermDocIDs(new int[] { sub });
		grant.setPermWorkflowIDs(new int[] { flow });
		grant.setPermCategoryIDs(ct, new int[] { eu });
		auth.save(grant);
		newSession();
		loginAs(user, own);
		enter(role);

		post("/e5permission/FolderList.do");
		// Only the doc lib that holds sub is listed.
		assertEquals(1, ((DocLib[]) model("docLibList")).length);
		String tree = postText("/e5permission/treeFolder.do", "DocLibID", "" + libID, "FVID", "0");
		// The tree starts at sub, the granted folder, with its name escaped as "sub &amp; co";
		// root does not appear.
		assertTrue(tree, tree.startsWith("<?xml version=\"1.0\"?><tree><tree text=\"sub &amp; co\" fvID=\"" + sub));
		assertFalse(tree.contains("fvID=\"" + root + "\""));
		post("/e5permission/FlowList.do");
		for (Object o : (List) model("flowList")) {
			DocTypeFlow dtf = (DocTypeFlow) o;
			// Only the test's doc type keeps a flow, its one flow; every other type lists none.
			assertEquals(dtf.getDocTypeID() == type ? 1 : 0, dtf.getFlows().size());
		}
		assertTrue(listed((List) model("flowList")));
		tree = catTree(ct, 0);
		assertTrue(tree.contains("catID=\"" + eu + "\"") && !tree.contains("catID=\"" + asia + "\""));
	}

	@Test
	public void copyingGivesTheOtherRoleExactlyTheFunctionAndFolderRights() throws Exception {
		makeAdminRole(role, orgID);
		// role gets read on root and role2 gets deal on leaf.
		post("/e5permission/FolderSubmit.do", "RoleID", "" + role, "IDExpanded", "" + root, "read-" + root, "on");
		post("/e5permission/FolderSubmit.do", "RoleID", "" + role2, "IDExpanded", "" + leaf, "deal-" + leaf, "on");
		// Copy.do replaces role2's rights with role's, so role2 loses deal on leaf.
		assertEquals("/e5permission/Result.jsp", post("/e5permission/Copy.do", "SrcRoleID", "" + role, "DestRoleID",
				"" + role2).getForwardedUrl());
		enter(role2);
		String tree = postText("/e5permission/treeFolderAll.do", "DocLibID", "" + libID);
		assertTrue(tree.contains("read-" + root) && !tree.contains("deal-" + leaf));
		PermissionManager rights = Context.getBean(PermissionManager.class);
		// The first right each role holds under "-1" names the same resource after the copy.
		assertEquals(rights.find(role, "-1")[0].getResource(), rights.find(role2, "-1")[0].getResource());
	}

	/** The fields of the folder procs page that grant a's do, b's second jump and the first proc outside the flow. */
	private String[] procs(String... more) {
		// The field list given on top of the fields in more.
		String[] base = { "FlowID", "" + flow, "NodeID_" + flow, "" + a, "NodeID_" + flow, "" + b, a + "_2", "on",
				"Proc_" + a + "_2", "" + aDo, b + "_JUMPCOUNT", "2", b + "_5", "on", "Proc_" + b + "_5", "" + bJump2,
				"UnflowCount", "3", "Unflow_0", "on", "UnflowProc_0", "" + unflows[0] };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	/** Whether the folder procs page of the role and folder shows the rights procs() grants. */
	private boolean hasProcs(int roleID, int fvID) throws Exception {
		// Checks a's do, b's second jump without the first, proc 0 allowed and proc 1 not, and
		// read on the folder.
		post("/e5permission/FVProcPermission.do", "RoleID", "" + roleID, "FVID", "" + fvID);
		FlowBundleDTO f = (FlowBundleDTO) ((DocTypeFlow) model("docType")).getFlows().get(0);
		FlowNodePermission nb = f.getProcList().get(1);
		ProcUnflow[] u = ((DocTypeFlow) model("docType")).getUnflowArr();
		return f.getProcList().get(0).getProcDo().isEnabled() && !jump(nb, 0) && jump(nb, 1) && u[0].getOpID() == 1
				&& u[1].getOpID() == 0 && Boolean.TRUE.equals(model("fvCanRead"));
	}

	@Test
	public void folderProcsAreSavedPassedToSubFoldersAndCopied() throws Exception {
		enter(role);
		// Inherit 1 passes the rights to the sub-folders too, so leaf gets them as well.
		String[] save = procs("RoleID", "" + role, "FVID", "" + sub, "FVCanRead", "on", "Inherit", "1");
		post("/e5permission/FVProcPermissionSubmit.do", save);
		assertTrue(hasProcs(role, sub) && hasProcs(role, leaf));
		// b has two jumps, the most of any node in the flow.
		assertEquals(2, ((FlowBundleDTO) ((DocTypeFlow) model("docType")).getFlows().get(0)).getMaxJumpCountPerNode());
		// read from the form, deal because procs are granted
		String tree = postText("/e5permission/treeFolderAll.do", "DocLibID", "" + libID);
		assertTrue(tree, tree.contains("read-" + leaf + "=\"1\" deal-" + leaf));

		// Copy 1 copies within one role from one folder to another; Copy 2, below, copies on one
		// folder from one role to another.
		post("/e5permission/FVProcPermissionSubmit.do", "Copy", "1", "RoleID", "" + role, "SrcFVID", "" + sub,
				"DestFVID", "" + root);
		post("/e5permission/FVProcPermissionSubmit.do", "Copy", "2", "FVID", "" + sub, "SrcRoleID", "" + role,
				"DestRoleID", "" + role2);
		assertTrue(hasProcs(role, root) && hasProcs(role2, sub));

		// with no proc left the folder is no longer dealt with
		post("/e5permission/FVProcPermissionSubmit.do", "RoleID", "" + role, "FVID", "" + sub, "FVCanRead", "on");
		tree = postText("/e5permission/treeFolderAll.do", "DocLibID", "" + libID);
		assertTrue(tree, tree.contains("read-" + sub + "=\"1\">"));
	}

	@Test
	public void procsByCodeKeepTheFolderLevelApartFromEachCode() throws Exception {
		String t = "_" + type;
		// An empty Code saves the rights of the folder level.
		post("/e5permission/MultiCodeProcSubmit.do", "RoleID", "" + role, "FVID", "" + sub, "Code", "", "FVCanRead", "on",
				"DocTypeID", "" + type, "FlowID" + t, "" + flow, "NodeID_" + flow, "" + a, "NodeID_" + flow, "" + b,
				a + "_2", "on", "Proc_" + a + "_2", "" + aDo, b + "_JUMPCOUNT", "2", b + "_5", "on", "Proc_" + b + "_5",
				"" + bJump2, "UnflowCount" + t, "3", "Unflow" + t + "_0", "on", "UnflowProc" + t + "_0", "" + unflows[0]);
		assertTrue(hasProcs(role, sub));
		// Code S1 gets only b's go, plus transfer on the folder.
		post("/e5permission/MultiCodeProcSubmit.do", "RoleID", "" + role, "FVID", "" + sub, "Code", "S1", "DocTypeID",
				"" + type, "FlowID_" + type, "" + flow, "NodeID_" + flow, "" + b, b + "_3", "on", "Proc_" + b + "_3",
				"" + bGo, "FVCanTransfer", "on");
		post("/e5permission/MultiCodeProc.do", "RoleID", "" + role, "FVID", "" + sub, "Code", "S1", "DocTypeID", "" + type);
		FlowBundleDTO f = (FlowBundleDTO) ((DocTypeFlow) ((List) model("flowList")).get(0)).getFlows().get(0);
		assertTrue(f.getProcList().get(1).getProcGo().isEnabled() && !f.getProcList().get(0).getProcDo().isEnabled());
		assertEquals(Boolean.TRUE, model("fvCanTransfer"));
		// Saving S1 leaves the folder level's rights as they were.
		assertTrue(hasProcs(role, sub));

		// a blank code copies the folder level, as the page that shows it reads it
		post("/e5permission/MultiCodeProcSubmit.do", "Copy", "2", "Code", "", "FVID", "" + sub, "SrcRoleID", "" + role,
				"DestRoleID", "" + role2);
		assertTrue(hasProcs(role2, sub));
	}
}
