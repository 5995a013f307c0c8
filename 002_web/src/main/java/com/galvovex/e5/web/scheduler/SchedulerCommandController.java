/*
 * Forwards a start or stop command from the request to the scheduler adapter, passing the server
 * parameter through unchanged.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.scheduler.SchedulerServerAdapter;
import com.galvovex.e5.scheduler.SchedulerServerAdapterFactory;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  计划任务一键启停控制类
 *
 */
public class SchedulerCommandController extends BaseController {
	protected void handle(HttpServletRequest request,HttpServletResponse response,Map model) throws Exception
	{
		// The adapter is fetched from the factory on every request.
		SchedulerServerAdapter schedulerServerAdapter =SchedulerServerAdapterFactory.getSchedulerServerAdapter();
		String command = request.getParameter("command");
		String server = request.getParameter("server");
		String jobID= request.getParameter("jobID");
		// A missing command, or one not among the four below, does nothing and writes no reply.
		if (command == null) {
			return;
		}
		
		if ("STARTALL".equals(command)) {
			schedulerServerAdapter.schedulerAll(server);
		} else if ("STOPALL".equals(command)) {
			schedulerServerAdapter.stopAll(server);
		} else if ("START".equals(command)) {
			// START and STOP need a numeric jobID; a missing or non-numeric one makes parseInt
			// throw NumberFormatException out of handle.
			schedulerServerAdapter.scheduler(server, Integer.parseInt(jobID));
		} else if ("STOP".equals(command)) {
			schedulerServerAdapter.stop(server, Integer.parseInt(jobID));
		}
	}
}
