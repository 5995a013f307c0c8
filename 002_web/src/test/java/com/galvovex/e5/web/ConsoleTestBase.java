package com.galvovex.e5.web;

import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.sys.org.UserRole;

import static org.junit.Assert.assertTrue;

import javax.servlet.ServletContextEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Boots the web application once, as web.xml does, on an in-memory database, and sends requests
 * through its DispatcherServlet as a browser would. Each test starts with a new session.
 */
public abstract class ConsoleTestBase {
	public static final String WEBAPP = "002_web/src/main/webapp";

	protected static MockServletContext servletContext;
	private static DispatcherServlet servlet;
	private static int unique;

	protected MockHttpSession session;
	/** The last request sent, with the model of the view it chose as attributes. */
	protected MockHttpServletRequest request;

	@BeforeClass
	public static void boot() throws Exception {
		if (servlet != null) {
			return;
		}
		System.setProperty("jdbc.url", "jdbc:h2:mem:e5test;DB_CLOSE_DELAY=-1");
		servletContext = new MockServletContext(WEBAPP, new FileSystemResourceLoader());
		servletContext.addInitParameter("contextConfigLocation",
				"/WEB-INF/applicationContext.xml /WEB-INF/applicationContext-*.xml");
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		MockServletConfig config = new MockServletConfig(servletContext, "e5");
		config.addInitParameter("contextConfigLocation", "/WEB-INF/e5-servlet.xml /WEB-INF/e5-servlet-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
	}

	@Before
	public void newSession() {
		session = new MockHttpSession(servletContext);
	}

	/**
	 * Posts the name/value pairs to the URL in the test's session.
	 */
	protected MockHttpServletResponse post(String url, String... params) throws Exception {
		MockHttpServletRequest prepared = new MockHttpServletRequest(servletContext, "POST", url);
		for (int i = 0; i + 1 < params.length; i += 2) {
			prepared.addParameter(params[i], params[i + 1]);
		}
		return send(prepared);
	}

	/**
	 * Sends a request built by the test (a multipart upload, say) in the test's session.
	 */
	protected MockHttpServletResponse send(MockHttpServletRequest prepared) throws Exception {
		request = prepared;
		request.setSession(session);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	protected String postText(String url, String... params) throws Exception {
		return post(url, params).getContentAsString();
	}

	/**
	 * Logs the session in as the super administrator, through the login page's two calls.
	 */
	protected void loginAdmin() throws Exception {
		postText("/e5sys/Authentication.do", "UserCode", "admin", "UserPassword", "admin");
		postText("/e5sys/Login.do", "UserCode", "admin", "UserName", "Administrator", "UserID", "-9999",
				"UserPassword", "admin", "Super", "1");
	}

	/**
	 * Logs the session in as the user (password "pw") under the role, through the login page's two
	 * calls.
	 */
	protected void loginAs(User user, int roleID) throws Exception {
		postText("/e5sys/Authentication.do", "UserCode", user.getUserCode(), "UserPassword", "pw");
		assertTrue(postText("/e5sys/Login.do", "UserCode", user.getUserCode(), "UserName", user.getUserName(),
				"UserID", String.valueOf(user.getUserID()), "UserPassword", "pw", "RoleID", String.valueOf(roleID))
				.contains("<success>1</success>"));
	}

	/** A name no other test uses. */
	protected static synchronized String unique(String prefix) {
		return prefix + (++unique);
	}

	/**
	 * A new user with password "pw" in a new org.
	 */
	protected static User newUser() throws Exception {
		Org org = new Org();
		org.setName(unique("org"));
		Context.getBean(OrgManager.class).create(org);
		User user = new User();
		user.setUserCode(unique("user"));
		user.setUserName(user.getUserCode());
		user.setUserPassword("pw");
		user.setOrgID(org.getOrgID());
		Context.getBean(UserManager.class).create(user);
		return user;
	}

	/**
	 * Grants a new role of the user's org to the user, valid from start to end date.
	 */
	protected static int grantNewRole(User user, String startDate, String endDate) throws Exception {
		RoleManager roles = Context.getBean(RoleManager.class);
		int roleID = roles.create(user.getOrgID(), unique("role"));
		UserRole grant = new UserRole();
		grant.setRoleID(roleID);
		grant.setUserCode(user.getUserCode());
		grant.setStartDate(startDate);
		grant.setEndDate(endDate);
		grant.setStartTime("0:0");
		grant.setEndTime("0:0");
		roles.grantRole(user.getUserID(), grant);
		return roleID;
	}

	/**
	 * Makes the role an administrator role: it may manage the user's org.
	 */
	protected static void makeAdminRole(int roleID, int orgID) throws Exception {
		AuthorizationManager auth = (AuthorizationManager) Context.getBean("authManager");
		AuthorizationImpl role = (AuthorizationImpl) auth.getRole(roleID);
		role.setOrganIDs(new int[] { orgID });
		auth.save(role);
	}
}
