package com.galvovex.e5.sys;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.context.PageDAO;

/**
 * Writes system log records. The log types are stored as the texts the log query reads: info,
 * error, record and operation.
 */
public final class SysLogRecorder {
	public static final String INFO = "\u4FE1\u606F";
	public static final String ERROR = "\u9519\u8BEF";

	private SysLogRecorder() {
	}

	public static void info(SysLog log) {
		write(INFO, log);
	}

	public static void error(SysLog log) {
		write(ERROR, log);
	}

	/**
	 * A record that cannot be written is only logged, so it never fails the job that reports it.
	 */
	private static void write(String type, SysLog log) {
		log.setLogType(type);
		log.makeDBInsertable();
		try {
			log.setId((int) EUID.getID("SysLogID"));
			new PageDAO().save(log);
		} catch (E5Exception e) {
			Context.getLog("e5.sys").error("system log not written: " + log.getOperation(), e);
		}
	}
}
