/*
 * Resolves the category type named by the request's catType parameter and puts that name and its
 * numeric ID into the view model, using ID 0 when no type matches.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatOneController extends BaseController{
	private CatManager catManager;
	
	public void setCatManager(CatManager pCatManager){
		catManager=pCatManager;
	}
	
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
	    String typeName=get(request,"catType");
		int catTypeID;
		CatType catType=catManager.getType(typeName);
		// An unknown or empty type name yields a null CatType, so the page receives CatTypeID 0
		// rather than failing.
		catTypeID=catType==null?0:catType.getCatType();
		model.put("CatTypeName",typeName);
		model.put("CatTypeID",new Integer(catTypeID));
	}

}
