package com.galvovex.e5.config;

/**
 * One node of the platform, from the server list of the platform configuration. url is the node's
 * base address, ending with "/".
 */
public class InfoServer {
	private String name;
	private String url;
	private boolean enabledSchedulerJob;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isEnabledSchedulerJob() {
		return enabledSchedulerJob;
	}

	public void setEnabledSchedulerJob(boolean enabledSchedulerJob) {
		this.enabledSchedulerJob = enabledSchedulerJob;
	}
}
