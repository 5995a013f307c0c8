/*
 * Wraps one log4j Logger per category name and forwards each level to it.
 */
package com.galvovex.e5.commons;

import org.apache.log4j.Logger;

/**
 * The platform's logger, one per category, written through log4j.
 */
public class Log {
	private final Logger logger;

	public Log(String category) {
		logger = Logger.getLogger(category);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	/**
	 * Given a Throwable alone, its message becomes the text and the throwable itself is passed on,
	 * so the stack trace is written too.
	 */
	public void error(Object message) {
		if (message instanceof Throwable) {
			logger.error(((Throwable) message).getMessage(), (Throwable) message);
		} else {
			logger.error(message);
		}
	}

	public void error(Object message, Throwable t) {
		logger.error(message, t);
	}
}
