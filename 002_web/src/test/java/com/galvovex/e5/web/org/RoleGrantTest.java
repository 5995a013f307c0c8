package com.galvovex.e5.web.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.org.controller.IntervalBean;
import com.galvovex.e5.web.org.controller.WeekBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Roles, grants and their validity periods (J3, J4, J5).
 */
public class RoleGrantTest extends ConsoleTestBase {

	private static Date at(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute);
		return cal.getTime();
	}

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
		int roleID = grantNewRole(user, "2020-1-1", "2090-1-1");
		RoleManager roles = Context.getBean(RoleManager.class);
		UserRole stored = roles.getUserRole(user.getUserID(), roleID);
		stored.setTimeType(1);
		stored.setTimeValue(5);
		stored.setStartTime("8:30");
		stored.setEndTime("17:0");
		roles.revokeRole(user.getUserID(), roleID);
		roles.grantRole(user.getUserID(), stored);

		String[] ids = { "UserID", "" + user.getUserID(), "RoleID", "" + roleID, "OpType", "grant" };
		assertEquals("/e5org/roleValid.jsp", post("/e5org/RoleValid.do", join(ids, "invoke", "form")).getForwardedUrl());
		Map form = (Map) request.getAttribute("userrolelist");
		assertEquals("2090-1-1", ((UserRole) form.get("userrole")).getEndDate());
		IntervalBean interval = (IntervalBean) form.get("interval");
		assertEquals("8:30", interval.getStartTime());
		assertFalse(interval.isWholeDay());
		List week = (List) form.get("weeklist");
		assertEquals("Monday", ((WeekBean) week.get(0)).getDayName());
		assertEquals("1", ((WeekBean) week.get(0)).getCheckStatus());
		assertEquals("0", ((WeekBean) week.get(1)).getCheckStatus());
		assertEquals("1", ((WeekBean) week.get(2)).getCheckStatus());
		assertEquals(31, ((List) form.get("monthlist")).size());

		// no grant yet: today for thirty years, the whole day
		post("/e5org/RoleValid.do", "invoke", "form", "UserID", "" + user.getUserID(), "RoleID", "0");
		UserRole fresh = (UserRole) ((Map) request.getAttribute("userrolelist")).get("userrole");
		assertEquals("0:0", fresh.getStartTime());
		assertTrue(fresh.isValid(new Date()));

		assertEquals("", postText("/e5org/RoleValid.do", join(ids, "invoke", "updateUserRole")));
		assertEquals("/e5org/error.jsp", post("/e5org/RoleValid.do", ids).getForwardedUrl());
	}

	private static String[] join(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void grantIsValidOnItsDatesDaysAndHoursOnly() {
		UserRole daily = grant("2024-1-10", "2024-1-20", "0:0", "0:0", 0, 0);
		assertFalse(daily.isValid(at(2024, 1, 9, 23, 59)));
		assertTrue(daily.isValid(at(2024, 1, 10, 0, 0)));
		assertTrue(daily.isValid(at(2024, 1, 20, 23, 59)));
		assertFalse(daily.isValid(at(2024, 1, 21, 0, 0)));
		// dates as the directory hook writes them
		assertTrue(grant("2012-01-01", "2042-01-01", "0:0", "23:59", 0, 0).isValid(at(2024, 1, 1, 12, 0)));

		// Monday and Wednesday (bits 0 and 2); 2024-1-15 is a Monday
		UserRole weekly = grant("2024-1-1", "2024-12-31", "0:0", "0:0", 1, 5);
		assertTrue(weekly.isValid(at(2024, 1, 15, 10, 0)));
		assertFalse(weekly.isValid(at(2024, 1, 16, 10, 0)));
		assertTrue(weekly.isValid(at(2024, 1, 17, 10, 0)));
		assertFalse(weekly.isValid(at(2024, 1, 21, 10, 0)));
		assertTrue(grant("2024-1-1", "2024-12-31", "0:0", "0:0", 1, 1 << 6).isValid(at(2024, 1, 21, 10, 0)));

		// the 1st and the 31st of the month
		UserRole monthly = grant("2024-1-1", "2024-12-31", "0:0", "0:0", 2, 1 | 1 << 30);
		assertTrue(monthly.isValid(at(2024, 3, 1, 10, 0)));
		assertTrue(monthly.isValid(at(2024, 3, 31, 10, 0)));
		assertFalse(monthly.isValid(at(2024, 3, 30, 10, 0)));

		UserRole office = grant("2024-1-1", "2024-12-31", "8:30", "17:0", 0, 0);
		assertFalse(office.isValid(at(2024, 5, 5, 8, 29)));
		assertTrue(office.isValid(at(2024, 5, 5, 8, 30)));
		assertTrue(office.isValid(at(2024, 5, 5, 17, 0)));
		assertFalse(office.isValid(at(2024, 5, 5, 17, 1)));
	}
}
