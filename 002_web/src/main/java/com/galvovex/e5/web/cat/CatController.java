/*
 * List controller for the category tree: listAction returns the direct subcategories of a node and
 * keeps catType, treeID and catID in the model, and deleteAction removes one category, answering
 * "ok" or "failed" in the response body.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.permission.CatPermissionManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

import java.io.PrintWriter;

/**
 * 用来删除分类节点以及提取分类目录
 * 
 * 此类是E5分类管理的左侧用来展现分类目录树的控制器。同时负责分类节点的删除工作。 通过Spring配置文件初始化，并设置相关属性
 */
public class CatController extends BaseListController {
	private CatManager catManager = null;
	private Report report = ReportFactory.getReport("i18n.e5cat");

	@Override
	public void deleteAction(ControllerContext context, String id)
			throws Exception {
		PrintWriter out = context.getResponse().getWriter();
		int catTypeID = 0;
		int catID = 0;
		try {
			String catType = context.getRequest().getParameter("catType");
			// A missing or non-numeric catType or id throws NumberFormatException into the catch
			// below.
			catTypeID = Integer.parseInt(catType);
			catID = Integer.parseInt(id);
			catManager.deleteCat(catTypeID, catID);

			report.reportInfo(context.getRequest(), "info.cat.delete",
					"info.cat.delete.description", new Object[] {
							String.valueOf(id), catType });
			out.write("ok");
		} catch (Exception e) {
			out.write("failed");
			// The rethrow skips the permission cleanup, so it runs only after a successful delete.
			throw e;
		}
		//当删除分类且有关联权限的时候，同时删除分类的权限
		try {
			CatPermissionManager catPermissionManager=Context.getBean(CatPermissionManager.class);
			// Permission cleanup is best effort: its failure is only logged and the response
			// already says "ok".
			catPermissionManager.deleteCat(catTypeID,catID);	
		} catch (Exception e) {
			log.error("[DeleteCat]Error when delete permission."
					+ "CatID=" + catID,e);
		}
	}

	@Override
	public Object[] listAction(ControllerContext context) throws Exception {
		String catID = context.getRequest().getParameter("catID");
		String catType = context.getRequest().getParameter("catType");
		String treeID = context.getRequest().getParameter("treeID");
		// Both parameters are required; parseInt throws when either is absent.
		Category[] cats = catManager.getSubCats(Integer.parseInt(catType),
				Integer.parseInt(catID), null);
		saveModel(context, "catType", catType);
		saveModel(context, "treeID", treeID);
		saveModel(context, "catID", catID);
		return cats;
	}

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

}
