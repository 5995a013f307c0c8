/*
 * Hands out one shared Report per resource file name, caches each in a static Hashtable, and gives
 * it the SessionAuth bean that Context supplies when the class loads.
 */
package com.galvovex.e5.web.util;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.web.SessionAuth;

import java.util.Hashtable;

/**
 * 记录日志的工厂类。
 */

public final class ReportFactory {
	private static SessionAuth sessionAuth = null;
	/**
	 * Hashtable rejects null keys, so getReport(null) throws NullPointerException.
	 */
	private static Hashtable reports = new Hashtable();
	public static Report getReport(String resourceFile) {
		Report report = (Report) reports.get(resourceFile);
		if (report == null) {
			report = new Report();
			report.setResourceFile(resourceFile);
			// Each cached Report keeps the sessionAuth value it got here, and a later init does
			// not update it.
			report.setSessionAuth(sessionAuth);
			reports.put(resourceFile, report);
		}
		return report;
	}
	public static void init() {
		// The bean is fetched only while the field is null, so later calls retry only if the first
		// lookup gave null.
		if (sessionAuth == null) {
			sessionAuth = (SessionAuth) Context.getBean("SessionAuth");
		}
	}
	static {
		init();
	}
}
