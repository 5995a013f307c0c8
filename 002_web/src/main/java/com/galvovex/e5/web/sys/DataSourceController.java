/*
 * List page for data sources: listAction returns all of them from DSManager, and deleteAction
 * removes one by its numeric id.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

/**
 * 数据源管理-数据源管理-列表显示页面
 *
 */
public class DataSourceController extends BaseListController {
	
	private DSManager dsManager = null;
	
	private DocLibManager docLibManager = null;
	
	public void deleteAction(ControllerContext context,String id) throws Exception {
		// The id must parse as an int, or NumberFormatException is thrown. A data source still
		// used by a document library is not deleted; the error key errors.dataSource.delete.used
		// is saved instead.
		boolean used=docLibManager.hasUsedForDocLib(Integer.parseInt(id));
		if(used==false){
			dsManager.delete(Integer.parseInt(id));
		}else{
			saveError(context,"errors.dataSource.delete.used",null);
		}
	}

	public Object[] listAction(ControllerContext context) throws Exception{
		return dsManager.getAll();
	}

	public void setDsManager(DSManager dsManager) {
		this.dsManager = dsManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}
}
