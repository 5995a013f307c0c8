/*
 * Lists the deleted categories of one category type and restores selected ones. Both actions read
 * catType from the request and fall back to 0 when it is missing or empty.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

public class CatRestoreController extends BaseListController {

	private CatManager catManager = null;

	public CatRestoreController() {
		super();
	}

	public void deleteAction(ControllerContext context, String id)
			throws Exception {

		// Restoring reuses the list controller's delete action. The id argument is not used;
		// instead, every "id" request value is parsed as an integer and restored in turn.
		String[] ids = context.getRequest().getParameterValues("id");
		String sCatType = context.getRequest().getParameter("catType");

		int catType = 0;
		if (sCatType != null && !sCatType.equals("")) {
			catType = Integer.parseInt(sCatType);
		}

		for (int i = 0; i < ids.length; i++) {
			catManager.restoreCat(catType, Integer.parseInt(ids[i]));
			saveModel(context, "restore", "ok");
		}

		saveModel(context, "functionName", "catRestore");

	}

	public Object[] listAction(ControllerContext context) throws Exception {
		String sCatType = context.getRequest().getParameter("catType");

		int catType = 0;
		if (sCatType != null && !sCatType.equals("")) {
			catType = Integer.parseInt(sCatType);
		}

		// The raw string, not the parsed number, is saved, so the view gets the value exactly as
		// sent.
		saveModel(context, "catType", sCatType);

		return catManager.getAllDeleted(catType);
	}

	/**
	 * @param catManager
	 *            要设置的 catManager。
	 */
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}
}
