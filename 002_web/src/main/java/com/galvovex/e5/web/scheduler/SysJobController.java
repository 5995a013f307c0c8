/*
 * Lists all scheduled jobs from SysJobManager and deletes one by its id.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.scheduler.db.SysJobManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

/**
 *  计划任务管理类
 *
 */
public class SysJobController extends BaseListController {

	private SysJobManager sysJobManager = null;
	
	public void deleteAction(ControllerContext context, String id)
			throws Exception { 
			// The id must be numeric, or parseInt throws NumberFormatException.
			sysJobManager.deleteJob(Integer.parseInt(id));
	}

	public Object[] listAction(ControllerContext context) throws Exception {
		return sysJobManager.getJobs();
	}

	public void setSysJobManager(SysJobManager sysJobManager) {
		this.sysJobManager = sysJobManager;
	}
}
