/*
 * Exercises the org console's controllers: the tree XML loaded node by node, creating, editing,
 * moving and deleting orgs, the sort pages, subtree export and multipart import, and the directory
 * user hook. Orgs are made through the org form by addOrg. Users and roles are made directly
 * through their managers. Each test checks the forwarded page or text reply, then reads state back
 * through OrgManager, RoleManager and UserManager.
 */
package com.galvovex.e5.web.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.org.controller.OrgFormBean;
import com.galvovex.e5.web.org.controller.SortBean;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The org tree, orgs, sorting, export and import, and the directory hook.
 */
public class OrgTreeTest extends ConsoleTestBase {
	private OrgManager orgs;

	@Before
	public void login() throws Exception {
		loginAdmin();
		orgs = Context.getBean(OrgManager.class);
	}

	/** Creates an org through the org form and returns its ID. */
	private int addOrg(int parentID, String name) throws Exception {
		post("/e5org/OrgMgr.do", "invoke", "addOrg", "OrgName", name, "OrgTypeID", "2", "ParentOrgID",
				String.valueOf(parentID), "code", name + "-code", "treeid", "t");
		return ((OrgFormBean) ((Map) request.getAttribute("orgmap")).get("orginfo")).getOrgID();
	}

	/**
	 * Skips the pages and uses the code as the name as well; callers read the ID from the same
	 * User object after create.
	 */
	private static User addUser(int orgID, String code) throws Exception {
		User user = new User();
		user.setUserCode(code);
		user.setUserName(code);
		user.setOrgID(orgID);
		Context.getBean(UserManager.class).create(user);
		return user;
	}

	@Test
	public void treeShowsOrgsThenRolesAndUsers() throws Exception {
		int top = addOrg(0, unique("Top"));
		int sub = addOrg(top, unique("Sub"));
		int roleID = Context.getBean(RoleManager.class).create(top, "Clerk");
		User user = addUser(top, unique("u"));

		String root = postText("/e5org/OrgTreeGenerate.do", "invoke", "orgNode", "orgID", "0");
		// The root lists each top org as a src URL that loads its children later, with the
		// ampersand escaped as &amp; in the XML.
		assertTrue(root, root.contains("src=\"OrgTreeGenerate.do?invoke=orgNode&amp;orgID=" + top + "\""));
		String node = postText("/e5org/OrgTreeGenerate.do", "invoke", "orgNode", "orgID", String.valueOf(top));
		// An org's node lists sub-orgs, roles and users, each with its own click handler.
		assertTrue(node, node.contains("click=\"showOrg(" + sub + ")\""));
		assertTrue(node, node.contains("click=\"showRole(" + roleID + ")\""));
		assertTrue(node, node.contains("click=\"showUser(" + user.getUserID() + ")\""));

		// The bare rootNode call forwards to the tree page and sets the rootmenu flag.
		assertEquals("/e5org/orgTree.jsp", post("/e5org/OrgTreeGenerate.do", "invoke", "rootNode").getForwardedUrl());
		assertEquals("rootmenu", request.getAttribute("rootmenu"));
	}

	@Test
	public void orgIsCreatedEditedMovedAndDeletedWithItsSubtree() throws Exception {
		String name = unique("Sales");
		int a = addOrg(0, name);
		Org org = orgs.get(a);
		assertEquals(name, org.getName());
		assertEquals(2, org.getType());
		assertEquals("Branch", ((OrgFormBean) ((Map) request.getAttribute("orgmap")).get("orginfo")).getTypeName());
		// Type 2 shows as Branch, and the form offers 3 types.
		assertEquals(3, ((Object[]) ((Map) request.getAttribute("orgmap")).get("typelist")).length);

		MockHttpServletResponse res = post("/e5org/OrgMgr.do", "invoke", "updateOrg", "OrgID", String.valueOf(a),
				"OrgName", name + "2", "OrgTypeID", "1", "code", "S2");
		assertEquals("/e5org/orgSaved.jsp", res.getForwardedUrl());
		assertEquals("S2", orgs.get(a).getCode());

		int b = addOrg(a, unique("B"));
		int c = addOrg(b, unique("C"));
		int other = addOrg(0, unique("Other"));
		// onto itself and under its own descendant are refused
		assertEquals("0", postText("/e5org/OrgMgr.do", "invoke", "moveOrg", "SrcID", "" + a, "TgtOrgID", "" + a));
		// c sits under b, which sits under a, so moving a under c would make a cycle. It is
		// refused, and a's parent stays 0.
		assertEquals("0", postText("/e5org/OrgMgr.do", "invoke", "moveOrg", "SrcID", "" + a, "TgtOrgID", "" + c));
		assertEquals(0, orgs.get(a).getParentID());
		// Moving b carries c with it, so c now hangs under other.
		assertEquals("1", postText("/e5org/OrgMgr.do", "invoke", "moveOrg", "SrcID", "" + b, "TgtOrgID", "" + other));
		assertEquals(other, orgs.get(b).getParentID());

		int roleID = Context.getBean(RoleManager.class).create(c, "R");
		User user = addUser(c, unique("u"));
		// Deleting other removes the subtree it now holds: c together with c's role and user. a,
		// which lost b earlier, stays.
		assertEquals("1", postText("/e5org/OrgMgr.do", "invoke", "delOrg", "OrgID", "" + other));
		assertNull(orgs.get(other));
		assertNull(orgs.get(c));
		assertNull(Context.getBean(RoleManager.class).get(roleID));
		assertNull(Context.getBean(UserManager.class).getUserByID(user.getUserID()));
		assertNotNull(orgs.get(a));
	}

	@Test
	public void sortSetsTheOrderOfOrgsRolesAndUsers() throws Exception {
		int top = addOrg(0, unique("Top"));
		int x = addOrg(top, "X");
		int y = addOrg(top, "Y");
		// SortID lists the child IDs in the wanted order.
		assertEquals("/e5org/sortSaved.jsp", post("/e5org/Sort.do", "invoke", "sortOrg", "OrgID", "" + top,
				"SortID", y + "," + x).getForwardedUrl());
		assertEquals(y, orgs.getNextChildOrgs(top)[0].getOrgID());

		RoleManager roles = Context.getBean(RoleManager.class);
		int r1 = roles.create(top, "R1");
		int r2 = roles.create(top, "R2");
		post("/e5org/Sort.do", "invoke", "sortRole", "OrgID", "" + top, "SortID", r2 + "," + r1);
		assertEquals(r2, orgs.getRolesByOrg(top)[0].getRoleID());

		User u1 = addUser(top, unique("u"));
		User u2 = addUser(top, unique("u"));
		post("/e5org/Sort.do", "invoke", "sortUser", "OrgID", "" + top, "SortID", u2.getUserID() + "," + u1.getUserID());
		post("/e5org/Sort.do", "invoke", "sortUserForm", "OrgID", "" + top);
		List list = (List) ((Map) request.getAttribute("sortmap")).get("list");
		assertEquals(String.valueOf(u2.getUserID()), ((SortBean) list.get(0)).getId());

		// Without SortID the sort fails and forwards to the error page.
		assertEquals("/e5org/error.jsp", post("/e5org/Sort.do", "invoke", "sortOrg", "OrgID", "" + top).getForwardedUrl());
	}

	@Test
	public void exportedSubtreeImportsAsTheSameTree() throws Exception {
		int top = addOrg(0, unique("Exp"));
		int sub = addOrg(top, "Sub");
		RoleManager roles = Context.getBean(RoleManager.class);
		int roleID = roles.create(sub, "Boss");
		User user = addUser(top, unique("exp"));
		UserRole grant = new UserRole();
		grant.setRoleID(roleID);
		grant.setStartDate("2020-1-1");
		grant.setEndDate("2090-1-1");
		grant.setTimeType(1);
		grant.setTimeValue(5);
		roles.grantRole(user.getUserID(), grant);

		// Export sends the subtree as a file attachment.
		MockHttpServletResponse res = post("/e5org/OrgExchange.do", "invoke", "exportNode", "orgID", "" + top);
		assertEquals("attachment;filename=Organization.xml", res.getHeader("Content-Disposition"));
		String xml = res.getContentAsString();

		// delete the original (its user with it), then import the file under another org
		orgs.delete(top, true);
		int target = addOrg(0, unique("Target"));
		// The counts cover the top org and its sub-org, the one role and the one user.
		String reply = importFile(target, "Organization.xml", xml);
		assertTrue(reply, reply.startsWith("Imported 2 organizations, 1 roles and 1 users."));
		assertTrue(reply, reply.contains("parent.leftFrame.reloadRoot();"));

		Org copy = orgs.getNextChildOrgs(target)[0];
		Org copySub = orgs.getNextChildOrgs(copy.getOrgID())[0];
		assertEquals("Sub", copySub.getName());
		User copyUser = Context.getBean(UserManager.class).getUserByCode(user.getUserCode());
		assertEquals(copy.getOrgID(), copyUser.getOrgID());
		UserRole copyGrant = roles.getUserRoles(copyUser.getUserID())[0];
		// The copied grant points at the role made under the copied sub-org, not at the deleted
		// original.
		assertEquals(orgs.getRolesByOrg(copySub.getOrgID())[0].getRoleID(), copyGrant.getRoleID());
		assertEquals(5, copyGrant.getTimeValue());
		// the second export of the copy is the first one, but for the IDs
		String again = postText("/e5org/OrgExchange.do", "invoke", "exportNode", "orgID", "" + copy.getOrgID());
		// Once id and role attributes with numbers are removed, the two exports must match
		// character for character.
		assertEquals(xml.replaceAll("(id|role)=\"\\d+\"", ""), again.replaceAll("(id|role)=\"\\d+\"", ""));

		// importing again leaves out the user whose code is taken; a non-XML name is refused
		assertTrue(importFile(target, "Organization.xml", xml).contains("[" + user.getUserCode() + "]"));
		// A file named org.txt is refused with a fixed message, before its content is used.
		assertEquals("import failure for the file is not a xml file", importFile(target, "org.txt", xml));
	}

	/**
	 * Builds the multipart body by hand, with an orgID field and a file part separated by the
	 * boundary and CRLF lines. invoke is added as a parameter because the body is raw bytes, and
	 * the request goes out through send.
	 */
	private String importFile(int orgID, String fileName, String content) throws Exception {
		String boundary = "XyZ";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"orgID\"\r\n\r\n" + orgID + "\r\n--"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/xml\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
		MockHttpServletRequest upload = new MockHttpServletRequest(servletContext, "POST", "/e5org/OrgExchange.do");
		upload.addParameter("invoke", "importNode");
		upload.setContentType("multipart/form-data; boundary=" + boundary);
		upload.setContent(body.getBytes("UTF-8"));
		return send(upload).getContentAsString();
	}

	@Test
	public void directoryHookCreatesTheUserInItsDeptPathWithTheRole() throws Exception {
		String dept = unique("Dir");
		int roleID = Context.getBean(RoleManager.class).create(addOrg(0, dept), "Staff");
		String code = unique("ldap");
		assertEquals("1", postText("/e5org/LDAPUser.do", "usercode", code, "username", "L D", "mail", "l@x",
				"dept", dept + "/IT/Dev", "roleid", "" + roleID, "rolename", "Staff"));
		User user = Context.getBean(UserManager.class).getUserByCode(code);
		Org dev = orgs.get(user.getOrgID());
		assertEquals("Dev", dev.getName());
		assertEquals(3, dev.getType());
		assertEquals("IT", orgs.getParentOrg(dev.getOrgID()).getName());
		assertNotNull(Context.getBean(RoleManager.class).getUserRole(user.getUserID(), roleID));

		// A second call with a code that already exists replies "-1".
		assertEquals("-1", postText("/e5org/LDAPUser.do", "usercode", code, "dept", dept, "roleid", "" + roleID));
		// A dept of just "/" gives no org and is answered with an error text.
		assertEquals("Error Organization:/", postText("/e5org/LDAPUser.do", "usercode", unique("l"), "dept", "/"));
	}
}
