package com.galvovex.e5.scheduler;

/**
 * This node's name in the server list, once the remote command controller has found it. Unset
 * (null or blank) while only one server is configured: the node then runs every trigger.
 */
public class Constants {
	private static String serverName = null;

	public static String getServerName() {
		return serverName;
	}

	public static void setServerName(String name) {
		serverName = name;
	}
}
