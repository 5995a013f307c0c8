package com.galvovex.e5.web.org.controller;

/**
 * A day of the validity form: its number, name and whether it is checked ("1"/"0").
 */
public class WeekBean {
	private Integer dayValue;
	private String dayName;
	private String checkStatus;

	public Integer getDayValue() {
		return dayValue;
	}

	public void setDayValue(Integer dayValue) {
		this.dayValue = dayValue;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
}
