package com.galvovex.e5.sys.org;

import java.io.Serializable;

/**
 * A kind of organisation (the org form's type list); LDAP-created departments take type 3.
 */
public class OrgType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int typeID;
	private String typeName;

	public OrgType() {
	}

	public OrgType(int typeID, String typeName) {
		this.typeID = typeID;
		this.typeName = typeName;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
