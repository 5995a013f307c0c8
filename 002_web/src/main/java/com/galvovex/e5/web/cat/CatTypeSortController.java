/*
 * Saves a new display order for category types. handle reads "catSort" as comma-separated
 * catID:order pairs, then loads, updates and saves each type through the injected CatManager in
 * turn, and finally reports an info message.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatTypeSortController extends BaseController {
	private CatManager catManager = null;
	
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	private Report report = ReportFactory.getReport("i18n.e5cat");

	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model)
	throws Exception {
		String catSort = request.getParameter("catSort");
		// Without the parameter nothing is updated and no report is issued.
		if(catSort == null) return;
		// 参数格式: catID:order,catID:order,...
		String[] cats = catSort.split(",");
		CatType catType = null;
		String[] idAndOrder = null;
		for(int i = 0; i < cats.length; i++) {
			// Example: "3:1,5:2" gives type 3 order 1 and type 5 order 2. A pair without a colon
			// or with non-numeric parts throws out of handle, after the earlier pairs have already
			// been saved.
			idAndOrder = cats[i].split("[:]");
			String catID = idAndOrder[0];
			String order = idAndOrder[1];
			catType = catManager.getType(Integer.parseInt(catID));
			catType.setOrder(Integer.parseInt(order));
			catManager.updateType(catType);
		}
		report.reportInfo(request, "info.catType.sort",	"info.catType.sort.description",null);
	}
}
