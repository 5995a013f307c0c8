/*
 * Edits scheduled job records. The base class binds form input into a SysJob, editAction loads an
 * existing job, newAction supplies defaults, and saveAction creates or updates depending on the
 * job id.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.scheduler.db.SysJobManager;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;

/**
 *  计划任务编辑类
 * @see com.galvovex.e5.web.BaseEditController
 *
 */
public class SysJobEditController extends BaseEditController{
	public SysJobEditController(){
		this.setCommandClass(SysJob.class);
	}
	
	private SysJobManager sysJobManager = null;

	public Object editAction(ControllerContext context, Object command, String id)
			throws Exception {
		return sysJobManager.getJob(Integer.parseInt(id));
	}

	
	public Object newAction(ControllerContext context, Object command)
			throws Exception {
		SysJob job = new SysJob();
		// New jobs start active, with "#" as their config and log links.
		job.setActive("Y");
		job.setConfigUrl("#");
		job.setLogUrl("#");
		return job;
	}
	
	public void saveAction(ControllerContext context, Object command)
			throws Exception {
		
		SysJob job = (SysJob)command;
		// A jobID above 0 updates the existing job, and 0 or less creates a new one; "success" is
		// set in the model either way once the manager call returns.
		if(job.getJobID()>0)
			sysJobManager.updateJob(job);
		else
			sysJobManager.createJob(job);
		this.saveModel(context, "success", "true");
	}
	
	public void setSysJobManager(SysJobManager sysJobManager){
		this.sysJobManager = sysJobManager;
	}
}
