/*
 * Holds one user account as a serializable bean. userCode is checked for clashes when
 * UserManager.create or OrgExchange adds a user, and orgID places the user in the tree.
 * OrgExchange copies the sixteen string fields from userName to property7 by reflection, building
 * getter and setter names from the field names, so renaming a field or its accessors breaks export
 * and import.
 */
package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * A user account. The super administrator is the row with userID -9999.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * getUsersByOrg leaves out the row with UserManager.SUPER_ADMIN_ID, so the super administrator
	 * never appears in org listings or exports.
	 */
	private int userID;
	private String userCode;
	private String userName;
	/**
	 * OrgExchange writes this value as given into the XML export and reads it back on import.
	 */
	private String userPassword;
	private int orgID;
	/**
	 * UserManager.create seeds this with userID, and sortUsers overwrites it with positions 0, 1,
	 * 2. Org listings sort on it before userID.
	 */
	private int orderID;
	private String address;
	/**
	 * The reflective lookup in OrgExchange upper-cases only the first letter, so "BPNumber" must
	 * keep the accessors getBPNumber and setBPNumber.
	 */
	private String BPNumber;
	private String emailAddress;
	private String handSetNumber;
	private String postCode;
	private String telHomeNumber;
	private String telOffNumber;
	private String property1;
	private String property2;
	private String property3;
	private String property4;
	private String property5;
	private String property6;
	private String property7;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getOrgID() {
		return orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBPNumber() {
		return BPNumber;
	}

	public void setBPNumber(String BPNumber) {
		this.BPNumber = BPNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getHandSetNumber() {
		return handSetNumber;
	}

	public void setHandSetNumber(String handSetNumber) {
		this.handSetNumber = handSetNumber;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getTelHomeNumber() {
		return telHomeNumber;
	}

	public void setTelHomeNumber(String telHomeNumber) {
		this.telHomeNumber = telHomeNumber;
	}

	public String getTelOffNumber() {
		return telOffNumber;
	}

	public void setTelOffNumber(String telOffNumber) {
		this.telOffNumber = telOffNumber;
	}

	public String getProperty1() {
		return property1;
	}

	public void setProperty1(String property1) {
		this.property1 = property1;
	}

	public String getProperty2() {
		return property2;
	}

	public void setProperty2(String property2) {
		this.property2 = property2;
	}

	public String getProperty3() {
		return property3;
	}

	public void setProperty3(String property3) {
		this.property3 = property3;
	}

	public String getProperty4() {
		return property4;
	}

	public void setProperty4(String property4) {
		this.property4 = property4;
	}

	public String getProperty5() {
		return property5;
	}

	public void setProperty5(String property5) {
		this.property5 = property5;
	}

	public String getProperty6() {
		return property6;
	}

	public void setProperty6(String property6) {
		this.property6 = property6;
	}

	public String getProperty7() {
		return property7;
	}

	public void setProperty7(String property7) {
		this.property7 = property7;
	}
}
