/*
 * Runs scheduler commands on the local SchedulerServer when another node calls it over HTTP,
 * logging the caller's host and the command. On first use it names the local server in Constants
 * by matching the request URL against the configured servers. It then dispatches the command to
 * start, stop, list or shut down jobs, and the two list commands write one job per line to the
 * response. The server field must be injected through setServer before any request arrives.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.scheduler.Constants;
import com.galvovex.e5.scheduler.SchedulerServer;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  计划任务远程命令控制类
 * 
 */
public class SchedulerRemoteCommandController extends BaseController {
	protected void handle(HttpServletRequest request,HttpServletResponse response,Map model) throws Exception
	{
		// init runs before the command check, so even a request with no command names the local
		// server on first use.
		init(request);
        String command = request.getParameter("command");
        String jobID= request.getParameter("jobID");
        
        if(log.isInfoEnabled()){
            log.info("RemoteAddress["+request.getRemoteHost()+"] access schedulerLocalServer method："
                    + "command=" + command + ",jobID=" + jobID);
        }
        
        // Unknown commands are ignored just like a missing one; START and STOP need a numeric
        // jobID, or parseInt throws NumberFormatException.
        if (command == null) 
        {
            return;
        }
        
        //服务器端命令处理
        if ("STARTALL".equals(command))
        {
            server.schedulerAll();
        }
        else if("STOPALL".equals(command))
        {
            server.stopAll();
        }
        else if("START".equals(command))
        {
            server.scheduler(Integer.parseInt(jobID));
        }
        else if("STOP".equals(command))
        {
            server.stop(Integer.parseInt(jobID));
        }
        else if("JOBS".equals(command))
        {
            // A null job array writes no body; otherwise each job string goes on its own line, and
            // the writer is flushed and closed.
            String[] jobs = server.getJobs();
            if(jobs!=null)
            {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                for(int i = 0 ;i<jobs.length;i++)
                {
                   out.println(jobs[i]);
                }
                out.flush();
                out.close();
            }
        }
        else if("EXECUTEJOBS".equals(command))
        {
            String[] jobs = server.getCurrentlyExectingJobs();
            if(jobs!=null)
            {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                for(int i = 0 ;i<jobs.length;i++)
                {
                   out.println(jobs[i]);
                }
                out.flush();
                out.close();
            }
        }
        else if("SHUTDOWN".equals(command))
        {
        	server.shutdown();
        }
    }
	
	/**
	 * Static, so the naming runs once per loaded class rather than once per instance. The flag is
	 * set before the lookup, so an early return still counts as done.
	 */
	private static boolean inited = false; 
	private void init(HttpServletRequest request)
	{
		if(!inited)
		{
			inited = true;
			
			String url = request.getRequestURL().toString();
			List servers = SchHelper.getServerList();
			// With no list, or exactly one configured server, the server name in Constants is left
			// unchanged.
			if(servers==null || servers.size()==1)
				return;
			
			String preUrl = "";
			String preName="";
			InfoServer info;
			for(int i=0;i<servers.size();i++)
			{
				info = (InfoServer)servers.get(i);
				// The longest configured URL that prefixes the request URL wins: if URLs of 10 and
				// 14 characters both match, the 14-character entry's name is used. If none match,
				// preName stays empty and the empty name is set.
				if(url.startsWith(info.getUrl()))
				{
					if(info.getUrl().length() > preUrl.length())
					{
						preUrl = info.getUrl();
						preName = info.getName();
					}
				}
			}

			Constants.setServerName(preName);
			
			if(log.isInfoEnabled()){
	            log.info("Initialize localserver's servername："
	            		+Constants.getServerName());
	        }
		}
	}
	
	private SchedulerServer server = null;
	public void setServer(SchedulerServer server)
	{
		this.server=server;
	}
}
