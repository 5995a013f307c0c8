/*
 * Saves a new display order for categories. The catSort parameter holds comma-separated id:order
 * pairs. Each category is loaded, given its new order and updated one at a time, and then a single
 * info report names the parent catID. Without catSort, only treeID and functionName go into the
 * model, so the page is shown without saving anything.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatSortController extends BaseController {
	private CatManager catManager = null;	

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	private Report report = ReportFactory.getReport("i18n.e5cat");

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		String catSort = request.getParameter("catSort");
		String sCatType = request.getParameter("catType");
		String treeID = request.getParameter("treeID");
		String parentID = request.getParameter("catID");
		
		model.put("treeID", treeID);

		model.put("functionName", "catSort");
		
		if (catSort == null)
			return;
		int catType = Integer.parseInt(sCatType);
		
		// Example: catSort "12:1,15:2" with catType 3 sets category 12 to order 1 and category 15
		// to order 2, both within type 3.
		String[] cats = catSort.split(",");
		Category cat = null;
		String[] idAndOrder = null;
		for (int i = 0; i < cats.length; i++) {
			idAndOrder = cats[i].split("[:]");
			String catID = idAndOrder[0];
			String order = idAndOrder[1];
			cat = catManager.getCat(catType, Integer.parseInt(catID), null);
			cat.setDisplayOrder(Integer.parseInt(order));
			//此处携带过去的Category对象中的DisplayOrder已经修改,将是新的顺序;
			catManager.updateCat(cat); 
		}		
		
		report.reportInfo(request, "info.cat.sort", "info.cat.sort.description",
				new Object[] {parentID});
		
	}
	
}
