/*
 * Lists and deletes category extension types. listAction stores every category type in the model
 * under "types" and returns all extension types, so the list view can show both. deleteAction
 * removes one extension type by numeric id and writes an info report. Both managers are injected
 * through setters and must be set before either action runs.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatExtManager;
import com.galvovex.e5.cat.CatExtType;
import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

public class CatExtController extends BaseListController {

	private CatExtManager catExtManager = null;
	private CatManager catManager = null;
	private Report report = ReportFactory.getReport("i18n.e5cat");
	
	public CatExtController() {
		super();
	}

	public void deleteAction(ControllerContext context, String id)
			throws Exception {
		catExtManager.deleteExtType(Integer.parseInt(id));
		report.reportInfo(context.getRequest(), "info.catExt.delete", "info.catExt.delete.description", new Object[] {id});
	}

	public Object[] listAction(ControllerContext context) throws Exception {
		CatType[] types = catManager.getTypes();
		saveModel(context, "types", types);
		return catExtManager.getExtTypes();
	}

	public void setCatExtManager(CatExtManager catExtManager) {
		this.catExtManager = catExtManager;
	}

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}
}
