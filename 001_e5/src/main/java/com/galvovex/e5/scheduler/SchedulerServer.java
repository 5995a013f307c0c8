package com.galvovex.e5.scheduler;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.scheduler.db.SysJobManager;
import com.galvovex.e5.scheduler.db.SysTrigger;
import com.galvovex.e5.scheduler.db.SysTriggerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * This node's scheduler: runs the jobs of SysJobManager on their triggers with Quartz. A job is
 * scheduled under its jobID with the active triggers for this node (all of them while this node's
 * name is unset), each trigger under its triggerID. Quartz starts on the first job scheduled; its
 * threads are daemons, and every run is logged by its job history plugin.
 */
public class SchedulerServer {
	private Log log = Context.getLog("e5.sys");
	private SysJobManager sysJobManager;
	private SysTriggerManager sysTriggerManager;
	private Scheduler scheduler;

	/**
	 * Schedules every active job; a job that cannot be scheduled is logged and named in the
	 * exception thrown once the others are scheduled.
	 */
	public synchronized void schedulerAll() throws Exception {
		SysJob[] jobs = sysJobManager.getJobs();
		String failed = "";
		for (int i = 0; i < jobs.length; i++) {
			try {
				scheduler(jobs[i].getJobID());
			} catch (Exception e) {
				log.error("cannot schedule job " + jobs[i].getJobID(), e);
				failed += " " + jobs[i].getJobID() + " (" + e + ")";
			}
		}
		if (failed.length() > 0) {
			throw new Exception("Jobs not scheduled:" + failed);
		}
	}

	/**
	 * Schedules the job anew from its stored definition; an inactive job, or one with no trigger
	 * for this node, is left stopped.
	 */
	public synchronized void scheduler(int jobID) throws Exception {
		stop(jobID);
		SysJob job = sysJobManager.getJob(jobID);
		if (job == null || !"Y".equals(job.getActive())) {
			return;
		}
		Class jobClass = Class.forName(job.getJobClass().trim(), true, getClass().getClassLoader());
		JobDetail detail = JobBuilder.newJob((Class<? extends Job>) jobClass)
				.withIdentity(String.valueOf(jobID)).withDescription(job.getName()).build();

		String node = Constants.getServerName();
		SysTrigger[] triggers = sysTriggerManager.getTriggersByJob(jobID);
		Set<Trigger> set = new HashSet<Trigger>();
		for (int i = 0; i < triggers.length; i++) {
			if ("Y".equals(triggers[i].getActive())
					&& (StringUtils.isBlank(node) || node.equals(triggers[i].getServerName()))) {
				set.add(TriggerBuilder.newTrigger().withIdentity(String.valueOf(triggers[i].getTriggerID()))
						.withSchedule(CronScheduleBuilder.cronSchedule(triggers[i].getCronExpression())).build());
			}
		}
		if (!set.isEmpty()) {
			getScheduler().scheduleJob(detail, set, true);
		}
	}

	public synchronized void stop(int jobID) throws SchedulerException {
		if (scheduler != null) {
			scheduler.deleteJob(new JobKey(String.valueOf(jobID)));
		}
	}

	public synchronized void stopAll() throws SchedulerException {
		if (scheduler != null) {
			scheduler.clear();
		}
	}

	/**
	 * Stops Quartz; the next job scheduled starts it again.
	 */
	public synchronized void shutdown() throws SchedulerException {
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	/**
	 * One line per scheduled trigger: the jobID, a tab, then the job's name, the trigger and its
	 * next and previous run.
	 */
	public synchronized String[] getJobs() throws SchedulerException {
		List<String> lines = new ArrayList<String>();
		if (scheduler != null) {
			Iterator it = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(JobKey.DEFAULT_GROUP)).iterator();
			while (it.hasNext()) {
				JobKey key = (JobKey) it.next();
				String name = scheduler.getJobDetail(key).getDescription();
				List triggers = scheduler.getTriggersOfJob(key);
				for (int i = 0; i < triggers.size(); i++) {
					CronTrigger t = (CronTrigger) triggers.get(i);
					lines.add(key.getName() + "\t" + name + " [" + t.getCronExpression() + "] next "
							+ format(t.getNextFireTime()) + ", last " + format(t.getPreviousFireTime()));
				}
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * One line per job running now: the jobID, a tab, the job's name and when it started.
	 */
	public synchronized String[] getCurrentlyExectingJobs() throws SchedulerException {
		List<String> lines = new ArrayList<String>();
		if (scheduler != null) {
			List<JobExecutionContext> running = scheduler.getCurrentlyExecutingJobs();
			for (int i = 0; i < running.size(); i++) {
				JobExecutionContext c = running.get(i);
				lines.add(c.getJobDetail().getKey().getName() + "\t" + c.getJobDetail().getDescription()
						+ " since " + format(c.getFireTime()));
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	private static String format(Date time) {
		return time == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}

	private Scheduler getScheduler() throws SchedulerException {
		if (scheduler == null) {
			Properties props = new Properties();
			props.setProperty("org.quartz.scheduler.instanceName", "E5Scheduler");
			props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			props.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
			props.setProperty("org.quartz.threadPool.threadCount", "3");
			props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			props.setProperty("org.quartz.plugin.jobHistory.class",
					"org.quartz.plugins.history.LoggingJobHistoryPlugin");
			scheduler = new StdSchedulerFactory(props).getScheduler();
			scheduler.start();
		}
		return scheduler;
	}

	public void setSysJobManager(SysJobManager sysJobManager) {
		this.sysJobManager = sysJobManager;
	}

	public void setSysTriggerManager(SysTriggerManager sysTriggerManager) {
		this.sysTriggerManager = sysTriggerManager;
	}
}
