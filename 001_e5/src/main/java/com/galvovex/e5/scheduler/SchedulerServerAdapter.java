package com.galvovex.e5.scheduler;

import com.galvovex.e5.commons.HttpClient;
import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.scheduler.db.SysJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs scheduler commands on a server of the server list: on this node through its
 * SchedulerServer, on another by an HTTP call to that node's remote command controller. This node
 * is the server named null, "localhost" or Constants.getServerName(), and any server while at most
 * one is configured.
 */
public class SchedulerServerAdapter {
	/** The remote command controller's path under a server's url. */
	public static final String REMOTE_PATH = "e5scheduler/SchedulerRemoteCommand.do";

	private SchedulerServer server;
	private SysJobManager sysJobManager;

	public void schedulerAll(String serverName) throws Exception {
		if (isLocal(serverName))
			server.schedulerAll();
		else
			remote(serverName, "STARTALL", 0);
	}

	public void stopAll(String serverName) throws Exception {
		if (isLocal(serverName))
			server.stopAll();
		else
			remote(serverName, "STOPALL", 0);
	}

	public void scheduler(String serverName, int jobID) throws Exception {
		if (isLocal(serverName))
			server.scheduler(jobID);
		else
			remote(serverName, "START", jobID);
	}

	public void stop(String serverName, int jobID) throws Exception {
		if (isLocal(serverName))
			server.stop(jobID);
		else
			remote(serverName, "STOP", jobID);
	}

	/**
	 * Every job, its status naming each scheduler server where it is scheduled with its
	 * triggers' next and last runs; an empty status means stopped everywhere.
	 */
	public Object[] getJobs() throws Exception {
		SysJob[] jobs = sysJobManager.getJobs();
		List<String> names = new ArrayList<String>();
		List<InfoServer> servers = ConfigReader.getInstance().getServers();
		for (int i = 0; servers != null && i < servers.size(); i++) {
			InfoServer info = servers.get(i);
			if (info.isEnabledSchedulerJob())
				names.add(info.getName());
		}
		if (names.isEmpty())
			names.add("localhost");

		for (int n = 0; n < names.size(); n++) {
			String name = names.get(n);
			String[] lines = isLocal(name) ? server.getJobs() : remote(name, "JOBS", 0).split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				int tab = lines[i].indexOf('\t');
				if (tab < 0)
					continue;
				for (int j = 0; j < jobs.length; j++) {
					if (lines[i].substring(0, tab).equals(String.valueOf(jobs[j].getJobID()))) {
						String status = jobs[j].getStatus() == null ? "" : jobs[j].getStatus() + "; ";
						jobs[j].setStatus(status + name + ": " + lines[i].substring(tab + 1));
					}
				}
			}
		}
		return jobs;
	}

	private boolean isLocal(String serverName) {
		List<InfoServer> servers = ConfigReader.getInstance().getServers();
		return serverName == null || "localhost".equals(serverName)
				|| serverName.equals(Constants.getServerName()) || servers == null || servers.size() <= 1;
	}

	private String remote(String serverName, String command, int jobID) throws Exception {
		List<InfoServer> servers = ConfigReader.getInstance().getServers();
		for (int i = 0; i < servers.size(); i++) {
			InfoServer info = servers.get(i);
			if (serverName.equals(info.getName())) {
				return HttpClient.doGet(info.getUrl() + REMOTE_PATH + "?command=" + command + "&jobID=" + jobID);
			}
		}
		throw new Exception("Unknown scheduler server: " + serverName);
	}

	public void setServer(SchedulerServer server) {
		this.server = server;
	}

	public void setSysJobManager(SysJobManager sysJobManager) {
		this.sysJobManager = sysJobManager;
	}
}
