/*
 * Exercises the system log query and purge and the login archive. query posts SysLogQuery.do and
 * returns the rows left in "result". record writes an info entry through SysLogRecorder with the
 * operator "tester". The login archive tests log a user in and out in their own sessions, then
 * switch to the administrator to post loginArchive.do and read the count and rows from "pageData".
 * Each log test uses its own operation name so its filters only count its own entries.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;

import com.galvovex.e5.context.PageData;
import com.galvovex.e5.sys.SysLog;
import com.galvovex.e5.sys.SysLogRecorder;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The system log and the login archive.
 */
public class SysLogTest extends ConsoleTestBase {

	private List query(String... params) throws Exception {
		post("/e5sys/SysLogQuery.do", params);
		return (List) request.getAttribute("result");
	}

	private static void record(String operation, String description, String finishTime) {
		SysLog log = new SysLog();
		log.setOperation(operation);
		log.setDescription(description);
		log.setOperator("tester");
		// Most callers pass null here; the purge test passes fixed times so that entries fall
		// inside or outside the purged span.
		log.setFinishTime(finishTime);
		SysLogRecorder.info(log);
	}

	@Test
	public void loginsAndLogoutsShowInTheArchiveAndTheSystemLog() throws Exception {
		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		// Two rounds, each in a fresh session, give two archived logins and two login and two
		// logout log entries.
		for (int i = 0; i < 2; i++) {
			newSession();
			loginAs(user, roleID);
			post("/e5sys/Logout.do");
		}
		newSession();
		loginAdmin();
		assertEquals("/e5sys/LoginArchive.jsp", post("/e5sys/loginArchive.do", "userCode", user.getUserCode())
				.getForwardedUrl());
		PageData page = (PageData) request.getAttribute("pageData");
		assertEquals(2, page.getTotalCount());
		LoginArchiveVO row = (LoginArchiveVO) page.getItems().get(0);
		assertEquals(user.getUserName(), row.getUserName());
		// A login ended through Logout.do is shown as "Logged out".
		assertEquals("Logged out", row.getNormalExitDisplay());

		int logins = 0, logouts = 0;
		for (Object o : query("operator", user.getUserName())) {
			SysLog log = (SysLog) o;
			// Only entries whose operator equals the user name exactly are counted.
			if (log.getOperator().equals(user.getUserName())) {
				logins += log.getOperation().equals("Console login") ? 1 : 0;
				logouts += log.getOperation().equals("Console logout") ? 1 : 0;
			}
		}
		assertEquals(2, logins);
		assertEquals(2, logouts);
	}

	@Test
	public void archiveNamesResolveToUsersAndRolesAndUnknownNamesMatchNothing() throws Exception {
		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		newSession();
		loginAs(user, roleID);
		post("/e5sys/Logout.do");
		newSession();
		loginAdmin();
		post("/e5sys/loginArchive.do", "userName", user.getUserName(), "hostName", "127.0.0.1");
		assertEquals(1, ((PageData) request.getAttribute("pageData")).getTotalCount());
		post("/e5sys/loginArchive.do", "userName", "nobody-at-all");
		assertEquals(0, ((PageData) request.getAttribute("pageData")).getTotalCount());
		// A real user name combined with an unknown role matches nothing; the role filter is not
		// dropped.
		post("/e5sys/loginArchive.do", "userName", user.getUserName(), "roleName", "no-such-role");
		assertEquals(0, ((PageData) request.getAttribute("pageData")).getTotalCount());
	}

	@Test
	public void archivePurgeDeletesTheSpanAndRedirectsToTheList() throws Exception {
		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		newSession();
		loginAs(user, roleID);
		post("/e5sys/Logout.do");
		newSession();
		loginAdmin();
		// The span 2000 to 2099 covers the login just archived. The purge answers with a redirect
		// to the list instead of a forward.
		MockHttpServletResponse response = post("/e5sys/loginArchive.do", "action", "delete", "beginTime",
				"2000-01-01 00:00:00", "endTime", "2099-01-01 00:00:00");
		assertEquals("loginArchive.do", response.getRedirectedUrl());
		post("/e5sys/loginArchive.do", "userCode", user.getUserCode());
		assertEquals(0, ((PageData) request.getAttribute("pageData")).getTotalCount());
	}

	@Test
	public void logFiltersNarrowByTypeAndText() throws Exception {
		loginAdmin();
		record("filter-op", "the text", null);
		SysLog error = new SysLog();
		error.setOperation("filter-op");
		error.setDescription("the error");
		// One info and one error entry share the operation, so the filters below can tell them
		// apart.
		SysLogRecorder.error(error);
		assertEquals(2, query("operation", "filter-op").size());
		// logType 2 selects the error entry, and logType 1 selects the other entry alone.
		assertEquals("the error", ((SysLog) query("operation", "filter-op", "logType", "2").get(0)).getDescription());
		assertEquals(1, query("operation", "filter-op", "logType", "1").size());
		assertEquals(1, query("operation", "filter-op", "msgOperator", "1", "msgValue", "the text").size());
		// msgOperator 4 with "text" matches "the text" but not "the error".
		assertEquals(1, query("operation", "filter-op", "msgOperator", "4", "msgValue", "text").size());
		// Entries recorded now fall outside a span in 2001, so none match.
		assertEquals(0, query("operation", "filter-op", "expressQuery", "0", "beginTime", "2001-01-01 00:00:00.000",
				"endTime", "2001-12-31 00:00:00.000").size());
	}

	@Test
	public void pagesAreAtLeast25RowsAndAPageBeyondTheEndShowsTheLast() throws Exception {
		loginAdmin();
		for (int i = 0; i < 30; i++) {
			record("paging-op", "row " + i, null);
		}
		// Asks for 10 rows per page and page 9. The form raises the size to 25, so 30 rows make
		// two pages of 25 and 5; page 9 is past the end and becomes page 2, with 5 rows.
		List rows = query("operation", "paging-op", "pageSize", "10", "pageNo", "9");
		SysLogForm form = (SysLogForm) request.getAttribute("formBean");
		assertEquals(5, rows.size());
		assertEquals(25, form.getPageSize());
		assertEquals(2, form.getPageNo());
		assertEquals(30, form.getTotalCnt());
	}

	@Test
	public void purgeDeletesTheSpanAndRecordsWhoPurged() throws Exception {
		loginAdmin();
		// 2002-03-04 lies inside the purged span from 2002-03-02 to 2002-03-05, and 2002-03-01
		// lies before it.
		record("purge-op", "old", "2002-03-04 10:00:00.000");
		record("purge-op", "older", "2002-03-01 10:00:00.000");
		post("/e5sys/SysLogQuery.do", "action", "delete", "beginTime", "2002-03-02 00:00:00.000", "endTime",
				"2002-03-05 00:00:00.000");
		// expressQuery 4 with an empty beginTime lists what is left: only "older".
		List left = query("operation", "purge-op", "expressQuery", "4", "beginTime", "");
		assertEquals(1, left.size());
		assertEquals("older", ((SysLog) left.get(0)).getDescription());
		// The purge writes its own log entry, found here by the span's end time, with the
		// administrator as operator.
		SysLog purge = (SysLog) query("msgOperator", "3", "msgValue", "2002-03-05 00:00:00.000").get(0);
		assertEquals("Administrator", purge.getOperator());
	}
}
