/*
 * Drives the user pages of UserMgr.do and UserMgrForm.do, the super administrator's own account
 * page and the name search of Query.do. Before each test the administrator logs in and the
 * UserManager is kept in users, which the tests use to read back what the pages stored. shown()
 * fetches the user bean from whichever request attribute the last page filled. The super
 * administrator test puts the original name and password back at the end, so later logins with
 * "admin" still work.
 */
package com.galvovex.e5.web.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.org.controller.QueryResultBean;
import com.galvovex.e5.web.org.controller.UserFormBean;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Users, the super administrator's account and the name search.
 */
public class UserTest extends ConsoleTestBase {
	/**
	 * Read in each test to check what the posted pages wrote.
	 */
	private UserManager users;

	@Before
	public void login() throws Exception {
		loginAdmin();
		users = Context.getBean(UserManager.class);
	}

	/** The user of the form or page shown last. */
	private UserFormBean shown() {
		// Saved pages put the bean directly under "userinfo", while form pages put it inside the
		// "usermap" map.
		Object saved = request.getAttribute("userinfo");
		return (UserFormBean) (saved != null ? saved : ((Map) request.getAttribute("usermap")).get("userinfo"));
	}

	@Test
	public void userIsCreatedCopiedEditedMovedAndDeleted() throws Exception {
		User ref = newUser();
		// The reference user holds a role, so the copy made from it can be checked for that role.
		int roleID = grantNewRole(ref, "2000-1-1", "2099-1-1");
		String org = String.valueOf(ref.getOrgID());
		assertEquals("/e5org/userForm.jsp", post("/e5org/UserMgr.do", "invoke", "UserForm", "OrgID", org, "OpType", "add")
				.getForwardedUrl());
		// a form asked for without IDs, or without its operation type, shows the error page
		assertEquals("/e5org/error.jsp", post("/e5org/UserMgr.do", "invoke", "UserForm").getForwardedUrl());
		// A UserID without an OpType is refused as well.
		assertEquals("/e5org/error.jsp", post("/e5org/UserMgr.do", "invoke", "UserForm", "UserID", "" + ref.getUserID())
				.getForwardedUrl());

		// a copy of the reference user holds its roles
		post("/e5org/UserMgr.do", "invoke", "UserForm", "UserID", "" + ref.getUserID(), "OpType", "add");
		// The copy form carries the reference user's ID and leaves the user code blank for a new
		// one.
		UserFormBean form = shown();
		assertEquals(ref.getUserID(), form.getRefUserID());
		assertEquals("", form.getUserCode());
		String code = unique("copy");
		// userID 0 creates a new user; refUserID makes it take over the reference user's roles.
		assertEquals("/e5org/userSaved.jsp", post("/e5org/UserMgrForm.do", "userID", "0", "orgID", org, "refUserID",
				"" + ref.getUserID(), "userCode", code, "userName", "Copy", "userPassword", "x").getForwardedUrl());
		User copy = users.getUserByCode(code);
		// The saved page shows the user that was just created.
		assertEquals(shown().getUserID(), copy.getUserID());
		assertEquals(roleID, Context.getBean(RoleManager.class).getUserRoles(copy.getUserID())[0].getRoleID());

		// editing keeps the sort position
		users.sortUsers(new int[] { ref.getUserID(), copy.getUserID() });
		// Opens the update form first, so shown() supplies the sort position to post back.
		post("/e5org/UserMgr.do", "invoke", "UserForm", "OpType", "update", "UserID", "" + copy.getUserID());
		// callNumber is stored as the BP number. The copy was second in the array passed to
		// sortUsers, so it keeps order 1 after the edit.
		assertEquals("/e5org/userView.jsp", post("/e5org/UserMgrForm.do", "userID", "" + copy.getUserID(), "orgID", org,
				"orderID", "" + shown().getOrderID(), "userCode", code, "userName", "Renamed", "callNumber", "42")
				.getForwardedUrl());
		User edited = users.getUserByID(copy.getUserID());
		assertEquals("Renamed", edited.getUserName());
		assertEquals("42", edited.getBPNumber());
		assertEquals(1, edited.getOrderID());

		User other = newUser();
		assertEquals("1", postText("/e5org/UserMgr.do", "invoke", "moveUser", "SrcID", "" + copy.getUserID(),
				"TgtOrgID", "" + other.getOrgID()));
		assertEquals(other.getOrgID(), users.getUserByID(copy.getUserID()).getOrgID());
		// delUser also removes the user's role grants, as the count of zero below shows.
		assertEquals("1", postText("/e5org/UserMgr.do", "invoke", "delUser", "UserID", "" + copy.getUserID()));
		assertNull(users.getUserByID(copy.getUserID()));
		assertEquals(0, Context.getBean(RoleManager.class).getUserRoles(copy.getUserID()).length);

		// a taken code is refused
		assertEquals("/e5org/error.jsp", post("/e5org/UserMgrForm.do", "orgID", org, "userCode", ref.getUserCode())
				.getForwardedUrl());
	}

	@Test
	public void superAdministratorChangesItsAccountAfterTheOldPassword() throws Exception {
		// "userPassword" is the new password and "Password", the last element, is the old one that
		// is checked.
		String[] form = { "invoke", "UpdateSysAdmin", "UserID", "-9999", "UserCode", "admin", "UserName", "Boss",
				"userPassword", "new", "Password", "bad" };
		// A wrong old password returns the form with verify status "wrong" and leaves the stored
		// password as it was.
		assertEquals("/e5org/sysAdminForm.jsp", post("/e5org/UserMgr.do", form).getForwardedUrl());
		assertEquals("wrong", ((UserFormBean) request.getAttribute("sysuser")).getVerifyPassword());
		assertEquals("admin", users.getUserByID(UserManager.SUPER_ADMIN_ID).getUserPassword());

		// Puts the correct old password in the last slot.
		form[form.length - 1] = "admin";
		assertEquals("/e5org/sysAdminSaved.jsp", post("/e5org/UserMgr.do", form).getForwardedUrl());
		assertEquals("Boss", users.getUserByID(UserManager.SUPER_ADMIN_ID).getUserName());
		// Logging in with the new password answers a text that contains "super".
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", "admin", "UserPassword", "new").contains("super"));
		// Puts back the original name and the password "admin", with "new" as the old password.
		post("/e5org/UserMgr.do", "invoke", "UpdateSysAdmin", "UserID", "-9999", "UserCode", "admin", "UserName",
				"Administrator", "Password", "new", "userPassword", "admin");
		assertEquals("admin", users.getUserByID(UserManager.SUPER_ADMIN_ID).getUserPassword());
	}

	@Test
	public void searchFindsUsersOrgsAndRolesByExactOrPartName() throws Exception {
		User user = newUser();
		String name = unique("Zed");
		// The user's name has a suffix after the search term, while the role created below is
		// named exactly the term.
		user.setUserName(name + " Smith");
		users.update(user);
		Context.getBean(RoleManager.class).create(user.getOrgID(), name);

		post("/e5org/Query.do", "invoke", "queryUser", "queryName", name, "queryModal", "fuzzy");
		List found = (List) ((Map) request.getAttribute("usermap")).get("userlist");
		assertEquals(user.getUserCode(), ((QueryResultBean) found.get(0)).getUserCode());
		// The exact search finds no user, because no user name equals the term alone.
		post("/e5org/Query.do", "invoke", "queryUser", "queryName", name, "queryModal", "precision");
		assertEquals(0, ((List) ((Map) request.getAttribute("usermap")).get("userlist")).size());

		// queryAll finds both the role and the user, in that order.
		assertEquals("/e5org/queryResult.jsp", post("/e5org/Query.do", "invoke", "queryAll", "queryName", name,
				"queryModal", "fuzzy").getForwardedUrl());
		List all = (List) ((Map) request.getAttribute("allmap")).get("alllist");
		assertEquals(2, all.size());
		assertEquals("role", ((QueryResultBean) all.get(0)).getQueryObject());
		assertEquals("user", ((QueryResultBean) all.get(1)).getQueryObject());
	}
}
