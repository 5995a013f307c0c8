package com.galvovex.e5.commons;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Helpers over the log4j configuration.
 */
public class Log4jUtil {
	/**
	 * The files the logger writes to: those of its file appenders, then of its ancestors' while
	 * the logger passes its events on to them.
	 */
	public static List getLogFiles(String loggerName) {
		List files = new ArrayList();
		for (Category c = Logger.getLogger(loggerName); c != null; c = c.getAdditivity() ? c.getParent() : null) {
			for (Enumeration e = c.getAllAppenders(); e.hasMoreElements();) {
				Object appender = e.nextElement();
				if (appender instanceof FileAppender && ((FileAppender) appender).getFile() != null)
					files.add(new File(((FileAppender) appender).getFile()));
			}
		}
		return files;
	}
}
