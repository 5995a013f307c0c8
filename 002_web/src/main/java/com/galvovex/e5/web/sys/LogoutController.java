/*
 * Ends an admin session. For a logged-in SysUser it records a logout report and, unless the user
 * is the super administrator, releases the SSO login. It then clears the session: removeSession
 * invalidates the whole session when no sysUser attribute is present. Otherwise it removes only
 * the adminUser and classAuth attributes that LoginController.putSession set.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.sso.SSO;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 注销服务Servlet的实现类，服务器端退出并取消session相关信息，本类不返回任何值
 */
public class LogoutController extends BaseController {

    protected SSO sso = null;
    /**
     * 进行注销操作
     * @param request
     * @param response
     * @param model
     * @throws Exception
     */
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        SysUser user = this.getAdminUser(request);

        if (user != null) {
            // User IDs are compared as strings. The super administrator never got an SSO login ID,
            // so for that user only the logout report is written.
            if (!String.valueOf(UserManager.SUPER_ADMIN_ID).equals(String.valueOf(user.getUserID()))) {
                super.reportInfo(request, "sysui.logout.classoper", "sysui.logout.classdesc", 
                         new Object[] { user.getUserCode(), String.valueOf(user.getRoleID()), user.getHostName() });
                sso.logout(user.getLoginID());
            } else {
                super.reportInfo(request, "sysui.logout.operation", "sysui.logout.description", 
                         new Object[] { user.getHostName() });
            }
        }
        // Runs even when no admin user is found, so leftover attributes are still cleared.
        this.removeSession(request);
    }
    /**
     * 将session里面用户信息和权限信息移除掉
     * @param request
     */
    protected void removeSession(HttpServletRequest request) {
        try {
            HttpSession session = request.getSession();

            // Keeping sysUser lets that other login outlive this logout; only the admin attributes
            // go.
            if (session.getAttribute("sysUser") == null)
                session.invalidate();
            else {
                session.removeAttribute("adminUser");
                                session.removeAttribute("classAuth");
            }
        } catch (Exception e) {    //session已失效时忽略
        }
    }

    public void setSso(SSO sso) {
        this.sso = sso;
    }

}
