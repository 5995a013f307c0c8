/*
 * Checks the console's job and trigger forms and lists: the page each action forwards to, what it
 * puts on the request, and what the managers then hold. Records are made with SchedTestBase's
 * helpers and read back directly through its jobs and triggers managers, so each assertion
 * compares what a controller reports with what was stored.
 */
package com.galvovex.e5.web.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.scheduler.db.SysJob;
import com.galvovex.e5.scheduler.db.SysTrigger;
import com.galvovex.e5.web.ErrorMessage;

import java.util.List;

import org.junit.Test;

public class SysJobTest extends SchedTestBase {
	@Test
	public void jobsAreCreatedEditedListedAndDeletedWithTheirTriggers() throws Exception {
		// The new action shows a form whose job defaults to active.
		assertEquals("/e5scheduler/SysJobForm.jsp", post("/e5scheduler/SysJobEdit.do", "action", "new").getForwardedUrl());
		assertEquals("Y", ((SysJob) request.getAttribute("item")).getActive());

		SysJob job = newJob("org.quartz.jobs.NoOpJob", "Y");
		// Save sets success to the string "true", not a Boolean.
		assertEquals("true", request.getAttribute("success"));
		assertEquals("/e5scheduler/SysJobForm.jsp", post("/e5scheduler/SysJobEdit.do", "action", "edit", "id",
				String.valueOf(job.getJobID())).getForwardedUrl());
		assertEquals(job.getName(), ((SysJob) request.getAttribute("item")).getName());
		// Saving with the existing jobID updates that job instead of adding one.
		post("/e5scheduler/SysJobEdit.do", "action", "save", "jobID", String.valueOf(job.getJobID()), "name", "Renamed",
				"jobClass", "org.quartz.jobs.NoOpJob", "active", "N");
		assertEquals("N", jobs.getJob(job.getJobID()).getActive());

		assertEquals("/e5scheduler/SysJobList.jsp", post("/e5scheduler/SysJob.do").getForwardedUrl());
		// The list shows every stored job.
		assertEquals(jobs.getJobs().length, ((Object[]) request.getAttribute("list")).length);

		newTrigger(job.getJobID(), "0 0 * * * ?", "node1", "Y");
		// Deleting a job deletes its triggers too, as the empty array below confirms.
		post("/e5scheduler/SysJob.do", "action", "delete", "id", String.valueOf(job.getJobID()));
		assertNull(jobs.getJob(job.getJobID()));
		assertEquals(0, triggers.getTriggersByJob(job.getJobID()).length);
	}

	@Test
	public void triggersOfAJobAreCreatedEditedListedAndDeleted() throws Exception {
		SysJob job = newJob("org.quartz.jobs.NoOpJob", "Y");
		// A new trigger form comes prefilled with the job and active, and offers the configured
		// servers, node1 first.
		post("/e5scheduler/SysTriggerEdit.do", "action", "new", "jobID", String.valueOf(job.getJobID()));
		SysTrigger fresh = (SysTrigger) request.getAttribute("item");
		assertEquals("Y", fresh.getActive());
		assertEquals(job.getJobID(), fresh.getJobID());
		assertEquals("node1", ((InfoServer) ((List) request.getAttribute("servers")).get(0)).getName());

		SysTrigger t = newTrigger(job.getJobID(), "0/5 * * * * ?", "node1", "Y");
		// Saving with a triggerID edits that trigger in place; the weekday cron is accepted.
		post("/e5scheduler/SysTriggerEdit.do", "action", "save", "triggerID", String.valueOf(t.getTriggerID()), "jobID",
				String.valueOf(job.getJobID()), "cronExpression", "0 15 10 ? * MON-FRI", "serverName", "node1", "active", "N");
		assertEquals("0 15 10 ? * MON-FRI", triggers.getTrigger(t.getTriggerID()).getCronExpression());

		assertEquals("/e5scheduler/SysTriggerList.jsp", post("/e5scheduler/SysTrigger.do", "jobID",
				String.valueOf(job.getJobID())).getForwardedUrl());
		// The list keeps the job ID on the request as an Integer.
		assertEquals(Integer.valueOf(job.getJobID()), request.getAttribute("jobID"));
		assertEquals(1, ((Object[]) request.getAttribute("list")).length);

		post("/e5scheduler/SysTrigger.do", "action", "delete", "id", String.valueOf(t.getTriggerID()));
		assertNull(triggers.getTrigger(t.getTriggerID()));
	}

	@Test
	public void aMalformedCronExpressionIsRefusedAndTheFormShownAgain() throws Exception {
		SysJob job = newJob("org.quartz.jobs.NoOpJob", "Y");
		// An invalid cron makes save forward back to the form with the entered text and the server
		// list, and nothing is stored.
		assertEquals("/e5scheduler/SysTriggerForm.jsp", post("/e5scheduler/SysTriggerEdit.do", "action", "save",
				"jobID", String.valueOf(job.getJobID()), "cronExpression", "every 5 seconds", "serverName", "node1",
				"active", "Y").getForwardedUrl());
		assertEquals("error.sysTrigger.cronExpression.format",
				((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey());
		assertEquals("every 5 seconds", ((SysTrigger) request.getAttribute("item")).getCronExpression());
		assertTrue(request.getAttribute("servers") != null);
		assertEquals(0, triggers.getTriggersByJob(job.getJobID()).length);
	}
}
