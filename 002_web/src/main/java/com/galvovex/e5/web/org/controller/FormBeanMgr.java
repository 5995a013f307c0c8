/*
 * Static helpers that copy HTML form parameters into the system's entity beans and convert between
 * User and UserFormBean. The UserRole builders fill dates, times, role ID and user ID, and derive
 * a day bitmask with formTimeValue. The role helpers also supply a default validity window from
 * today to a set number of years ahead. No method keeps state, and input is checked only as far as
 * StringValueUtils.getInt and Integer parsing check it.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.sys.SysConfig;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.org.OrgConstant;
import com.galvovex.e5.web.org.StringValueUtils;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

public class FormBeanMgr {

	/**
	 * <pre>
	 * 按照表单中的信息生成UserRole
	 * 
	 * </pre>
	 * 
	 * @param req
	 * @param userRole
	 * @return
	 */
	public static UserRole getUserRoleBean(HttpServletRequest req,
			UserRole userRole) {
		// Fills the caller's existing UserRole in place and returns the same object; unlike the
		// one-argument version it leaves RoleName and UserCode untouched.
		userRole.setEndDate(req.getParameter("EndDate"));
		userRole.setStartDate(req.getParameter("StartDate"));
		userRole.setEndTime(req.getParameter("EndTime"));
		userRole.setStartTime(req.getParameter("StartTime"));
		userRole.setRoleID(StringValueUtils.getInt(req.getParameter("RoleID")));
		userRole.setUserID(StringValueUtils.getInt(req.getParameter("UserID")));
		userRole.setTimeType(StringValueUtils.getInt(req
				.getParameter("TimeType")));
		userRole.setTimeValue(FormBeanMgr.formTimeValue(req));
		return userRole;
	}
	/**
	 * <pre>
	 * 按照表单中的信息生成UserRole
	 * 
	 * </pre>
	 * 
	 * @param req
	 * @return
	 */
	public static UserRole getUserRoleBean(HttpServletRequest req) {
		// Builds a fresh UserRole and, beyond the fields set by the two-argument overload, also
		// copies RoleName and UserCode.
		UserRole userRole = new UserRole();
		userRole.setEndDate(req.getParameter("EndDate"));
		userRole.setStartDate(req.getParameter("StartDate"));
		userRole.setEndTime(req.getParameter("EndTime"));
		userRole.setStartTime(req.getParameter("StartTime"));
		userRole.setRoleID(StringValueUtils.getInt(req.getParameter("RoleID")));
		userRole.setRoleName(req.getParameter("RoleName"));
		userRole.setUserCode(req.getParameter("UserCode"));
		userRole.setUserID(StringValueUtils.getInt(req.getParameter("UserID")));
		userRole.setTimeType(StringValueUtils.getInt(req
				.getParameter("TimeType")));
		userRole.setTimeValue(FormBeanMgr.formTimeValue(req));
		return userRole;
	}
	/**
	 * <pre>
	 * 按照表单中的信息得到timeValue
	 * 
	 * </pre>
	 * @param request
	 * @return
	 */
	public static int formTimeValue(HttpServletRequest request) {
		// Builds a day bitmask. For TimeType 1, bit i is set when parameter week(i+1) is present;
		// for TimeType 2, bit i is set when month(i+1) is present; any other type gives 0.
		int timeType = StringValueUtils.getInt(request
				.getParameter("TimeType"));
		int returnValue = 0;
		if (timeType == 1) {
			String weekStr;
			for (int i = 0, j = 1; i < 7; i++) {
				weekStr = request.getParameter("week" + (i + 1));
				// Only presence counts, so even an empty value sets the bit. Example: with week1
				// and week3 present the result is 1 | 4 = 5.
				if (weekStr != null) {
					returnValue |= j;
				}
				j *= 2;
			}
		} else if (timeType == 2) {
			String monthStr;
			// Thirty-one days use bits 0 to 30, so month31 sets 1073741824, which still fits in a
			// positive int.
			for (int i = 0, j = 1; i < 31; i++) {
				monthStr = request.getParameter("month" + (i + 1));
				if (monthStr != null) {
					returnValue |= j;
				}
				j *= 2;
			}
		}
		return returnValue;
	}
	/**
	 * <pre>
	 * 根据页面的表单，得到User bean
	 * </pre>
	 * 
	 * @param req
	 * @return
	 */
	public static User getUserBean(HttpServletRequest req) {
		// Copies the contact fields, code, name and password only; OrgID, UserID, OrderID and the
		// property fields keep their defaults.
		User user = new User();

		user.setAddress(req.getParameter("Address"));
		user.setBPNumber(req.getParameter("BPNumber"));
		user.setEmailAddress(req.getParameter("EmailAddress"));
		user.setHandSetNumber(req.getParameter("HandSetNumber"));
		user.setPostCode(req.getParameter("PostCode"));
		user.setTelHomeNumber(req.getParameter("TelHomeNumber"));
		user.setTelOffNumber(req.getParameter("TelOffNumber"));

		user.setUserCode(req.getParameter("UserCode"));

		user.setUserName(req.getParameter("UserName"));

		user.setUserPassword(req.getParameter("UserPassword"));
		return user;
	}
	/**
	 * <pre>
	 * create a userForm bean by the User enitty bean
	 * </pre>
	 * 
	 * @param user
	 * @return
	 */
	public static UserFormBean getUserFormBean(User user) {
		UserFormBean userFormBean = new UserFormBean();

		userFormBean.setAddress(user.getAddress());
		// BPNumber is copied into the form's CallNumber field; getUserBean(UserFormBean) reads it
		// back through getBPNumber.
		userFormBean.setCallNumber(user.getBPNumber());
		userFormBean.setEmailAddress(user.getEmailAddress());
		userFormBean.setHandSetNumber(user.getHandSetNumber());
		userFormBean.setPostCode(user.getPostCode());
		userFormBean.setTelHomeNumber(user.getTelHomeNumber());
		userFormBean.setTelOffNumber(user.getTelOffNumber());
		userFormBean.setOrgID(user.getOrgID());
		userFormBean.setUserID(user.getUserID());
		userFormBean.setOrderID(user.getOrderID());

		userFormBean.setUserCode(user.getUserCode());

		userFormBean.setUserName(user.getUserName());

		userFormBean.setUserPassword(user.getUserPassword());

		userFormBean.setProperty1(user.getProperty1());
		userFormBean.setProperty2(user.getProperty2());
		userFormBean.setProperty3(user.getProperty3());
		userFormBean.setProperty4(user.getProperty4());
		userFormBean.setProperty5(user.getProperty5());
		userFormBean.setProperty6(user.getProperty6());
		userFormBean.setProperty7(user.getProperty7());

		return userFormBean;
	}
	/**
	 * <pre>
	 *  create a User enitty bean by the  userForm bean
	 * </pre>
	 * 
	 * @param userFormBean
	 * @return
	 */
	public static User getUserBean(UserFormBean userFormBean) {
		// Reverse of getUserFormBean: the same fields, including the seven properties, are copied
		// into a new User.
		User user = new User();

		user.setAddress(userFormBean.getAddress());
		user.setBPNumber(userFormBean.getBPNumber());
		user.setEmailAddress(userFormBean.getEmailAddress());
		user.setHandSetNumber(userFormBean.getHandSetNumber());
		user.setPostCode(userFormBean.getPostCode());
		user.setTelHomeNumber(userFormBean.getTelHomeNumber());
		user.setTelOffNumber(userFormBean.getTelOffNumber());
		user.setOrgID(userFormBean.getOrgID());

		user.setUserCode(userFormBean.getUserCode());
		user.setUserID(userFormBean.getUserID());
		user.setOrderID(userFormBean.getOrderID());
		user.setUserName(userFormBean.getUserName());

		user.setUserPassword(userFormBean.getUserPassword());

		user.setProperty1(userFormBean.getProperty1());
		user.setProperty2(userFormBean.getProperty2());
		user.setProperty3(userFormBean.getProperty3());
		user.setProperty4(userFormBean.getProperty4());
		user.setProperty5(userFormBean.getProperty5());
		user.setProperty6(userFormBean.getProperty6());
		user.setProperty7(userFormBean.getProperty7());

		return user;
	}
	/**
	 * <pre>
	 * 创建用于排序tree的树节bean
	 * </pre>
	 * 
	 * @param req
	 * @return
	 */
	public static TreeMinFormBean getSortTreeBean(HttpServletRequest req) {
		TreeMinFormBean tBean = new TreeMinFormBean();
		tBean.setTreeid(req.getParameter("treeid"));

		// The OrgID parameter becomes the tree node ID.
		tBean.setTreeNodeid(req.getParameter("OrgID"));

		return tBean;
	}
	
	/**
	 * 根据页面的表单，得到SysConfig bean
	 * 
	 * @param req
	 * @return
	 */
	public static SysConfig getSysConfigBean(HttpServletRequest req) {
		SysConfig sBean = new SysConfig();
		int sysConfigID = StringValueUtils.getInt(req.getParameter("sysConfigID"));	
		// appID falls back to 0 when missing, while sysConfigID uses the one-argument getInt.
		int appID = StringValueUtils.getInt(req.getParameter("appID"),0);
		sBean.setAppID(appID);
		sBean.setSysConfigID(sysConfigID);
		sBean.setItem(req.getParameter("item"));
		sBean.setNote(req.getParameter("note"));
		sBean.setProject(req.getParameter("project"));
		sBean.setValue(req.getParameter("value"));
		// itemType must be present and numeric, because new Integer throws NumberFormatException
		// on null or non-numeric text and nothing here catches it.
		sBean.setItemType(new Integer(req.getParameter("itemType")));
		sBean.setItemOptions(req.getParameter("itemOptions"));
		return sBean;
	}
	/**
	 * <pre>
	 * 设置默认的角色时间范围
	 * </pre>
	 * @param userRole
	 */
	public static void setDefaultRoleValid(UserRole userRole) {
		// The start date is today as year-month-day without zero padding; Calendar.MONTH counts
		// from 0, hence the +1.
		Calendar cal = Calendar.getInstance();
		StringBuffer bf = new StringBuffer();
		bf.append(cal.get(Calendar.YEAR)).append("-").append(
				(cal.get(Calendar.MONTH) + 1)).append("-");
		bf.append(cal.get(Calendar.DAY_OF_MONTH));
		userRole.setStartDate(bf.toString());

		userRole.setEndDate(getEndDate());

		// Both times are 0:0, the same unpadded hour:minute form that IntervalBean produces.
		userRole.setStartTime("0:0");
		userRole.setEndTime("0:0");

	}
	
	//得到30年后的日期
	public static String getEndDate(){
		Calendar cal = Calendar.getInstance();
		// Adds OrgConstant.DEFAULT_RESERVE_YEAR years to today and formats the result the same
		// unpadded way as the start date.
		cal.add(Calendar.YEAR, OrgConstant.DEFAULT_RESERVE_YEAR);
		StringBuffer bf = new StringBuffer();
		bf.append(cal.get(Calendar.YEAR)).append("-").append(
				(cal.get(Calendar.MONTH) + 1)).append("-");
		bf.append(cal.get(Calendar.DAY_OF_MONTH));
		return bf.toString();
	}
	/**
	 * <pre>
	 * 清除表单中的用户信息
	 * </pre>
	 * 
	 * @param user
	 */
	public static void setInitUserInfo(User user) {
		// Blanks the code, name and password and resets UserID to 0; the contact fields are kept.
		user.setUserCode("");
		user.setUserName("");
		user.setUserPassword("");
		user.setUserID(0);
	}
}
