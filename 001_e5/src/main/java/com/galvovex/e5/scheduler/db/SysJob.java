package com.galvovex.e5.scheduler.db;

import java.io.Serializable;

/**
 * A scheduled job: the org.quartz.Job class it runs, whether it may run (active "Y" or "N"), and
 * the pages that configure it and show its log. Its triggers are SysTrigger rows.
 */
public class SysJob implements Serializable {
	private static final long serialVersionUID = 1L;

	private int jobID;
	private String name;
	private String jobClass;
	private String description;
	private String active;
	private String configUrl;
	private String logUrl;
	/** Not stored: where the job is scheduled now, set by the scheduler page. */
	private String status;

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
