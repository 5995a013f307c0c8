/*
 * Moves one category under another using the catType, srcCatID and destCatID parameters, timing
 * the move and answering "ok" or "failed:" plus the exception message as the raw response body.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 移动分类节点的Controller
 */
public class CatDragController implements Controller {
	private static final Log log = Context.getLog("e5.cat");

	private CatManager catManager = null;
	
	
	/**
	 * 移动分类 .
	 * 
	 * @param request 请求
	 * @param response 响应
	 * @return null，结果直接写入响应
	 * @throws ServletException 异常
	 * @throws IOException 异常
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		try {
			int catType = Integer.parseInt(request.getParameter("catType"));
			int srcCatID = Integer.parseInt(request.getParameter("srcCatID"));
			String sDestCatID = request.getParameter("destCatID");
			// A missing or empty destCatID is passed to move as 0.
			if(sDestCatID == null || "".equals(sDestCatID)) sDestCatID = "0";
			int destCatID = Integer.parseInt(sDestCatID);
			
			// The elapsed milliseconds go to standard output only, not to the log.
			long startTime = System.currentTimeMillis();
			catManager.move(catType, srcCatID, destCatID);
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			System.out.println("移动节点总用时:" + time + "毫秒");
			out.print("ok");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("移动分类节点时出错："+e);
			out.print("failed:"+e.getMessage());
		}
		// Returning null tells Spring MVC the response is already complete.
		return null;
	}
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

}
