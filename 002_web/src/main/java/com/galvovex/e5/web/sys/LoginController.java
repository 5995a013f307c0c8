/*
 * Completes a login for a user that an earlier authentication step placed in the session as
 * authUser. That user must match the UserCode parameter, and the reply is a small XML document
 * holding either success 1 or an error code. The super administrator, asking with Super=1, gets an
 * admin session without going through SSO. Every other user logs in to one role through SSO.login,
 * whose returned ID becomes the login ID. putSession then stores a SysUser under adminUser and the
 * role's Authorization under classAuth, the two attributes LogoutController later removes.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.classauthorization.Authorization;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sso.SSO;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录服务Servlet的实现类，服务器端根据正确登录出错和异常的状态，返回不同格式的xml。
 */
public class LoginController extends BaseController {

    /**
     * Performs the role login and issues the login ID.
     */
    protected SSO sso;

    /**
     * Supplies the Authorization for the chosen role in putSession.
     */
    protected AuthorizationManager authManager;
    /**
    * 进行登录处理
    * @param request
    * @param response
    * @param model
    * @throws Exception
    */
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        log.info("LoginController start!");

        response.setContentType("text/xml; charset=UTF-8");
        PrintWriter out = response.getWriter();

        try {
            int nID = 0;
            String usercode = request.getParameter("UserCode");
            SysUser user = null;
            User authUser = (User) request.getSession().getAttribute("authUser");

            // Rejects a request whose session holds no authenticated user, or whose UserCode
            // differs from that user's code.
            if (authUser == null || !authUser.getUserCode().equals(usercode)) {
                out.println("<result><error>nouser</error></result>");
            } else if ("1".equals(request.getParameter("Super")) && authUser.getUserID() == UserManager.SUPER_ADMIN_ID) {
                // Role -1 and login ID 0 mark this admin session. No SSO login is recorded, which
                // is why LogoutController skips sso.logout for this user.
                user = this.putSession(request, -1,0,true);
                super.reportInfo(request, "sysui.login.operation", "sysui.login.description", 
                                         new Object[] { user.getHostName() });
                out.println("<result><success>1</success></result>");
            } else {

                // A missing or non-numeric RoleID throws here and ends in the catch block, which
                // answers haserror.
                int nRoleID = Integer.parseInt(request.getParameter("RoleID"));

                // ret[0] is a numeric login ID that is positive on success; otherwise ret[1]
                // carries the error code sent back to the client.
                String ret[] = sso.login(usercode, nRoleID, request.getRemoteAddr(), request.getServerName(),false);
                nID = Integer.parseInt(ret[0]);

                if (nID > 0) {
                    user = this.putSession(request, nRoleID,nID,false);                    
                    super.reportInfo(request, "sysui.login.classoper", "sysui.login.classdesc", 
                            new Object[] { user.getUserCode(), String.valueOf(user.getRoleID()), user.getHostName() });
                    out.println("<result><success>1</success></result>");
                } else {
                    if("samemachine".equals(ret[1])){
                        //客户端 是同机登录提示信息 ，则走自己继续登录
                        out.println("<result><error>self</error></result>");
                    }else {
                        // Any other error code is echoed inside the error element exactly as
                        // returned.
                        out.println("<result><error>" + ret[1]+ "</error></result>");
                    }
                }
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            log.error("login has error!", e);
            out.println("<result><error>haserror</error></result>");
        }
    }

    public void setAuthManager(AuthorizationManager authManager){
        this.authManager = authManager;
    }

    public void setSso(SSO sso) {
        this.sso = sso;
    }

    /**
     * 将用户信息和权限信息放入到session里面
     * @param request 里面包含了用户信息和权限信息; the user is the one Authentication.do checked ("authUser")
     * @param nRoleID 登录的角色ID
     * @param loginID 登录ID
     * @param isAdmin 是否管理员登录
     * @return 放入session的用户信息
     * @throws E5Exception
     */
    protected SysUser putSession(HttpServletRequest request, int nRoleID,int loginID,boolean isAdmin ) throws E5Exception{
        // Identity fields come from the session's authUser, which the caller has already checked
        // is non-null; isAdmin only flags the SysUser.
        SysUser user = new SysUser();
        user.setAdmin(isAdmin);
        User authUser = (User) request.getSession().getAttribute("authUser");
        user.setUserName(authUser.getUserName());
        user.setUserCode(authUser.getUserCode());
        user.setUserID(authUser.getUserID());
        // The password is taken from the request parameter, not from authUser.
        user.setUserPassword(request.getParameter("UserPassword"));
        user.setRoleID(nRoleID);
        // A negative role, as in the admin path, is stored as 0, while getRole below still
        // receives the original nRoleID.
        if(nRoleID<0) user.setRoleID(0);
        user.setLoginID(loginID);
        user.setIp(request.getRemoteAddr());
        user.setHostName(request.getRemoteHost());
                
        Authorization auth = (Authorization) authManager.getRole(nRoleID);

        // Both attributes are written together here, so adminUser and classAuth describe the same
        // login.
        request.getSession().setAttribute("adminUser", user);
        request.getSession().setAttribute("classAuth", auth);
        return user;
    }    
}
