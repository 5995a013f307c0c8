/*
 * Carries the tree context of a sort request (tree id, refresh flag, node name, node id and
 * operation type) between FormBeanMgr, the sort handlers and their views. Every field starts as an
 * empty string.
 */
package com.galvovex.e5.web.org.controller;

public class TreeMinFormBean
{
	private String treeid = "";
	private String fresh = "";
	private String treeNodeName = "";
	/**
	 * The sort form handlers read this as the parent id.
	 */
	private String treeNodeid = "";
	private String opType = "";

	public String getTreeNodeName()
	{
		return treeNodeName;
	}

	public void setTreeNodeName( String treeNodeName )
	{
		this.treeNodeName = treeNodeName;
	}

	public String getFresh()
	{
		return fresh;
	}

	public void setFresh( String fresh )
	{
		this.fresh = fresh;
	}

	public String getTreeid()
	{
		return treeid;
	}

	public void setTreeid( String treeid )
	{
		this.treeid = treeid;
	}
	public String getTreeNodeid()
	{
		return treeNodeid;
	}

	public void setTreeNodeid( String treeNodeid )
	{
		this.treeNodeid = treeNodeid;
	}

	public String getOpType()
	{
		return opType;
	}

	public void setOpType( String opType )
	{
		this.opType = opType;
	}

}
