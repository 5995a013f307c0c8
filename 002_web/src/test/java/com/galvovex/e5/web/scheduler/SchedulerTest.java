/*
 * Drives the scheduler through the console's SchedulerCommand and Scheduler pages and reads each
 * job's state back from the status the page sets on each listed job. Jobs and triggers come from
 * the form helpers of SchedTestBase, using Quartz's NoOpJob so runs do nothing. The scheduler bean
 * is shared by all tests, so stopAll after each one clears the server name and stops every job,
 * keeping one test's running jobs out of the next. The last test adds a second server backed by an
 * in-process HTTP server that relays requests into this same dispatcher.
 */
package com.galvovex.e5.web.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.scheduler.Constants;
import com.galvovex.e5.scheduler.SchedulerServer;
import com.galvovex.e5.scheduler.SchedulerServerAdapter;
import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.web.ErrorMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SchedulerTest extends SchedTestBase {
	/**
	 * One scheduler bean serves every test, which is why its state is reset after each.
	 */
	private SchedulerServer server = Context.getBean(SchedulerServer.class);

	/**
	 * The server name set in one test is cleared so it does not carry into the next.
	 */
	@After
	public void stopAll() throws Exception {
		Constants.setServerName(null);
		server.stopAll();
	}

	/**
	 * Returns the page the controller forwards to; jobID 0 is passed for the ALL commands, which
	 * act on every job.
	 */
	private String command(String command, String serverName, int jobID) throws Exception {
		return post("/e5scheduler/SchedulerCommand.do", "command", command, "server", serverName, "jobID",
				String.valueOf(jobID)).getForwardedUrl();
	}

	/** The job's status on the scheduler page. */
	private String status(int jobID) throws Exception {
		// A null status means the job is listed but not scheduled; "absent" means it is not listed
		// at all.
		post("/e5scheduler/Scheduler.do");
		Object[] list = (Object[]) request.getAttribute("list");
		for (int i = 0; i < list.length; i++) {
			if (((SysJob) list[i]).getJobID() == jobID)
				return ((SysJob) list[i]).getStatus();
		}
		return "absent";
	}

	@Test
	public void aStartedJobRunsOnItsScheduleUntilStopped() throws Exception {
		SysJob job = newJob("org.quartz.jobs.NoOpJob", "Y");
		// This cron fires every second, so a run is expected well within the five-second wait.
		newTrigger(job.getJobID(), "* * * * * ?", "node1", "Y");
		assertNull(status(job.getJobID()));

		assertEquals("/e5scheduler/Done.jsp", command("START", "node1", job.getJobID()));
		assertNull(request.getAttribute("errors"));
		// Polls every 100 ms for up to five seconds while the status still ends in "last -", that
		// is, while no last run is shown.
		long end = System.currentTimeMillis() + 5000;
		while (status(job.getJobID()).endsWith("last -") && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// A running job reads "node1: ", then its cron in brackets, the next fire time and the
		// last fire time starting with a four-digit year; the status itself is the failure
		// message.
		assertTrue(status(job.getJobID()), status(job.getJobID()).matches("node1: .*\\[\\* \\* \\* \\* \\* \\?\\] next .*, last \\d{4}.*"));

		command("STOP", "node1", job.getJobID());
		assertNull(status(job.getJobID()));
	}

	@Test
	public void onlyActiveJobsRunAndOnlyTheirActiveTriggersForThisNode() throws Exception {
		SysJob on = newJob("org.quartz.jobs.NoOpJob", "Y");
		newTrigger(on.getJobID(), "0 0 1 * * ?", "node1", "Y");
		newTrigger(on.getJobID(), "0 0 2 * * ?", "node1", "N");
		newTrigger(on.getJobID(), "0 0 3 * * ?", "node2", "Y");
		SysJob off = newJob("org.quartz.jobs.NoOpJob", "N");
		newTrigger(off.getJobID(), "0 0 1 * * ?", "node1", "Y");

		// With no server name set, STARTALL schedules both active triggers, node2's included, and
		// skips the inactive trigger and the inactive job, giving two parts split by semicolons.
		command("STARTALL", "node1", 0);
		assertEquals(2, status(on.getJobID()).split(";").length);
		assertNull(status(off.getJobID()));

		// Once this node's name is node1, START keeps only the node1 trigger, so one part remains.
		Constants.setServerName("node1");
		command("START", "node1", on.getJobID());
		assertTrue(status(on.getJobID()).contains("[0 0 1 * * ?]"));
		assertEquals(1, status(on.getJobID()).split(";").length);

		command("STOPALL", "node1", 0);
		assertNull(status(on.getJobID()));
	}

	@Test
	public void aJobOnAClassThatIsNoJobFailsAndStaysStopped() throws Exception {
		// A class that is no job and a class that does not exist each make START fail with the key
		// fail and leave no status.
		String[] classes = { "java.lang.String", "org.quartz.jobs.NoSuchJob" };
		for (int i = 0; i < classes.length; i++) {
			SysJob job = newJob(classes[i], "Y");
			newTrigger(job.getJobID(), "0 0 1 * * ?", "node1", "Y");
			command("START", "node1", job.getJobID());
			assertEquals("fail", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey());
			assertNull(status(job.getJobID()));
		}
	}

	/**
	 * A second server whose address is an HTTP server of the test that hands each request on to
	 * this program's dispatcher, as a second node of the same program would answer; this node runs
	 * no jobs meanwhile, so the page asks only the second.
	 */
	@Test
	public void anotherServerIsReachedThroughItsRemoteCommandController() throws Exception {
		String web = new String(Files.readAllBytes(new File(WEBAPP, "WEB-INF/web.xml").toPath()), "UTF-8");
		// The remote command path must be mapped in web.xml for another node to reach it.
		assertTrue(web.contains("/" + SchedulerServerAdapter.REMOTE_PATH));

		// Port 0 lets the system pick a free port, read back below for node2's URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) {
				try {
					// Relaying changes the test's request field, so the caller's request is saved
					// and put back; later reads of request would otherwise see the relayed one.
					MockHttpServletRequest caller = request;
					MockHttpServletRequest relayed = new MockHttpServletRequest(servletContext, "GET",
							x.getRequestURI().getPath());
					for (String pair : x.getRequestURI().getRawQuery().split("&")) {
						String[] kv = pair.split("=", 2);
						// Each pair is split at its first "=" only, so values that hold "=" stay
						// whole, and the value is URL-decoded.
						relayed.addParameter(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
					}
					byte[] body = send(relayed).getContentAsByteArray();
					request = caller;
					// A length of -1 tells HttpServer that no body follows, used when the reply is
					// empty.
					x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
					OutputStream out = x.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		http.start();
		List<InfoServer> servers = ConfigReader.getInstance().getServers();
		servers.get(0).setEnabledSchedulerJob(false);
		InfoServer node2 = new InfoServer();
		node2.setName("node2");
		node2.setUrl("http://localhost:" + http.getAddress().getPort() + "/");
		node2.setEnabledSchedulerJob(true);
		servers.add(node2);
		try {
			SysJob job = newJob("org.quartz.jobs.NoOpJob", "Y");
			newTrigger(job.getJobID(), "0 0 1 * * ?", "node2", "Y");
			command("START", "node2", job.getJobID());
			assertNull(request.getAttribute("errors"));
			// The local scheduler holds the job, its entry beginning with the job ID and a tab,
			// because the relay runs node2's commands in this same program.
			assertTrue(server.getJobs()[0].startsWith(job.getJobID() + "\t"));
			assertTrue(status(job.getJobID()).startsWith("node2: " + job.getName() + " [0 0 1 * * ?]"));
			// EXECUTEJOBS answers with an empty body.
			assertEquals("", postText("/e5scheduler/SchedulerRemoteCommand.do", "command", "EXECUTEJOBS"));

			command("STOP", "node2", job.getJobID());
			assertNull(status(job.getJobID()));

			// A server name that is not configured makes START fail.
			command("START", "node9", job.getJobID());
			assertEquals("fail", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey());

			command("STARTALL", "node2", 0);
			// SHUTDOWN leaves the local scheduler with no jobs after STARTALL scheduled some.
			postText("/e5scheduler/SchedulerRemoteCommand.do", "command", "SHUTDOWN");
			assertEquals(0, server.getJobs().length);
		} finally {
			// The server list is shared configuration, so node2 is removed and this node
			// re-enabled even when an assertion fails.
			servers.remove(node2);
			servers.get(0).setEnabledSchedulerJob(true);
			http.stop(0);
		}
	}
}
