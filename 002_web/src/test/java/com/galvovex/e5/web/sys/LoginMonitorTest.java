/*
 * Exercises the console page that lists open logins. Tests log users in, each in a fresh session,
 * then post to LoginMonitor.do and read the list of LoginUserFormBean rows that the action leaves
 * under "loginlist" in the "loginmap" request attribute. listed posts and collects the user codes
 * in order. row only searches the list left by the most recent post, so it must follow a post. The
 * tests cover sorting, kicking out one login or all old ones, the role name shown, and which
 * logins a class administrator can see.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.LoginUserManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.loginmonitor.controller.LoginUserFormBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The logged-in users page.
 */
public class LoginMonitorTest extends ConsoleTestBase {

	/** Logs the user in with a new administrator role of its org, in a new session; returns the role. */
	private int login(User user) throws Exception {
		// The role runs from 2000 to 2099, so it is current when the test runs; Authentication.do
		// refuses roles out of their period.
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		// Without administration rights on its org, Authentication.do answers noadminrole and the
		// login would fail.
		makeAdminRole(roleID, user.getOrgID());
		// A fresh session keeps this login apart from whatever session was current before.
		newSession();
		loginAs(user, roleID);
		return roleID;
	}

	/** The codes of the listed logins, in their order. */
	private List<String> listed(String... params) throws Exception {
		post("/e5sys/LoginMonitor.do", params);
		List<String> codes = new ArrayList<String>();
		// The casts expect a Map holding a List of LoginUserFormBean; if the attribute is missing,
		// this throws a NullPointerException rather than returning an empty list.
		for (Object o : (List) ((Map) request.getAttribute("loginmap")).get("loginlist")) {
			codes.add(((LoginUserFormBean) o).getUserCode());
		}
		return codes;
	}

	private LoginUserFormBean row(String userCode) {
		for (Object o : (List) ((Map) request.getAttribute("loginmap")).get("loginlist")) {
			if (((LoginUserFormBean) o).getUserCode().equals(userCode)) {
				return (LoginUserFormBean) o;
			}
		}
		// Null when the code is not in the last listing, for example after that login was kicked
		// out.
		return null;
	}

	@Test
	public void listSortAndKickOut() throws Exception {
		User a = newUser();
		User b = newUser();
		int roleA = login(a);
		login(b);
		// The listing is then made from the administrator's own session, not from b's.
		newSession();
		loginAdmin();
		assertEquals("/e5sys/LoginUserList.jsp", post("/e5sys/LoginMonitor.do").getForwardedUrl());
		String orgName = Context.getBean(OrgManager.class).get(a.getOrgID()).getName();
		// The role name is expected to begin with the org name followed by a middle dot (U+00B7).
		assertTrue(row(a.getUserCode()).getRoleName().startsWith(orgName + "\u00B7"));

		List<String> down = listed("invoke", "sortUser", "SortField", "userCode", "SortBy", "DESC");
		assertTrue(down.indexOf(b.getUserCode()) < down.indexOf(a.getUserCode()));

		// The loginID comes from the current listing and identifies which open login to kick out.
		int loginID = row(a.getUserCode()).getLoginID();
		assertFalse(listed("invoke", "kickOutCurrentUser", "LoginID", String.valueOf(loginID), "SortField",
				"UserID", "SortBy", "ASC").contains(a.getUserCode()));
		// Kicking out removes the open login and archives it with normalExit = 0. A logout through
		// Logout.do archives with normalExit = 1 instead.
		assertNull(Context.getBean(LoginUserManager.class).get(a.getUserCode(), roleA));
		assertEquals(1, Context.getBean(LoginUserManager.class).getSession()
				.createQuery("from LoginArchive where loginID = ? and normalExit = 0").setInteger(0, loginID).list()
				.size());

		// Every login made by the test is older than the given day, so the returned list is empty.
		assertTrue(listed("invoke", "kickOutObsoleteUsers", "LastDay", "2099-01-01", "SortField", "loginTime",
				"SortBy", "ASC").isEmpty());

		// without a sort field the list comes by login
		login(a);
		// login(a) left a's session current, so the administrator has to log in again before
		// listing.
		newSession();
		loginAdmin();
		assertTrue(listed("invoke", "sortUser").contains(a.getUserCode()));
		assertFalse(listed("invoke", "kickOutCurrentUser", "LoginID", String.valueOf(row(a.getUserCode()).getLoginID()))
				.contains(a.getUserCode()));
	}

	@Test
	public void classAdministratorsSeeLoginsOfTheirOrgAndTheOrgsBelow() throws Exception {
		// Builds a child org under boss's org with user inside in it, plus outside in an unrelated
		// org. boss logs in last, so listed() runs as boss.
		User boss = newUser();
		Org below = new Org();
		below.setName(unique("org"));
		below.setParentID(boss.getOrgID());
		Context.getBean(OrgManager.class).create(below);
		// inside is built by hand rather than with newUser so that its org is the child org.
		User inside = new User();
		inside.setUserCode(unique("user"));
		inside.setUserName(inside.getUserCode());
		inside.setUserPassword("pw");
		inside.setOrgID(below.getOrgID());
		Context.getBean(UserManager.class).create(inside);
		User outside = newUser();
		login(outside);
		login(inside);
		login(boss);

		List<String> seen = listed();
		assertTrue(seen.contains(boss.getUserCode()));
		assertTrue(seen.contains(inside.getUserCode()));
		assertFalse(seen.contains(outside.getUserCode()));
	}
}
