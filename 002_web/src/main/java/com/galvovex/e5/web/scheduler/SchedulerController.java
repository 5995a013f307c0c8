/*
 * Builds the scheduler job list page. Each listAction puts the usable servers into the request,
 * adds the path of the first system log file, and returns the jobs reported by the scheduler
 * adapter.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.commons.Log4jUtil;
import com.galvovex.e5.scheduler.SchedulerServerAdapter;
import com.galvovex.e5.scheduler.SchedulerServerAdapterFactory;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

import java.io.File;
import java.util.List;

/**
 * 计划任务显示控制类
 * 
 */
public class SchedulerController extends BaseListController {
	/**
	 * Read once in the constructor for the e5.sys logger, so the same list serves every request to
	 * this instance.
	 */
	private List logFiles = null;

	public SchedulerController() {
		logFiles = Log4jUtil.getLogFiles("e5.sys");
	}

	/**
	 * 获取计划任务列表
	 */
	public Object[] listAction(ControllerContext context) throws Exception {
		SchedulerServerAdapter schedulerServerAdapter = SchedulerServerAdapterFactory.getSchedulerServerAdapter();
		SchHelper.setServerList(context);

		// 设置日志文件
		if (logFiles != null && logFiles.size() > 0) {
			File file = (File) logFiles.get(0);
			String fileName = file.toString();
			// Backslashes become forward slashes, so logs\sys.log reaches the view as
			// logs/sys.log.
			this.saveModel(context, "logfile", fileName.replace('\\', '/'));
		}

		// 显示所有计划任务
		return schedulerServerAdapter.getJobs();
	}

}
