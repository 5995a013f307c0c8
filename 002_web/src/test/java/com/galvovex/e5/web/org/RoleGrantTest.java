/*
 * Exercises role grants and their validity periods: the validity form and update calls of
 * RoleValid.do, how UserRole.isValid weighs dates, weekdays, days of the month and hours, the role
 * pages of RoleMgr.do, and granting and revoking through RoleMgrUser.do. The web tests call
 * loginAdmin first and take a fresh org and user from newUser, so each test works on its own data.
 * The helpers at, grant, join and defaultGrant build the dates, unsaved grants and request field
 * lists that the tests pass on.
 */
package com.galvovex.e5.web.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.permission.Permission;
import com.galvovex.e5.permission.PermissionManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.org.controller.IntervalBean;
import com.galvovex.e5.web.org.controller.RoleFormBean;
import com.galvovex.e5.web.org.controller.RoleOrgBean;
import com.galvovex.e5.web.org.controller.UserOrgBean;
import com.galvovex.e5.web.org.controller.UserRoleFormBean;
import com.galvovex.e5.web.org.controller.WeekBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Roles, grants and their validity periods.
 */
public class RoleGrantTest extends ConsoleTestBase {

	/**
	 * Builds a Date in the default time zone from a 1-based month, so at(2024, 1, 20, 23, 59) is
	 * January 20th at exactly 23:59:00.000.
	 */
	private static Date at(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds that getInstance() takes from the current
		// time, which keeps the minute-boundary checks below exact.
		cal.clear();
		cal.set(year, month - 1, day, hour, minute);
		return cal.getTime();
	}

	/**
	 * Builds an unsaved grant: dates as "yyyy-M-d" strings, times as "H:m", a time type and a
	 * value whose bits, as the tests read them, mark weekdays for type 1 and days of the month for
	 * type 2.
	 */
	private static UserRole grant(String start, String end, String from, String to, int type, int value) {
		UserRole grant = new UserRole();
		grant.setStartDate(start);
		grant.setEndDate(end);
		grant.setStartTime(from);
		grant.setEndTime(to);
		grant.setTimeType(type);
		grant.setTimeValue(value);
		return grant;
	}

	@Test
	public void validityFormShowsTheStoredGrant() throws Exception {
		loginAdmin();
		User user = newUser();
		RoleManager roles = Context.getBean(RoleManager.class);
		// Type 1 with value 5 sets bits 0 and 2, Monday and Wednesday, which the form shows below
		// as the check string "1010000".
		UserRole stored = grant("2020-1-1", "2090-1-1", "8:30", "17:0", 1, 5);
		stored.setRoleID(roles.create(user.getOrgID(), "Weekly"));
		roles.grantRole(user.getUserID(), stored);

		// Field pairs shared by the calls below; join adds the invoke parameter that selects the
		// action.
		String[] ids = { "UserID", "" + user.getUserID(), "RoleID", "" + stored.getRoleID(), "OpType", "grant" };
		assertEquals("/e5org/roleValid.jsp", post("/e5org/RoleValid.do", join(ids, "invoke", "form")).getForwardedUrl());
		Map form = (Map) request.getAttribute("userrolelist");
		assertEquals("2090-1-1", ((UserRole) form.get("userrole")).getEndDate());
		assertEquals("8:30", ((IntervalBean) form.get("interval")).getStartTime());
		List week = (List) form.get("weeklist");
		assertEquals("Monday", ((WeekBean) week.get(0)).getDayName());
		// Joins each day's check status in list order, Monday first.
		String checked = "";
		for (Object day : week) {
			checked += ((WeekBean) day).getCheckStatus();
		}
		assertEquals("1010000", checked);

		// no grant yet: from today on, the whole day
		post("/e5org/RoleValid.do", "invoke", "form", "UserID", "" + user.getUserID(), "RoleID", "0");
		// With RoleID 0 there is no stored grant, so the form offers a default grant that covers
		// the current moment.
		assertTrue(((UserRole) ((Map) request.getAttribute("userrolelist")).get("userrole")).isValid(new Date()));

		// updateUserRole answers with an empty text body.
		assertEquals("", postText("/e5org/RoleValid.do", join(ids, "invoke", "updateUserRole")));
		// The same fields without an invoke parameter lead to the error page.
		assertEquals("/e5org/error.jsp", post("/e5org/RoleValid.do", ids).getForwardedUrl());
	}

	/**
	 * Returns a new array holding a's elements followed by b's.
	 */
	private static String[] join(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void grantIsValidOnItsDatesDaysAndHoursOnly() {
		// Type 0 with both times at 0:0 counts the whole day, and the end date is included through
		// 23:59.
		UserRole daily = grant("2024-1-10", "2024-1-20", "0:0", "0:0", 0, 0);
		assertFalse(daily.isValid(at(2024, 1, 9, 23, 59)));
		assertTrue(daily.isValid(at(2024, 1, 10, 0, 0)));
		assertTrue(daily.isValid(at(2024, 1, 20, 23, 59)));
		assertFalse(daily.isValid(at(2024, 1, 21, 0, 0)));
		// dates as the directory hook writes them
		assertTrue(grant("2012-01-01", "2042-01-01", "0:0", "23:59", 0, 0).isValid(at(2024, 1, 1, 12, 0)));

		// Monday and Wednesday (bits 0 and 2); 2024-1-15 is a Monday
		UserRole weekly = grant("2024-1-1", "2024-12-31", "0:0", "0:0", 1, 5);
		// 2024-1-15 is a Monday and 2024-1-17 a Wednesday, so both pass; Tuesday the 16th and
		// Sunday the 21st do not.
		assertTrue(weekly.isValid(at(2024, 1, 15, 10, 0)));
		assertFalse(weekly.isValid(at(2024, 1, 16, 10, 0)));
		assertTrue(weekly.isValid(at(2024, 1, 17, 10, 0)));
		assertFalse(weekly.isValid(at(2024, 1, 21, 10, 0)));
		// Bit 6, value 64, is Sunday, the seventh day counting from Monday at bit 0.
		assertTrue(grant("2024-1-1", "2024-12-31", "0:0", "0:0", 1, 1 << 6).isValid(at(2024, 1, 21, 10, 0)));

		// the 1st and the 31st of the month
		UserRole monthly = grant("2024-1-1", "2024-12-31", "0:0", "0:0", 2, 1 | 1 << 30);
		// Bit 0 stands for the 1st and bit 30 for the 31st, so March 30th falls outside the mask.
		assertTrue(monthly.isValid(at(2024, 3, 1, 10, 0)));
		assertTrue(monthly.isValid(at(2024, 3, 31, 10, 0)));
		assertFalse(monthly.isValid(at(2024, 3, 30, 10, 0)));

		// Both ends of 8:30–17:0 are included to the minute: 8:29 and 17:01 fall outside.
		UserRole office = grant("2024-1-1", "2024-12-31", "8:30", "17:0", 0, 0);
		assertFalse(office.isValid(at(2024, 5, 5, 8, 29)));
		assertTrue(office.isValid(at(2024, 5, 5, 8, 30)));
		assertTrue(office.isValid(at(2024, 5, 5, 17, 0)));
		assertFalse(office.isValid(at(2024, 5, 5, 17, 1)));
	}

	@Test
	public void roleIsCreatedEditedListedMovedAndDeletedWithItsPermissions() throws Exception {
		loginAdmin();
		User user = newUser();
		RoleManager roles = Context.getBean(RoleManager.class);
		String org = String.valueOf(user.getOrgID());
		// addRoleUnderOrg creates the role and forwards to its form; the roleinfo bean carries the
		// new role's ID.
		assertEquals("/e5org/roleForm.jsp", post("/e5org/RoleMgr.do", "invoke", "addRoleUnderOrg", "OrgID", org,
				"RoleName", "Clerk").getForwardedUrl());
		int roleID = ((RoleFormBean) request.getAttribute("roleinfo")).getRoleID();
		assertEquals("Clerk", roles.get(roleID).getRoleName());
		// addRoleByRole puts the new role in the same org as the role it is given.
		post("/e5org/RoleMgr.do", "invoke", "addRoleByRole", "RoleID", "" + roleID, "RoleName", "Twin");
		assertEquals(user.getOrgID(), roles.getRolesByName("Twin")[0].getOrgID());

		// The grant is made before the update so that the saved page lists this user among the
		// role's holders.
		roles.grantRole(user.getUserID(), defaultGrant(roleID));
		assertEquals("/e5org/roleSaved.jsp", post("/e5org/RoleMgr.do", "invoke", "updateRole", "RoleID", "" + roleID,
				"RoleName", "Senior clerk").getForwardedUrl());
		assertEquals("Senior clerk", roles.get(roleID).getRoleName());
		UserRoleFormBean row = (UserRoleFormBean) ((List) ((Map) request.getAttribute("roleinfo")).get("userrole")).get(0);
		assertEquals(user.getUserName(), row.getUserName());

		post("/e5org/RoleMgr.do", "invoke", "roleFormList", "RoleID", "" + roleID);
		UserOrgBean listed = (UserOrgBean) ((List) ((Map) request.getAttribute("usermap")).get("userlist")).get(0);
		// The listing marks the user's grant as current, because the default grant runs from 2000
		// to 2099.
		assertTrue(listed.isVaild());

		Org other = new Org();
		other.setName(unique("other"));
		Context.getBean(OrgManager.class).create(other);
		// moveRole answers "1" when the role is moved to the target org.
		assertEquals("1", postText("/e5org/RoleMgr.do", "invoke", "moveRole", "SrcID", "" + roleID, "TgtOrgID",
				"" + other.getOrgID()));
		assertEquals(other.getOrgID(), roles.get(roleID).getOrgID());

		// Attaches a permission to the role, so the delete below can be seen to remove the role's
		// permissions as well as the role and its grants.
		Permission right = new Permission();
		right.setRoleID(roleID);
		right.setResourceType("CAT");
		Context.getBean(PermissionManager.class).save(right);
		assertEquals("1", postText("/e5org/RoleMgr.do", "invoke", "delRole", "RoleID", "" + roleID));
		assertNull(roles.get(roleID));
		assertNull(roles.getUserRole(user.getUserID(), roleID));
		assertEquals(0, Context.getBean(PermissionManager.class).find(roleID, "%").length);
	}

	/**
	 * A grant of the given role for every day and hour from 2000-1-1 to 2099-1-1.
	 */
	private static UserRole defaultGrant(int roleID) {
		UserRole grant = grant("2000-1-1", "2099-1-1", "0:0", "0:0", 0, 0);
		grant.setRoleID(roleID);
		return grant;
	}

	@Test
	public void roleIsGrantedRegrantedToAnOrgTreeAndRevoked() throws Exception {
		loginAdmin();
		User user = newUser();
		RoleManager roles = Context.getBean(RoleManager.class);
		int roleID = roles.create(user.getOrgID(), "Night shift");
		// Shared grant fields; each call appends its own time type and day boxes.
		String[] grant = { "invoke", "grantRole", "UserID", "" + user.getUserID(), "RoleID", "" + roleID,
				"StartDate", "2020-1-1", "EndDate", "2090-12-31", "StartTime", "0:0", "EndTime", "0:0" };
		// The boxes week1 and week7 set bits 0 and 6, giving the stored value 1 + 64 = 65.
		assertEquals("1", postText("/e5org/RoleMgrUser.do", join(grant, "TimeType", "1", "week1", "1", "week7", "1")));
		UserRole stored = roles.getUserRole(user.getUserID(), roleID);
		assertEquals(65, stored.getTimeValue());
		assertEquals("Night shift", stored.getRoleName());
		// granted again: monthly now, on the 1st only
		assertEquals("1", postText("/e5org/RoleMgrUser.do", join(grant, "TimeType", "2", "month1", "1")));
		assertEquals(2, roles.getUserRole(user.getUserID(), roleID).getTimeType());
		assertEquals(1, roles.getUserRole(user.getUserID(), roleID).getTimeValue());

		// to every user of the org and its sub-orgs
		Org sub = new Org();
		sub.setName(unique("sub"));
		sub.setParentID(user.getOrgID());
		Context.getBean(OrgManager.class).create(sub);
		User subUser = new User();
		subUser.setUserCode(unique("subuser"));
		subUser.setOrgID(sub.getOrgID());
		Context.getBean(UserManager.class).create(subUser);
		// With recursion set to true, the grant reaches users of sub-orgs and also overwrites the
		// user's monthly grant with type 0.
		assertEquals("1", postText("/e5org/RoleMgrUser.do", "invoke", "grantRoleByOrg", "orgID", "" + user.getOrgID(),
				"RoleID", "" + roleID, "recursion", "true", "StartDate", "2020-1-1", "EndDate", "2090-1-1", "TimeType", "0"));
		assertEquals(0, roles.getUserRole(user.getUserID(), roleID).getTimeType());
		assertEquals(subUser.getUserCode(), roles.getUserRole(subUser.getUserID(), roleID).getUserCode());

		assertEquals("1", postText("/e5org/RoleMgrUser.do", "invoke", "revokeRole", "UserID", "" + user.getUserID(),
				"RoleID", "" + roleID));
		assertNull(roles.getUserRole(user.getUserID(), roleID));

		// appendUser stores a grant that ended in 2001, so the listed grant is no longer current.
		assertEquals("/e5org/userRoles.jsp", post("/e5org/RoleMgrUser.do", "invoke", "appendUser", "operate", "append",
				"UserID", "" + user.getUserID(), "RoleID", "" + roleID, "StartDate", "2000-1-1", "EndDate", "2001-1-1")
				.getForwardedUrl());
		RoleOrgBean held = (RoleOrgBean) ((List) ((Map) request.getAttribute("usermap")).get("roleorg")).get(0);
		assertFalse(held.isVaild());
	}
}
