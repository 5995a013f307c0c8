package com.galvovex.e5.web;

/**
 * Bean put in the model as "domInfo". Unset int fields read as 0. rule stays null unless
 * getDomInfo or a caller sets it.
 */
public class DomInfo {
	private int docTypeID;

	private int docLibID;

	private int folderID;

	private String rule;

	private int listID;

	private String listIDs;

	private int queryID;

	private String[] queryScripts;

	private String name;

	public DomInfo() {
	}

	public DomInfo(int docTypeID, int docLibID, int folderID) {
		this.docTypeID = docTypeID;
		this.docLibID = docLibID;
		this.folderID = folderID;
	}

	/**
	 * @return listID
	 */
	public int getListID() {
		return listID;
	}

	/**
	 * @param listID
	 *            要设置的 listID
	 */
	public void setListID(int listID) {
		this.listID = listID;
	}

	/**
	 * @return docTypeID
	 */
	public int getDocTypeID() {
		return docTypeID;
	}

	/**
	 * @param docTypeID
	 *            要设置的 docTypeID
	 */
	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}

	/**
	 * @return docLibID
	 */
	public int getDocLibID() {
		return docLibID;
	}

	/**
	 * @param docLibID
	 *            要设置的 docLibID
	 */
	public void setDocLibID(int docLibID) {
		this.docLibID = docLibID;
	}

	/**
	 * @return folderID
	 */
	public int getFolderID() {
		return folderID;
	}

	/**
	 * @param folderID
	 *            要设置的 folderID
	 */
	public void setFolderID(int folderID) {
		this.folderID = folderID;
	}

	/**
	 * @return rule
	 */
	public String getRule() {
		return rule;
	}

	/**
	 * @param rule
	 *            要设置的 rule
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * @return queryID
	 */
	public int getQueryID() {
		return queryID;
	}

	/**
	 * @param queryID
	 *            要设置的 queryID
	 */
	public void setQueryID(int queryID) {
		this.queryID = queryID;
	}

	/**
	 * @return queryScripts
	 */
	public String[] getQueryScripts() {
		return queryScripts;
	}

	/**
	 * @param queryScripts
	 *            要设置的 queryScripts
	 */
	public void setQueryScripts(String[] queryScripts) {
		this.queryScripts = queryScripts;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return listIDs
	 */
	public String getListIDs() {
		return listIDs;
	}

	/**
	 * @param listIDs
	 *            要设置的 listIDs
	 */
	public void setListIDs(String listIDs) {
		this.listIDs = listIDs;
	}

}
