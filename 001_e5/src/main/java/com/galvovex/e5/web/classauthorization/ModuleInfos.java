/*
 * Pairs each granted App with a list of its permitted web addresses. Two parallel synchronized
 * lists hold them, where position i of apps matches position i of appWebs. add skips the call when
 * either argument is null, and it does not check for a repeated App.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppWebAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleInfos
{
	/**
	 * App对象
	 */
	private List apps						= Collections.synchronizedList(new ArrayList(5));
	
	/**
	 * App下有权限的子项
	 */
	private List appWebs				= Collections.synchronizedList(new ArrayList(5));
	
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		apps.clear();
		apps = null;
		
		if( appWebs != null && appWebs.size() > 0 )
			for(int i = 0;i < appWebs.size();i++)
				((List)appWebs.get(i)).clear();
		appWebs.clear();
		appWebs = null;
	}
	
	
	/**
	 * 添加App对象及其下有权限的子项数组
	 */
	public void add(App app,AppWebAddress[] webs)
	{
		if( app != null && webs != null )
		{
			apps.add(app);
			List list = Collections.synchronizedList(new ArrayList(5));
			for(int i = 0;i < webs.length;i++)
				list.add(webs[i]);
			appWebs.add(list);
		}
	}
	
	
	public int getCount()
	{
		return apps.size();
	}
	
	public List getApps()
	{
		return apps;
	}
	
	public int[] getAppWebCount()
	{
		// Returns null rather than an empty array when no App has been added. Otherwise entry i is
		// the number of addresses stored for App i; for example, Apps with 3 and 0 addresses give
		// {3, 0}.
		int[] rtn = null;
		if( apps.size() > 0 )
		{
			rtn = new int[apps.size()];
			for(int i = 0;i < apps.size();i++)
				rtn[i] = ((List)appWebs.get(i)).size();
		}
		return rtn;
	}
	
	public List[] getAppWebs()
	{
		List[] rtn = new List[apps.size()];
		appWebs.toArray(rtn);
		return rtn;
	}
}
