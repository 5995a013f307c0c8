/*
 * Holds two arrays of flow IDs, one for management flows and one for use (perm) flows. Each setter
 * stores the caller's array as given, and each getter returns that same array.
 */
package com.galvovex.e5.web.classauthorization;

public class CurFlowInfos
{
	/**
	 * 档案管理流程fwID
	 */
	private String[] manageFlows			= null;
	
	/**
	 * 档案利用流程fwID
	 */
	private String[] permFlows    		= null;
	
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		manageFlows   = null;
		permFlows   = null;
	}
	
	public String[] getManageFlows()
	{
		return manageFlows;
	}
	
	public void setManageFlows(String[] flows)
	{
		manageFlows = flows;
	}
	
	
	public String[] getPermFlows()
	{
		return permFlows;
	}
	
	public void setPermFlows(String[] flows)
	{
		permFlows = flows;
	}
}
