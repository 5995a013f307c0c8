/*
 * Supplies the server list that scheduler pages show, read from the ConfigReader singleton.
 * setServerList keeps only servers enabled for scheduler jobs and stores the result as the request
 * attribute "servers". When the configuration lists no servers, or none qualify, it falls back to
 * one shared entry named localhost. getServerList returns the configured list unfiltered.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.config.InfoServer;
import com.galvovex.e5.web.ControllerContext;

import java.util.ArrayList;
import java.util.List;

public class SchHelper {
	/**
	 * A single shared instance, so every fallback list holds the same object.
	 */
	private static InfoServer defaultServer = new InfoServer();

	static {
		defaultServer.setName("localhost");
	}

	/**
	 * 读取配置文件中的所有服务器，并筛选出配置中可以运行计划任务的服务器
	 * 将筛选结果保存在ControllerContext,以属性名称servers保存
	 * 
	 * @param context
	 */
	public static void setServerList(ControllerContext context) {
		// 读取配置文件，获取所有的服务器
		ConfigReader reader = ConfigReader.getInstance();
		List list = reader.getServers();

		// 设置结果集
		List result = new ArrayList();
		if (list == null || list.size() == 0) {
			result.add(defaultServer);
		} else // 筛选所有可运行计划任务的服务器
		{
			List schedulerServerList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				InfoServer infoServer = (InfoServer) list.get(i);
				// Configuration order is kept: servers A (enabled), B (disabled) and C (enabled)
				// give [A, C].
				if (infoServer.isEnabledSchedulerJob())
					schedulerServerList.add(infoServer);
			}
			if (schedulerServerList.size() > 0)
				result = schedulerServerList;
			else
				result.add(defaultServer);
		}
		context.getRequest().setAttribute("servers", result);
	}

	/**
	 * 读取配置文件中的所有服务器。
	 * @return 所有服务器的List集合
	 */
	public static List getServerList() {
		// 读取配置文件，获取所有的服务器
		ConfigReader reader = ConfigReader.getInstance();
		return reader.getServers();
	}
}
