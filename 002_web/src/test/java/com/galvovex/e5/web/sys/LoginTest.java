/*
 * Drives the console login flow through posts. Authentication.do checks a code and password and
 * answers XML, with either a success kind or an error. Login.do then opens the login. It takes its
 * identity from the last Authentication in the same session, not from the posted UserName or
 * UserID. ReLogin.do clears an open login of the authenticated user, and Logout.do ends the login
 * and invalidates the session. Open logins are looked up in LoginUserManager by code and role, and
 * ended ones are read back from LoginArchive.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.LoginUser;
import com.galvovex.e5.sys.LoginUserManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.SysUser;

import java.util.List;

import org.junit.Test;

public class LoginTest extends ConsoleTestBase {

	@Test
	public void superAdministratorLogsInAndSeesTheMenu() throws Exception {
		// The built-in administrator is answered with the kind "super" rather than "class".
		String reply = postText("/e5sys/Authentication.do", "UserCode", "admin", "UserPassword", "admin");
		assertTrue(reply, reply.contains("<success>super</success>"));
		assertTrue(reply, reply.contains("<userid>-9999</userid>"));
		// The super login passes Super=1 and the user ID from the Authentication reply.
		reply = postText("/e5sys/Login.do", "UserCode", "admin", "UserName", "Administrator", "UserID",
				"-9999", "UserPassword", "admin", "Super", "1");
		assertTrue(reply, reply.contains("<success>1</success>"));

		assertEquals("/e5sys/SysMenu.jsp", post("/e5sys/SysMenu.do").getForwardedUrl());
		// The menu page exposes the session user as an administrator, along with the menus.
		assertTrue(((SysUser) request.getAttribute("user")).isAdmin());
		assertNotNull(request.getAttribute("menus"));
	}

	@Test
	public void authenticationRefusesWrongPasswordUnknownAndEmptyCode() throws Exception {
		// A wrong password, an unknown code and a blank code (one space) give three different
		// errors; a blank code is invaliduser, not nouser.
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", "admin", "UserPassword", "x")
				.contains("<error>invalidpassword</error>"));
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", "nobody", "UserPassword", "x")
				.contains("<error>nouser</error>"));
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", " ", "UserPassword", "x")
				.contains("<error>invaliduser</error>"));
	}

	@Test
	public void loginTakesOnlyTheUserAuthenticationChecked() throws Exception {
		// With no successful Authentication in this session, even the administrator's correct
		// details are refused as nouser, and no adminUser is stored.
		assertTrue(postText("/e5sys/Login.do", "UserCode", "admin", "UserName", "Administrator", "UserID",
				"-9999", "UserPassword", "x", "Super", "1").contains("<error>nouser</error>"));
		assertNull(session.getAttribute("adminUser"));
		User user = newUser();
		User other = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		// ReLogin.do before any Authentication answers "nouser" in plain text.
		assertEquals("nouser", postText("/e5sys/ReLogin.do", "UserCode", user.getUserCode()));

		postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw");
		// Super=1 from a user that Authentication did not report as super does not succeed.
		assertFalse(postText("/e5sys/Login.do", "UserCode", user.getUserCode(), "Super", "1").contains("<success>"));
		// ReLogin.do refuses a code other than the one just authenticated.
		assertEquals("nouser", postText("/e5sys/ReLogin.do", "UserCode", other.getUserCode()));
		// other's name and ID are posted, yet the session user must be the authenticated user, as
		// the next three assertions check.
		assertTrue(postText("/e5sys/Login.do", "UserCode", user.getUserCode(), "UserName", other.getUserName(),
				"UserID", String.valueOf(other.getUserID()), "UserPassword", "pw", "RoleID", String.valueOf(roleID))
				.contains("<success>1</success>"));
		SysUser in = (SysUser) session.getAttribute("adminUser");
		assertEquals(user.getUserID(), in.getUserID());
		assertEquals(user.getUserName(), in.getUserName());
		assertFalse(in.isAdmin());

		// A later failed Authentication replaces the earlier success, so Login.do is refused
		// again.
		postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "x");
		assertTrue(postText("/e5sys/Login.do", "UserCode", user.getUserCode(), "RoleID", String.valueOf(roleID))
				.contains("<error>nouser</error>"));
	}

	@Test
	public void administratorRoleLogsInAgainAfterReLoginAndLogsOut() throws Exception {
		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());

		String reply = postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw");
		// A class administrator gets the kind "class", and the reply lists the ids of the roles it
		// may log in with.
		assertTrue(reply, reply.contains("<success>class</success>"));
		assertTrue(reply, reply.contains("<id>" + roleID + "</id>"));
		// The same parameters are reused for all three Login.do posts below.
		String[] login = { "UserCode", user.getUserCode(), "UserName", user.getUserName(), "UserID",
				String.valueOf(user.getUserID()), "UserPassword", "pw", "RoleID", String.valueOf(roleID) };
		assertTrue(postText("/e5sys/Login.do", login).contains("<success>1</success>"));
		LoginUserManager logins = Context.getBean(LoginUserManager.class);
		LoginUser open = logins.get(user.getUserCode(), roleID);
		assertNotNull(open);

		// a second login of the same role from this machine is refused until re-login clears it
		newSession();
		// Authentication is repeated because the new session has none.
		postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw");
		// The open login from the first session makes Login.do answer "self".
		assertTrue(postText("/e5sys/Login.do", login).contains("<error>self</error>"));
		assertEquals("OK", postText("/e5sys/ReLogin.do", "UserCode", user.getUserCode()));
		assertNull(logins.get(user.getUserCode(), roleID));
		assertTrue(postText("/e5sys/Login.do", login).contains("<success>1</success>"));
		// The second login has its own loginID, which the archive check below uses.
		int loginID = logins.get(user.getUserCode(), roleID).getLoginID();

		post("/e5sys/Logout.do");
		// Logout removes the open login, invalidates the session and archives the login with
		// normalExit = 1.
		assertNull(logins.get(user.getUserCode(), roleID));
		assertTrue(session.isInvalid());
		List archived = logins.getSession().createQuery("from LoginArchive where loginID = ? and normalExit = 1")
				.setInteger(0, loginID).list();
		assertEquals(1, archived.size());
	}

	@Test
	public void rolesOutOfTheirPeriodOrWithoutAdministrationAreNotOffered() throws Exception {
		User user = newUser();
		// A role that ended in 2001 is out of its period, so no role is offered and the reply is
		// norole.
		grantNewRole(user, "2000-1-1", "2001-1-1");
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw")
				.contains("<error>norole</error>"));
		// This role is current but was never made an administrator role, so the error changes to
		// noadminrole.
		grantNewRole(user, "2000-1-1", "2099-1-1");
		assertTrue(postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw")
				.contains("<error>noadminrole</error>"));
	}
}
