/*
 * Servlet filter that does two things for each request. It adds no-store and no-cache headers to
 * paths ending in a configured cache-exclude suffix. It requires a logged-in session for .jsp and
 * .do paths. Admin-console paths check the "adminUser" session attribute and go to sys.jsp, and
 * all other paths check "sysUser" and go to login.jsp. Paths in the comma-separated
 * session-exclude list pass without a check.
 */
package com.galvovex.e5.web.filter;

import com.galvovex.e5.web.WebUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CacheClearFilter implements Filter {

	// session检查不包含的文件
	private String[] excludeSessions = null;
	// 禁止缓存的文件
	private String[] excludeCaches = null;

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest servletRequst = (HttpServletRequest) request;
		HttpServletResponse servletResponse = (HttpServletResponse) response;
		// The servlet path, which leaves out the context path, is what every rule below is matched
		// against.
		String path = servletRequst.getServletPath();
		
		//设置缓存
		if (isCacheExclude(path)) {
			response.setCharacterEncoding("UTF-8");
			servletResponse.setHeader("Cache-Control", "no-store");
			servletResponse.setHeader("Pragma", "no-cache");
			servletResponse.setDateHeader("Expires", 0);
		}
		
		// 判断session
		if (!isSessionExclude(path)
				&& servletRequst.getSession().getAttribute(isAdminConsole(path) ? "adminUser" : "sysUser") == null) {
			System.out.println("[-----Illegal path, redirect to login-----]"
					+ path);
			// 重定向至登录页面
			if(isAdminConsole(path)){
				// On redirect the chain is not continued, so the requested resource is never
				// served.
				servletResponse.sendRedirect(WebUtil.getRoot(servletRequst) + "sys.jsp");
			}else{
				servletResponse.sendRedirect(WebUtil.getRoot(servletRequst) + "login.jsp");
			}
		} else {
			//将请求传递到下一层的过滤器或者servlet
			chain.doFilter(request, response);
		}
	}

	// 先于doFilter方法，仅执行一次
	public void init(FilterConfig filterConfig) throws ServletException {
		String exclude = filterConfig.getInitParameter("session-exclude");
		if (exclude != null) {
			excludeSessions = exclude.split(",");
		}
		exclude = filterConfig.getInitParameter("cache-exclude");
		if (exclude != null) {
			excludeCaches = exclude.split(",");
		}
	}

	public void destroy() {

	}

	private boolean isCacheExclude(String path) {
		if (excludeCaches == null) {
			return false;
		}
		for (int i = 0; i < excludeCaches.length; i++) {
			// Matched by suffix, so an entry such as ".jsp" covers every page.
			if (path.endsWith(excludeCaches[i])) {
				return true;
			}
		}
		return false;
	}

	private boolean isSessionExclude(String path) {
		// Only .jsp and .do paths are protected; static files always pass.
		if (!path.endsWith(".jsp") && !path.endsWith(".do")) {
			return true;
		}
		if (excludeSessions == null) {
			return false;
		}
		for (int i = 0; i < excludeSessions.length; i++) {
			// Matched by substring anywhere in the path, unlike the suffix match used for cache
			// entries.
			if (path.contains(excludeSessions[i])) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isAdminConsole(String path){
		// Paths under /e5 (also written //e5) count as admin pages, except /e5workspace and
		// /e5main.
		if((path.startsWith("/e5")||path.startsWith("//e5"))&&!path.startsWith("/e5workspace")&&!path.startsWith("/e5main")){
			return true;
		}else{
			return false;
		}
	}
}
