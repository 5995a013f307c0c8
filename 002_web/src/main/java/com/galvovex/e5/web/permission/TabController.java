/*
 * Prepares the permission tab page. It stores the request's RoleID in the session as
 * permissionRoleID, which UnflowMainController later reads, and puts the configured system
 * permission pages and all application permissions into the model.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.app.AppPermission;
import com.galvovex.e5.app.AppPermissionManager;
import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.web.BaseController;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TabController extends BaseController
{
    private AppPermissionManager appPermissionManager;

    public void setAppPermissionManager(
            AppPermissionManager appPermissionManager)
    {
        this.appPermissionManager = appPermissionManager;
    }

    protected void handle(
            HttpServletRequest request, HttpServletResponse response, Map model)
            throws Exception
    {
        // 把当前角色ID存入session，供各权限页面使用
        request.getSession().setAttribute("permissionRoleID",
                request.getParameter("RoleID"));

        // sysPages come from the configuration and appPages from appPermissionManager.get(); the
        // view receives both.
        List sysPages = ConfigReader.getInstance().getPermissionPages();
        AppPermission[] pList = appPermissionManager.get();
        model.put("sysPages", sysPages);
        model.put("appPages", pList);
    }
}
