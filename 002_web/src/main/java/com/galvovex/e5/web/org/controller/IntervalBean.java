/*
 * Holds a start and an end time of day as separate hour and minute ints, plus a whole-day flag,
 * and renders each end as an hour:minute string.
 */
package com.galvovex.e5.web.org.controller;

public class IntervalBean {
	//开始时刻的小时
	private int startMomentHour=0;
	//开始时刻的分钟
	private int startMomentMinute=0;
	//结束时刻的小时
	private int endMomentHour=0;
	//结束时刻的分钟
	private int endMomentMinute=0;
	//是否为全天的限制
	private boolean wholeDay=false;	
	public int getEndMomentHour() {
		return endMomentHour;
	}
	
	public void setEndMomentHour(int endMomentHour) {
		this.endMomentHour = endMomentHour;
	}
	
	public int getEndMomentMinute() {
		return endMomentMinute;
	}
	
	public void setEndMomentMinute(int endMomentMinute) {
		this.endMomentMinute = endMomentMinute;
	}
	
	public int getStartMomentHour() {
		return startMomentHour;
	}
	
	public void setStartMomentHour(int startMomentHour) {
		this.startMomentHour = startMomentHour;
	}
	
	public int getStartMomentMinute() {
		return startMomentMinute;
	}
	
	public void setStartMomentMinute(int startMomentMinute) {
		this.startMomentMinute = startMomentMinute;
	}
	
	/**
	 * No zero padding: hour 9 and minute 5 give "9:5", and the defaults give "0:0", the same form
	 * FormBeanMgr writes for role times.
	 */
	public String getStartTime(){
		StringBuffer bf=new StringBuffer();
		bf.append(startMomentHour).append(":").append(startMomentMinute);
		return bf.toString();
	}
	
	public String getEndTime(){
		StringBuffer bf=new StringBuffer();
		bf.append(endMomentHour).append(":").append(endMomentMinute);
		return bf.toString();
	}

	/**
	 * Only stored here; getStartTime and getEndTime ignore it.
	 */
	public boolean isWholeDay() {
		return wholeDay;
	}

	public void setWholeDay(boolean wholeDay) {
		this.wholeDay = wholeDay;
	}	
}
