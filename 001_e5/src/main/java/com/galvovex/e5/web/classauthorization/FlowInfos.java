/*
 * Records the granted document types and, for each one, the flows attached to it, plus a flag that
 * tells type mode from workflow mode. The types and flows lists grow together, so index i of each
 * list refers to the same type.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowInfos
{
	/**
	 * 是否为DocType的授权标记
	 */
	private boolean isDocType					= true;
	
	/**
	 * 文档类型列表
	 */
	private List types								= Collections.synchronizedList(new ArrayList(5));
	
	/**
	 * 流程图列表
	 */
	private List flows  							= Collections.synchronizedList(new ArrayList(5));
	
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		types.clear();
		types = null;
		
		for(int i = 0;i < flows.size();i++)
			((List)flows.get(i)).clear();
		flows.clear();
		flows = null;
	}
	
	
	/**
	 * 设置DocType或Workflow的标记
	 */
	public void setClass(String classname)
	{
		if( "Workflow".equals(classname) )
			isDocType = false;
		else
			isDocType = true;
	}
	
	/**
	 * 添加DocType对象与Flow对象数组
	 */
	public void add(DocType type,Flow[] flow)
	{
		if( type != null && flow != null )
		{
			// A repeated type is ignored together with its flows, which keeps the two lists the
			// same length. For example, adding type A with two flows and then A again with three
			// leaves one entry holding two flows.
			if( !types.contains(type) )
			{
				types.add(type);
				List list = Collections.synchronizedList(new ArrayList(5));
				for(int i = 0;i < flow.length;i++)
				{
					list.add(flow[i]);
				}
				flows.add(list);
			}
		}
	}
	
	public boolean getDocType()
	{
		return isDocType;
	}
	
	
	public List getTypes()
	{
		return types;
	}
	
	public List[] getFlows()
	{
		List[] rtn = new List[flows.size()];
		flows.toArray(rtn);
		return rtn;
	}
}
