/*
 * Records the granted document types and their document libraries, plus a flag that tells type
 * mode from library mode. add stores each type once and appends that type's libraries to one flat
 * list, so the list does not keep which type a library came from.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocInfos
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
	 * 文档库列表
	 */
	private List doclibs							= Collections.synchronizedList(new ArrayList(5));
	
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		types.clear();
		types = null;
		
		doclibs.clear();
		doclibs = null;
	}
	
	
	/**
	 * 设置DocType或DocLib的标记
	 */
	public void setClass(String classname)
	{
		// Only the exact string "DocLib" clears the flag; null or any other name puts it back into
		// type mode.
		if( "DocLib".equals(classname) )
			isDocType = false;
		else
			isDocType = true;
	}
	
	/**
	 * 添加DocType对象与DocLib对象数组
	 */
	public void add(DocType type,DocLib[] lib)
	{
		if( type != null && lib != null )
		{
			if( !types.contains(type) )
			{
				types.add(type);
				for(int i = 0;i < lib.length;i++)
					doclibs.add(lib[i]);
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
	
	/**
	 * 获得授权的所有DocLib对象列表
	 */
	public List getDoclibs()
	{
		return doclibs;
	}
}
