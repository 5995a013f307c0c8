/*
 * Holds one system log record. SysLogRecorder sets its type, calls makeDBInsertable, then assigns
 * an ID and saves it, so filling and truncation always happen before the insert.
 */
package com.galvovex.e5.sys;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One record of the system log. finishTime is the text of a timestamp, "yyyy-MM-dd
 * HH:mm:ss.SSS", so that it sorts and compares as text.
 */
public class SysLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by SysLogRecorder from the SysLogID sequence, after makeDBInsertable has run.
	 */
	private int id;
	/**
	 * Overwritten by SysLogRecorder with its INFO or ERROR constant, whatever the caller set.
	 */
	private String logType;
	private String operator;
	private String operation;
	private String description;
	private String appDescription;
	private String userHost;
	private String finishTime;

	/**
	 * Fills what is missing and cuts what is too long for the columns.
	 */
	public void makeDBInsertable() {
		// Only null gets the current time; a finishTime the caller set is kept.
		if (finishTime == null) {
			finishTime = new Timestamp(System.currentTimeMillis()).toString();
		}
		// appDescription alone gets a placeholder; the other text fields stay null when unset.
		if (appDescription == null) {
			appDescription = "-";
		}
		// Each field is cut to its limit: for example, a 300-character operation keeps its first
		// 255 characters.
		operator = cut(operator, 64);
		operation = cut(operation, 255);
		description = cut(description, 2000);
		appDescription = cut(appDescription, 255);
		userHost = cut(userHost, 64);
	}

	/**
	 * Measures UTF-16 chars through String.length, not bytes; null and short strings come back
	 * unchanged.
	 */
	private static String cut(String s, int length) {
		return s != null && s.length() > length ? s.substring(0, length) : s;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getUserHost() {
		return userHost;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
