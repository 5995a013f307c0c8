/*
 * Turns a period code into a range of sender times and a SQL fragment. setTimeZone fills BeginTime
 * and EndTime with "yyyy-MM-dd HH:mm:ss.SSS" strings based on today's date, in the JVM default
 * time zone. getCondtion then builds a clause from those strings.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.commons.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

///收集消息时采取的时间条件类
class NoteTimeCondition {

	/**
	 * Both fields start empty; while BeginTime is blank, getCondtion returns null.
	 */
	private String BeginTime = "";
	private String EndTime = "";

	public String getBeginTime() {
		return BeginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setBeginTime(String value) {
		this.BeginTime = value;
	}

	public void setEndTime(String value) {
		this.EndTime = value;
	}

	/**
	 * Code 0 sets both fields to null. Code 1 covers today. Code 2 runs from Monday of this week
	 * to the end of today. Code 3 runs from the first of the month to the end of today. Any other
	 * code, e.g. 5, leaves the fields as they were.
	 */
	protected void setTimeZone(int type) {
		String day = today();
		switch (type) {
		// 0 表示全部消息
		case 0:
			this.setBeginTime(null);// 不限时间
			this.setEndTime(null);
			break;
			// 1 表示今天的消息
		case 1:
			this.setBeginTime(day + " 00:00:00.000");// 表示今天
			this.setEndTime(day + " 23:59:59.999");
			break;
		case 2: // 2 表示本周的消息
			this.setBeginTime(firstDayOfThisWeek() + " 00:00:00.000");// 表示本周
			this.setEndTime(day + " 23:59:59.999");
			break;
			// 3 表示本月的消息
		case 3:
			this.setBeginTime(firstDayOfThisMonth() + " 00:00:00.000");
			this.setEndTime(day + " 23:59:59.999");
			break;

		default:
			break;

		}

	}

	private static String firstDayOfThisWeek() {
		Calendar cal = Calendar.getInstance();
		// 周一作为一周的开始,否则周日会取到下周一
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// The time of day stays as the current time, but only the date part is formatted.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date date = new Date(cal.getTimeInMillis());
		return formatDate(date);
	}

	private static String today() {		
		  Date date = new Date(System.currentTimeMillis());
		return formatDate(date);
	}

	private static String firstDayOfThisMonth() {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		Date date = new Date(cal.getTimeInMillis());
		return formatDate(date);

	}

	public String getCondtion() {
		if (!StringUtils.isBlank(BeginTime)) {
			// For code 1 the result is " and senderTime <='D 23:59:59.999' and senderTime>='D
			// 00:00:00.000'", where D is today in yyyy-MM-dd form. It starts with " and ", so it
			// follows an existing condition.
			return " and senderTime <='" + EndTime
					+ "' and senderTime>='" + BeginTime + "'";
		}
		return null;
	}
	private static String formatDate(Date date) {
		// Each call builds its own formatter, so the static helpers share no formatter state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
}
