/*
 * List page for data source binding configs. listAction puts every data source into the model as
 * dsList and returns all binding configs as the rows. deleteAction removes one config by id.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.dom.DataSourceConfigManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

import java.io.PrintWriter;

/**
 * 数据源管理-绑定关系数据管理-列表页面
 *
 */
public class DataSourceBindController extends BaseListController {
	
	private DataSourceConfigManager dsConfigManager = null;
	
	private DSManager dsManager = null;
	
	
	
	public void setDsManager(DSManager dsManager) {
		this.dsManager = dsManager;
	}

	public void deleteAction(ControllerContext context,String id) throws Exception{
		// Answers as plain text: "ok" on success, otherwise "failed:" followed by the exception
		// message. The exception is logged and not rethrown.
		PrintWriter out = context.getResponse().getWriter();
		try {
			this.dsConfigManager.delete(id);
			out.write("ok");
		}catch(Exception e) {
			out.write("failed:"+e.getMessage());
			log.error(e.getMessage());
		}
	}
	
	public Object[] listAction(ControllerContext context) throws Exception{
		saveModel(context, "dsList", dsManager.getAll());
		return this.dsConfigManager.getAllDSConfigs();
	}

	public void setDsConfigManager(DataSourceConfigManager dsConfigManager) {
		this.dsConfigManager = dsConfigManager;
	}
	
}
