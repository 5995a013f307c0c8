/*
 * Lists every icon that the ProcManager returns and passes the array to successView under the key
 * icons; handleRequest always delegates to handleList, so no request parameter is read.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.ProcManager;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class IconListController extends CommonController
{
	/**
	 * Must be set through setProcManager before a request, because handleList calls it without a
	 * null check.
	 */
	private ProcManager procManager;

	public IconListController()
	{
	}

	public void setProcManager(ProcManager procManager)
	{
		this.procManager = procManager;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		return handleList(request, response);
	}

	private ModelAndView handleList(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		Icon[] icons = procManager.getIcons();
		HashMap hm = new HashMap();
		hm.put("icons", icons);

		return new ModelAndView(successView, hm);
	}
}
