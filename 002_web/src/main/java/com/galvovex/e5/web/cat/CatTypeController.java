/*
 * Lists category types and deletes one by id. Deletion is refused with a saved error when the type
 * is a system type or still has categories, and both checks can add errors in the same request.
 * After a successful delete, an info report is written and the type's permissions are removed
 * through a CatPermissionManager bean. A failure there is only logged, so the delete itself
 * stands.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatService;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.permission.CatPermissionManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

public class CatTypeController extends BaseListController {

	private Report report = ReportFactory.getReport("i18n.e5cat");

	/**
	 * Default constructor
	 */
	public CatTypeController() {
		super();
	}

	/**
	 * @param catManager
	 *            要设置的 catManager。
	 */
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	private CatManager catManager = null;

	public void deleteAction(ControllerContext context, String id)
			throws Exception {
		int catTypeID = Integer.parseInt(id);
		CatType type = catManager.getType(catTypeID);
		// An unknown id skips both checks, so deleteType is still called with it.
		if (type != null) {
			if (type.isSystemType()){
				saveError(context, "errors.catType.delete.system");
			}
			
			if (CatService.getIntance().hasCategory(type.getCatType())){
				saveError(context, "errors.catType.delete.category");
			}
		}

		// Errors saved above stop the action here, before anything is removed.
		if (!context.isErrorsEmpty())
			return;

		catManager.deleteType(catTypeID);
		report.reportInfo(context.getRequest(), "info.catType.delete", "info.catType.delete.description", new Object[] {id});
		try {
			CatPermissionManager catPermissionManager = Context.getBean(CatPermissionManager.class);
			catPermissionManager.deleteCatType(catTypeID);
		} catch (Exception e) {
			log.error("[DeleteCat]Error when delete permission." + "CatTypeID=" + catTypeID, e);
		}
	}

	public Object[] listAction(ControllerContext context) throws Exception {
		return catManager.getTypes();
	}
}
