/*
 * Collects module keys in a synchronized list and skips a key already present. getHaveModules
 * returns that same live list, so changes made by callers show here.
 */
package com.galvovex.e5.web.classauthorization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurModuleInfos
{
	/**
	 * 被授权模块标识
	 */
	private List keys						= Collections.synchronizedList(new ArrayList(5));
	
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		keys.clear();
		keys = null;
	}
	
	
	/**
	 * 设置被授权模块的ID
	 */
	public void add(String o)
	{
		if( !keys.contains(o) )
			keys.add(o);
	}
	
	public List getHaveModules()
	{
		return keys;
	}
}
