/*
 * Serves one level of a lazily loaded category tree as XML for the permission page. Top-level
 * categories come from the session's authorization helper when CatID is 0; otherwise the given
 * category's subcategories are listed. Each node carries a src URL back to this same endpoint for
 * its own children, and nodes where the role read from the session holds bit 1 of the permission
 * get a show attribute.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.permission.CatPermission;
import com.galvovex.e5.permission.CatPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatTreeController extends BaseController{
	private CatManager catManager;
	private CatPermissionManager permissionManager;
	
	public void setCatManager(CatManager pCatManager){
		catManager=pCatManager;
	}
	
	public void setPermissionManager(CatPermissionManager pPermissionManager){
		permissionManager=pPermissionManager;
	}
	
	//返回以目录为扩展节点的xml树
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		// The role comes from the session, not the request, so it must have been stored under
		// permissionRoleID beforehand.
		int roleID=getIntInSession(request,"permissionRoleID");
		int catTypeID=getInt(request,"CatTypeID");
		int catID=getInt(request,"CatID");
		
		Category[] catArr=null;
		if(catID==0) catArr=sessionAuth.getCatByCatType(request,catTypeID,true);
		else catArr=catManager.getSubCats(catTypeID,catID,null);
		
		String trees=null;
		// A null list still produces a valid, empty <tree></tree> document.
		if(catArr==null){
			trees="";  //没有下级目录了
		}
		else{
			CatPermission[] pArr=permissionManager.getPermissionsByRole(roleID,catTypeID);
			trees=getTree(catArr,pArr,catTypeID);
		}
		
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(trees);
		out.write("</tree>");
		out.close();
	}
	
	//取得节点的xml表示
	private String getTree(Category[] catArr,CatPermission[] pArr,int catTypeID){
		if(catArr==null) return "";
		
		StringBuffer sbTree=new StringBuffer();
		for(int i=0;i<catArr.length;i++){
			int catID=catArr[i].getCatID();
			
			sbTree.append("<tree text=\"")
				  .append(StringUtils.encode(catArr[i].getCatName())).append("\"")
				  .append(" src=\"./treeCat.do?CatTypeID=").append(catTypeID).append("&amp;CatID=").append(catID).append("\" ")
				  .append("catID=\"" +catID + "\" ")
			      .append("click=\"nodeClick("+ catID +")\"");
			
			int nPermission=getPermission(catID,pArr);
			// Only bit 1 is tested, so a stored permission of 0 or 2 adds no show attribute.
			if((nPermission&1)==1){
				sbTree.append(" show-").append(catID).append("=\"1\"");
			}
			sbTree.append(">");
			sbTree.append("</tree>");
		}
		return sbTree.toString();
	}
	
	//返回catID对应的权限
	private int getPermission(int catID,CatPermission[] pArr){
		if(pArr==null) return 0;
		for(int i=0;i<pArr.length;i++){
			if(pArr[i].getCatID()==catID) return pArr[i].getPermission();
		}
		return 0;
	}

}
