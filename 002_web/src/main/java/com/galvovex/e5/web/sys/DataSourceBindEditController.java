/*
 * Edit page for one data source binding. newAction gives an empty DataSourceConfig, editAction
 * gives null, and saveAction creates or updates the submitted config.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.dom.DataSourceConfig;
import com.galvovex.e5.dom.DataSourceConfigManager;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;

/**
 * 数据源管理-绑定关系数据管理-数据编辑保存页面
 *
 */
public class DataSourceBindEditController extends BaseEditController {

	private DataSourceConfigManager dsConfigManager = null;
	
	public DataSourceBindEditController() {
		setCommandClass(DataSourceConfig.class);
	}
	
	@Override
	public Object editAction(ControllerContext context, Object command, String id)throws Exception {
		return null;
	}

	@Override
	public Object newAction(ControllerContext context, Object command)throws Exception {
		return new DataSourceConfig();
	}

	@Override
	public void saveAction(ControllerContext context, Object command)throws Exception {
		DataSourceConfig config = (DataSourceConfig)command;
		// When get returns -1 for the dsName, no config exists yet, so one is created. Any other
		// value means it exists, and it is updated.
		if (dsConfigManager.get(config.getDsName())==-1) {
			this.dsConfigManager.create(config);
		}else {
			this.dsConfigManager.update(config);
		}
	}

	public void setDsConfigManager(DataSourceConfigManager dsConfigManager) {
		this.dsConfigManager = dsConfigManager;
	}
	

}
