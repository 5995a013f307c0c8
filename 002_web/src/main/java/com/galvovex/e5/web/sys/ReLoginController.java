/*
 * Logs a user out of every role before a fresh login. It first checks that the session's authUser
 * matches the UserCode parameter. It then asks SSO for the user's valid roles and removes the
 * current LoginUser entry, if any, for each of them. The answer is plain text, either nouser or
 * OK.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sso.SSO;
import com.galvovex.e5.sys.LoginUser;
import com.galvovex.e5.sys.LoginUserManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReLoginController extends BaseController
{

    private SSO sso;
    private LoginUserManager loginManager;

    public ReLoginController()
    {
        // Dependencies are looked up from Context when the controller is constructed, not injected
        // through setters.
        sso = (SSO)Context.getBean("sso");
        loginManager = Context.getBean(LoginUserManager.class);
    }
    /**
     *  功能: 重登录服务，注销该用户所有角色的登录。<br>
     * @param request 前台传过来的参数：UserCode-用户编码, the user Authentication.do checked in this session.
     * @param response
     * @param model
     * @throws Exception
     */
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model)
        throws Exception
    {
        //1.取得参数
        String userCode = get(request, "UserCode");
        User authUser = (User) request.getSession().getAttribute("authUser");
        // Same guard as LoginController: only the user authenticated in this session can clear
        // that user's logins.
        if (authUser == null || !authUser.getUserCode().equals(userCode))
        {
            output(response, "nouser");
            return;
        }
        //2.取得所有角色
        Role roles[] = sso.getValidRole(userCode);
        //3.注销所有角色
        LoginUser loginuser = null;
        for(int i = 0; i < roles.length; i++)
        {
            // A role with no current login returns null and is skipped.
            loginuser = loginManager.get(userCode, roles[i].getRoleID());
            if(loginuser != null)
                loginManager.remove(loginuser.getLoginID(), false);
        }
        //4.返回成功
        output(response, "OK");
    }

    private void output(HttpServletResponse response, String value)
        throws Exception
    {
        // The writer is closed after one value, so each call writes a single reply.
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.write(value);
        out.close();
    }
}
