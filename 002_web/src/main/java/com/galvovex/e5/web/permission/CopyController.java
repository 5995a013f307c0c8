/*
 * Copies one role's permissions to another: function permissions first, then folder-view
 * permissions, each through its own manager using the source and destination role IDs from the
 * request. Afterwards a confirmation message is reported through BaseController.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.permission.PermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//角色间拷贝权限
public class CopyController extends BaseController{
	private PermissionManager permissionManager;//功能权限类
	private FVPermissionManager fvPermissionManager;//文件夹权限类

	public void setPermissionManager(PermissionManager pPermissionManager){
		permissionManager = pPermissionManager;
	}
	
	public void setFvPermissionManager(FVPermissionManager pFvPermissionManager){
		fvPermissionManager = pFvPermissionManager;
	}
	/* 功能： 在角色间拷贝权限
	 * 入力：  SrcRoleID-来源角色、DestRoleID-目标角色
	 * @param request
	 * @param response
	 * @param model
	 * @throws Exception
	 */
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		log.info("Permission Copy Controller.");
		int srcRoleID = getInt(request,"SrcRoleID");
		int destRoleID = getInt(request,"DestRoleID");
		// The two copies are separate manager calls in this fixed order, each taking source before
		// destination.
		permissionManager.copy(srcRoleID,destRoleID);//拷贝功能权限
		fvPermissionManager.copy(srcRoleID,destRoleID);//拷贝文件夹权限
		// The message arguments are source then destination role ID, matching the order the
		// description text receives them.
		super.reportInfo(request,"info.role.copy","info.role.copy.description",
				new Object[]{new Integer(srcRoleID),new Integer(destRoleID)}); //调用父类BaseController,返回信息到信息页面
	}

}
