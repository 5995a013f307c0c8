/*
 * Puts into the model the category types that the session's authorization helper returns for the
 * current request.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatTypeListController  extends BaseController{

	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		CatType[] typeArr=sessionAuth.getCatType(request,true);//只取可以管理的分类类型
		model.put("types",typeArr);
	}
}
