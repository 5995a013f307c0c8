/*
 * Receives the category-permission form, parses the role, category type and the comma-separated
 * expanded and checked category IDs, passes them to CatService, then reports a confirmation
 * message naming the role and type.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//接受页面提交的分类权限表单
public class CatSubmitController extends BaseController{
	private CatService catService;
	
	public void setCatService(CatService pService){
		catService=pService;
	}
	
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int roleID=getInt(request,"RoleID");
		int catTypeID=getInt(request,"CatTypeID");
		
		int[] expandedArr=null;
		int[] checkedArr=null;
		
		String tmp=request.getParameter("IDExpanded");
		// A missing or empty field leaves the array null; a null expanded array makes the service
		// change nothing.
		if(tmp!=null && !"".equals(tmp)) {
			expandedArr=getArr(tmp.split(","));
		}
		
		tmp=request.getParameter("IDChecked");
		if(tmp!=null && !"".equals(tmp)){
			checkedArr=getArr(tmp.split(","));
		}
		
		catService.service(roleID,catTypeID,expandedArr,checkedArr);
		super.reportInfo(request,"info.cat","info.cat.description",new Object[] {new Integer(roleID),new Integer(catTypeID) });
	}

	/**
	 * Integer.parseInt throws NumberFormatException on any non-numeric token, so an input such as
	 * "3,,4" fails on the empty middle entry.
	 */
	private int[] getArr(String[] src){
		if(src==null) return null;
		int[] dest=new  int[src.length];
		for(int i=0;i<src.length;i++){
			dest[i]=Integer.parseInt(src[i]);
		}
		return dest;
	}
}
