/*
 * Writes "true" or "false" to the response, telling whether a category with the catID and catType
 * request parameters exists.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 检查指定编号的分类是否存在。
 */
public class CatCheckController extends BaseController{
	private CatManager catManager = null;
	@Override
	protected void handle(HttpServletRequest req,
			HttpServletResponse res, Map model) throws Exception {
		int catID = getInt(req, "catID");
		int catType = getInt(req, "catType");
		boolean exist = false;
		try {
			Category cat = catManager.getCat(catType, catID);
			// A returned category counts only with a positive ID and the requested type; a lookup
			// that throws is logged and answered "false".
			if(cat != null && cat.getCatID() > 0 && cat.getCatType() == catType){
				exist = true;
			}
		} catch (Exception e) {
			log.error(e);
		}
		res.getWriter().write(String.valueOf(exist));
	}
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}
}
