/*
 * Declares the session-backed lookups a web request uses to find the signed-in user and the
 * organisations, document types, libraries, folder views, flows, categories and application pages
 * that user may reach. Most lookups come in pairs, one taking an extra isAuth flag. Each method
 * takes the current HttpServletRequest so an implementation can read the user's session, and the
 * methods declaring E5Exception can report a failed lookup.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.sys.org.Org;

import javax.servlet.http.HttpServletRequest;

public interface SessionAuth {
	/**
	 * Returns a raw session attribute by name, for callers that need session data beyond the typed
	 * lookups below.
	 */
	public Object getAttribute(HttpServletRequest request,String name);
	public SysUser getUserInfo(HttpServletRequest request);
	public Object getAuth(HttpServletRequest request);
	public Org[] getOrg(HttpServletRequest request) throws E5Exception;
	/**
	 * The shorter overload of each pair forwards false for isAuth; in SessionAuthImpl a true flag
	 * mostly reads the permission ID lists instead of the plain ID lists.
	 */
	public Org[] getOrg(HttpServletRequest request,boolean isAuth) throws E5Exception;
	public DocType[] getDocType(HttpServletRequest request) throws E5Exception;
	public DocType[] getDocType(HttpServletRequest request,boolean isAuth) throws E5Exception;
	public DocType[] getDocType4Flow(HttpServletRequest request) throws E5Exception;
	public DocType[] getDocType4Flow(HttpServletRequest request,boolean isAuth) throws E5Exception;
	public boolean isAdmin(HttpServletRequest request) throws E5Exception;
	public DocLib[] getDocLibByDocType(HttpServletRequest request,int docTypeID) throws E5Exception;
	public DocLib[] getDocLibByDocType(HttpServletRequest request,int docTypeID,boolean isAuth) throws E5Exception;
	public FolderView[] getFVsByDocLib(HttpServletRequest request,int docLibID) throws E5Exception;
	public FolderView[] getFVsByDocLib(HttpServletRequest request,int docLibID,boolean isAuth) throws E5Exception;
	public Flow[] getFlowsByDocType(HttpServletRequest request,int docTypeID) throws E5Exception;
	public Flow[] getFlowsByDocType(HttpServletRequest request,int docTypeID,boolean isAuth) throws E5Exception;
	public Category[] getCatByCatType(HttpServletRequest request,int catTypeID) throws E5Exception;
	public Category[] getCatByCatType(HttpServletRequest request,int catTypeID,boolean isAuth) throws E5Exception;
	public CatType[] getCatType(HttpServletRequest request) throws E5Exception;
	public CatType[] getCatType(HttpServletRequest request,boolean isAuth) throws E5Exception;
	public String[] getAppPages(HttpServletRequest request,int appID) throws E5Exception;
}
