/*
 * Holds one trigger row of a job. SysTriggerManager reads and writes these rows, and
 * SysJobManager.deleteJob removes a job's triggers before the job itself, in one transaction.
 */
package com.galvovex.e5.scheduler.db;

import java.io.Serializable;

/**
 * When a job runs: a Quartz cron expression, on the server of that name, while active is "Y".
 */
public class SysTrigger implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by SysTriggerManager.createTrigger from the SysTriggerID sequence, so any value set
	 * before creating is replaced.
	 */
	private int triggerID;
	/**
	 * Holds the owning SysJob.jobID; getTriggersByJob selects by it, ordered by triggerID.
	 */
	private int jobID;
	private String cronExpression;
	private String active;
	private String serverName;

	public int getTriggerID() {
		return triggerID;
	}

	public void setTriggerID(int triggerID) {
		this.triggerID = triggerID;
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
