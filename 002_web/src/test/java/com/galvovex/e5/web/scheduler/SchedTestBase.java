package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.scheduler.db.SysJobManager;
import com.galvovex.e5.scheduler.db.SysTrigger;
import com.galvovex.e5.scheduler.db.SysTriggerManager;
import com.galvovex.e5.web.ConsoleTestBase;

import org.junit.Before;

/**
 * Logs in as the super administrator and makes jobs and triggers through the console's own forms.
 */
public abstract class SchedTestBase extends ConsoleTestBase {
	protected SysJobManager jobs = Context.getBean(SysJobManager.class);
	protected SysTriggerManager triggers = Context.getBean(SysTriggerManager.class);

	@Before
	public void login() throws Exception {
		loginAdmin();
	}

	/** A new job made through the job form. */
	protected SysJob newJob(String jobClass, String active) throws Exception {
		String name = unique("job");
		post("/e5scheduler/SysJobEdit.do", "action", "save", "jobID", "0", "name", name, "jobClass", jobClass,
				"active", active);
		SysJob[] all = jobs.getJobs();
		return all[all.length - 1];
	}

	/** A new trigger of the job made through the trigger form. */
	protected SysTrigger newTrigger(int jobID, String cron, String server, String active) throws Exception {
		post("/e5scheduler/SysTriggerEdit.do", "action", "save", "jobID", String.valueOf(jobID), "cronExpression",
				cron, "serverName", server, "active", active);
		SysTrigger[] all = triggers.getTriggersByJob(jobID);
		return all[all.length - 1];
	}
}
