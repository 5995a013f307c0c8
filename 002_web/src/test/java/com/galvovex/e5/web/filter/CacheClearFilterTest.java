/*
 * Runs the console's CacheClearFilter, set up with the init parameters that web.xml gives it, over
 * mock GET requests and checks which ones it redirects. A session without an adminUser attribute
 * is sent to /sys.jsp for a console page, while the login controller and /sys.jsp itself pass
 * through. With adminUser set, the request passes and the response carries a Cache-Control header.
 */
package com.galvovex.e5.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.SysUser;

import java.io.File;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class CacheClearFilterTest {

	/** The filter as web.xml configures it. */
	private CacheClearFilter filter() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		// The real web.xml under the test webapp is parsed, so the filter sees the same parameters
		// as when it is deployed.
		Element root = new SAXReader().read(new File(ConsoleTestBase.WEBAPP, "WEB-INF/web.xml")).getRootElement();
		for (Iterator f = root.elementIterator("filter"); f.hasNext();) {
			Element filter = (Element) f.next();
			// Only filter entries whose class is CacheClearFilter contribute parameters to the
			// config.
			if (CacheClearFilter.class.getName().equals(filter.elementTextTrim("filter-class"))) {
				for (Iterator p = filter.elementIterator("init-param"); p.hasNext();) {
					Element param = (Element) p.next();
					config.addInitParameter(param.elementTextTrim("param-name"), param.elementTextTrim("param-value"));
				}
			}
		}
		CacheClearFilter filter = new CacheClearFilter();
		filter.init(config);
		return filter;
	}

	private MockHttpServletResponse get(String path, MockHttpSession session) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		// A mock request leaves the servlet path empty unless it is set, so the path is set
		// explicitly for the filter to read.
		request.setServletPath(path);
		request.setSession(session);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A new filter is built for each request, and a redirect is read from the response as a
		// redirected URL.
		filter().doFilter(request, response, new MockFilterChain());
		return response;
	}

	@Test
	public void consolePagesNeedTheConsoleLoginButTheLoginDoesNot() throws Exception {
		MockHttpSession visitor = new MockHttpSession();
		assertEquals("/sys.jsp", get("/e5sys/SysMenu.do", visitor).getRedirectedUrl());
		assertNull(get("/e5sys/Authentication.do", visitor).getRedirectedUrl());
		assertNull(get("/sys.jsp", visitor).getRedirectedUrl());

		MockHttpSession admin = new MockHttpSession();
		admin.setAttribute("adminUser", new SysUser());
		MockHttpServletResponse response = get("/e5sys/SysMenu.do", admin);
		assertNull(response.getRedirectedUrl());
		assertNotNull(response.getHeader("Cache-Control"));
	}
}
