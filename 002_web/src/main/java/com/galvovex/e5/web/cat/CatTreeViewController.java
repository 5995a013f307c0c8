/*
 * Writes one level of a category tree as uncached UTF-8 XML straight to the response. With catID 0
 * the top level of the category type comes from SessionAuth; otherwise the direct sub-categories
 * of catID come from CatManager. CatTreeService then renders them using the request's web root.
 * When selectURI is set, the selection tree output replaces the manager tree, so refCat only
 * affects the manager tree.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.web.SessionAuth;
import com.galvovex.e5.web.WebUtil;
import com.galvovex.e5.web.cat.service.CatTreeService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class CatTreeViewController implements Controller {

	protected final static Log log = Context.getLog("e5.cat");
	
	protected CatManager catManager = null;

	protected SessionAuth sessionAuth = null;
	
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 分类类型
		int catType = getInt(request.getParameter("catType"));
		int catID = getInt(request.getParameter("catID"));
		//是否显示引用分类
		String sRefCat = request.getParameter("refCat");
		boolean refCat = false;
		// Only the exact lowercase text "true" turns it on.
		if(sRefCat != null)
			refCat = sRefCat.equals("true");
		
		Category[] cats = getCats(request, catType, catID);
		CatTreeService.setWebRoot(WebUtil.getRoot(request));
		String tree =  CatTreeService.getInstance().getManagerCatTree(cats,catID,catType, refCat);
		if (selectURI != null)
			tree = CatTreeService.getInstance().getMultipleCatTree(cats, catID, catType, selectURI);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		// An Expires date at the epoch, together with no-store and no-cache, keeps browsers and
		// proxies from reusing an earlier tree level.
		response.setDateHeader("Expires", 0);
		response.setContentType("text/xml;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print(tree);
		// 不需要再转向其他页面,返回null
		return null;
	}
	
	/**
	 * A lookup error is logged and returns null rather than throwing, so the tree service then
	 * receives null.
	 */
	protected Category[] getCats(HttpServletRequest request, int catType, int catID) {
		Category[] cats = null;
		try {
			if (catID == 0) {//得到第一级数据列表
				cats = sessionAuth.getCatByCatType(request, catType);
			} else {
				cats = catManager.getSubCats(catType, catID, null);
			}
		} catch (E5Exception e) {
			log.error("查询分类树出错:" + e.getMessage());
		}
		return cats;
	}

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	/** Set for the selection tree (CatSelectTree.do): its own URL, which its nodes load from. */
	protected String selectURI = null;

	public void setSelectURI(String selectURI) {
		this.selectURI = selectURI;
	}

	public void setSessionAuth(SessionAuth sessionAuth) {
		this.sessionAuth = sessionAuth;
	}
	
	/**
	 * Missing parameters become 0, which getCats treats as the top level. Non-numeric text throws
	 * NumberFormatException.
	 */
	public int getInt(String v) {
		if (v == null)
			return 0;
		return Integer.parseInt(v);
	}

}
