/*
 * Extends the User entity with the extra fields a user edit form submits. These include the
 * organization name, a password confirmation, role and folder strings, and a reference user id, so
 * one object carries both the stored user data and the form state. The constructor zeroes the
 * inherited order id, setCallNumber copies the call number into the inherited BP number, and dump
 * renders the main fields as text.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.sys.org.User;

public class UserFormBean extends User 
{
    private String orgName = "";
	private String treeid = "";
	private String fresh = "";
	private String callNumber = "";
	private String verifyPassword = "";
	private String opType = "";
	/**
	 * roleID and refUserID default to 0 and the string fields to empty strings.
	 */
	private int roleID = 0;
	private String roleName = "";
	private String roleString = "";
	private String folderString = "";
	private String addNodeMode = "";
	
	private int refUserID = 0; 
	
	
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public int getRoleID() {
		return roleID;
	}
	public void setRoleID(int roleID) {
		this.roleID = roleID;
	}
	public String getOpType() {
		return opType;
	}
	public void setOpType(String opType) {
		this.opType = opType;
	}
	public String getVerifyPassword() {
		return verifyPassword;
	}
	public void setVerifyPassword(String verifyPassword) {
		this.verifyPassword = verifyPassword;
	}
	public String getCallNumber() {
		return callNumber;
	}
	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
		// Keeps the inherited BP number in step with the call number, so a form that posts
		// CallNumber also sets getBPNumber. Calling setBPNumber alone does not update callNumber.
		setBPNumber(callNumber);
	}
	public String getFresh() {
		return fresh;
	}
	public void setFresh(String fresh) {
		this.fresh = fresh;
	}
	public String getTreeid() {
		return treeid;
	}
	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
    public String getOrgName() {
        return orgName;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    
    public UserFormBean()
    {
        // Each new form bean starts with order id 0.
        setOrderID(0);
    }
    
    /**
     * Builds one "Name:value" line per field, each ended by CR LF, mixing inherited fields with
     * orgName. The password appears exactly as it is held in the bean.
     */
    public String dump()
    {
        StringBuffer bf = new StringBuffer();
        bf.append( "address:" ).append( getAddress() ).append( "\r\n" );
        bf.append( "BPNumber:" ).append( getBPNumber() ).append( "\r\n" );
        bf.append( "EmailAddress:" ).append( getEmailAddress() ).append( "\r\n" );
        bf.append( "HandSetNumber:" ).append( getHandSetNumber() ).append( "\r\n" );
        bf.append( "OrgName:" ).append( getOrgName() ).append( "\r\n" );
        bf.append( "PostCode:" ).append( getPostCode() ).append( "\r\n" );
        bf.append( "TelHomeNumber:" ).append( getTelHomeNumber() ).append( "\r\n" );
        bf.append( "TelOffNumber:" ).append( getTelOffNumber() ).append( "\r\n" );
        bf.append( "UserName:" ).append( getUserName() ).append( "\r\n" );
        bf.append( "UserID:" ).append( getUserID() ).append( "\r\n" );
        bf.append( "UserCode:" ).append( getUserCode() ).append( "\r\n" );
        bf.append( "Password:" ).append( getUserPassword() ).append( "\r\n" );
        bf.append( "OrgID:" ).append( getOrgID() ).append( "\r\n" );
        bf.append( "OrderID:" ).append( getOrderID() ).append( "\r\n" );
        return bf.toString();
    }
	public String getFolderString() {
		return folderString;
	}
	public void setFolderString(String folderString) {
		this.folderString = folderString;
	}
	public String getRoleString() {
		return roleString;
	}
	public void setRoleString(String roleString) {
		this.roleString = roleString;
	}
	public int getRefUserID() {
		return refUserID;
	}
	public void setRefUserID(int refUserID) {
		this.refUserID = refUserID;
	}
	public String getAddNodeMode() {
		return addNodeMode;
	}
	public void setAddNodeMode(String addNodeMode) {
		this.addNodeMode = addNodeMode;
	}
    
}
