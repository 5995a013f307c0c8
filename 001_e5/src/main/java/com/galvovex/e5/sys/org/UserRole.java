package com.galvovex.e5.sys.org;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A role granted to a user, with its validity period: the dates from startDate to endDate
 * ("yyyy-M-d"), on the days timeType picks (0 every day; 1 the week days whose bit is set in
 * timeValue, bit 0 = Monday ... bit 6 = Sunday; 2 the days of the month whose bit is set, bit 0 =
 * day 1), between startTime and endTime ("H:m"; "0:0" to "0:0" is the whole day).
 */
public class UserRole implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userID;
	private int roleID;
	private String userCode;
	private String roleName;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private int timeType;
	private int timeValue;

	/**
	 * Whether the grant is in force at the given moment.
	 */
	public boolean isValid(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String day = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH);
		try {
			Date today = parseDate(day);
			if ((startDate != null && today.before(parseDate(startDate)))
					|| (endDate != null && today.after(parseDate(endDate)))) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		if (timeType == 1) {
			int weekDay = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
			if ((timeValue & (1 << weekDay)) == 0) {
				return false;
			}
		} else if (timeType == 2) {
			if ((timeValue & (1 << (cal.get(Calendar.DAY_OF_MONTH) - 1))) == 0) {
				return false;
			}
		}
		int start = minutes(startTime);
		int end = minutes(endTime);
		if (start == 0 && end == 0) {
			return true;
		}
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		return now >= start && now <= end;
	}

	private static Date parseDate(String s) throws ParseException {
		return new SimpleDateFormat("yyyy-M-d").parse(s.trim());
	}

	private static int minutes(String time) {
		if (time == null || time.indexOf(':') < 0) {
			return 0;
		}
		String[] hm = time.trim().split(":");
		return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
	}

	public boolean equals(Object o) {
		return o instanceof UserRole && ((UserRole) o).userID == userID
				&& ((UserRole) o).roleID == roleID;
	}

	public int hashCode() {
		return userID * 31 + roleID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getRoleID() {
		return roleID;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public int getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(int timeValue) {
		this.timeValue = timeValue;
	}
}
