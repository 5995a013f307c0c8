/*
 * Carries one log search both ways: the caller fills the conditions and paging, and the query
 * writes back totalCnt and totalPageCnt. Nothing here works out pages from the counts; all ints
 * start at 0 and all strings at null.
 */
package com.galvovex.e5.web.sys;

/**
 * The system log query: its conditions, page, and the counts the query found.
 */
public class SysLogForm {
	/**
	 * Kept as a string, so any log type code passes through unchecked.
	 */
	private String logType;
	private String beginTime;
	private String endTime;
	private String operator;
	private String operation;
	private String userHost;
	private String appDescription;
	/**
	 * Paired with msgValue as an operator code and its operand; the bean attaches no meaning to
	 * the number.
	 */
	private int msgOperator;
	private String msgValue;
	/**
	 * Read by isExpressQueryEnabled below: values 1 to 4 pick a quick span, while any other value,
	 * including the default 0, leaves beginTime and endTime in effect.
	 */
	private int expressQuery;
	private int pageSize;
	/**
	 * Page number as given; nothing here bounds it below or checks it against totalPageCnt.
	 */
	private int pageNo;
	private int totalCnt;
	private int totalPageCnt;

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getUserHost() {
		return userHost;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public int getMsgOperator() {
		return msgOperator;
	}

	public void setMsgOperator(int msgOperator) {
		this.msgOperator = msgOperator;
	}

	public String getMsgValue() {
		return msgValue;
	}

	public void setMsgValue(String msgValue) {
		this.msgValue = msgValue;
	}

	public int getExpressQuery() {
		return expressQuery;
	}

	public void setExpressQuery(int expressQuery) {
		this.expressQuery = expressQuery;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getTotalPageCnt() {
		return totalPageCnt;
	}

	public void setTotalPageCnt(int totalPageCnt) {
		this.totalPageCnt = totalPageCnt;
	}

	/**
	 * Whether a quick span (1 today, 2 this week, 3 this month, 4 all) replaces the times.
	 */
	public boolean isExpressQueryEnabled() {
		// Worked: 3 gives true (this month); 0 or 5 give false, so the explicit times apply.
		return expressQuery >= 1 && expressQuery <= 4;
	}
}
