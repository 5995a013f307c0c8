/*
 * Checks a user code and password posted as UserCode and UserPassword, and answers with a small
 * XML document wrapped in a result element. handle looks the user up through UserManager, then
 * hands the super administrator to verifySuperAdmin and every other user to verifyCommonUser. Both
 * methods verify through the injected SSO and write either a success block or an error code. Only
 * those two methods store "authUser" in the session, and only on success. The writer is flushed
 * and closed in finally on every path.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sso.SSO;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthenticationController extends BaseController
{
    /**
     * userManager and sso are used without a null check, so both must be injected before the first
     * request.
     */
    private UserManager userManager;

    private AuthorizationManager authManager;

    /**
     * Sets the AuthorizationManager.
     */
    public void setAuthManager(AuthorizationManager authManager)
    {
        this.authManager = authManager;
    }

    /**
     * Sets the UserManager.
     */
    public void setUserManager(UserManager userManager)
    {
        this.userManager = userManager;
    }

    private SSO sso = null;

    /**
     * @see com.galvovex.e5.web.BaseController#handle(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, java.util.Map)
     */
    protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map model) throws Exception
    {
        log.info("administrator SSO start!");
        // Runs on every request before any user check, so the isAdmin calls in verifyCommonUser
        // use this configuration.
        if (this.authManager != null) this.authManager.setConfig(true,
                "authorization.xml");
        response.setContentType("text/xml; charset=UTF-8");
        User curUser = null;
        PrintWriter out = response.getWriter();
        // Cleared before any check, so a failed or errored attempt cannot keep the user of an
        // earlier login in the session.
        request.getSession().removeAttribute("authUser");
        try
        {
            String usercode = request.getParameter("UserCode");
            String sPass2 = request.getParameter("UserPassword");
            // A missing or blank code is rejected before the lookup. The password is not checked
            // here and goes to SSO as read.
            if (usercode == null || "".equals(usercode.trim()))
            {
                out.println("<result><error>invaliduser</error></result>");
                // This return still runs finally, which flushes and closes the writer.
                return;
            }
            curUser = userManager.getUserByCode(usercode);
            if (curUser != null)
            {
                // Both IDs are compared as strings, so the test does not depend on the numeric
                // type of getUserID.
                if (String.valueOf(UserManager.SUPER_ADMIN_ID).equals(String.valueOf(curUser.getUserID())))
                {// Super Administrator
                    verifySuperAdmin(out, usercode, sPass2, curUser, request);
                }
                else
                { // Common User
                    verifyCommonUser(usercode, sPass2, curUser, out, request);
                }
            }
            else
            { // no user
                out.println("<result><error>nouser</error></result>");
            }
        }
        catch (Exception e)
        {
            // When the system property e5.license is set, its value is logged instead of the
            // exception and its stack trace.
            if (System.getProperty("e5.license") == null)
                log.error("authentication has error!", e);
            else
            {
                String str = System.getProperty("e5.license");
                log.error(str);
            }
            // Any exception from the lookup or from either verify method answers with the haserror
            // element.
            out.println("<result><error>haserror</error></result>");
            return;

        }
        finally
        {
            out.flush();
            out.close();
        }
    }

    /**
     * Return codes: 0 success, -3 frozen, any other an invalid password. Code and name are wrapped
     * in CDATA so markup characters in them do not break the XML. On success the session keeps the
     * user as "authUser", the only user Login.do lets in.
     */
    private void verifySuperAdmin(PrintWriter out, String usercode,
            String sPass2, User curUser, HttpServletRequest request) throws E5Exception
    {
        // Only -3 is told apart from other failures here; there is no no-user case because the
        // user was already found.
        int ret = sso.verifyAdmin(usercode, sPass2);
        if (ret == 0)
        { // success
            request.getSession().setAttribute("authUser", curUser);
            out.println("<result>");
            out.println("<success>super</success>");
            out.println("<usercode><![CDATA[" + usercode + "]]></usercode>");
            out.println("<username><![CDATA[" + curUser.getUserName()
                    + "]]></username>");
            out.println("<userid>" + curUser.getUserID() + "</userid>");
            out.println("</result>");
        }
        else if (ret == -3)
        {
            out.println("<result><error>frozen</error></result>");
        }
        else
        {
            out.println("<result><error>invalidpassword</error></result>");
        }
    }

    /**
     * Return codes: 0 goes on to role checks, -1 or -2 no such user, -3 frozen, any other an
     * invalid password. With an admin role the session keeps the user as "authUser".
     */
    @SuppressWarnings("unchecked")
    private void verifyCommonUser(String usercode, String sPass2,
            User curUser, PrintWriter out, HttpServletRequest request) throws E5Exception
    {
        int nRet;
        // Collects only the roles that authManager accepts as admin roles, and only these are
        // listed in the response.
        List list = Collections.synchronizedList(new ArrayList(5));
        nRet = sso.verifyUserPassword(usercode, sPass2);
        if (nRet == 0)
        {
            Role[] roles = sso.getValidRole(usercode);
            // A null roles array answers norole. An empty array passes this check and ends as
            // noadminrole, because no role is collected.
            if (roles != null)
            {
                for (int i = 0; i < roles.length; i++)
                {
                    log.info("Check Current Role:" + roles[i].getRoleID());
                    // Each role is tested one by one; a user with three roles of which one is an
                    // admin role gets exactly that one role in the roles element.
                    if (this.authManager.isAdmin(roles[i].getRoleID()))
                    {
                        list.add(roles[i]);
                    }
                }
                if (list.size() > 0)
                {
                    // At least one admin role is needed to mark the session; success is reported
                    // as class, where the super administrator gets super.
                    request.getSession().setAttribute("authUser", curUser);
                    out.println("<result>");
                    out.println("<success>class</success>");
                    out.println("<usercode><![CDATA[" + usercode
                            + "]]></usercode>");
                    out.println("<username><![CDATA["
                            + curUser.getUserName() + "]]></username>");
                    out.println("<userid>" + curUser.getUserID() + "</userid>");
                    out.println("<roles>");
                    Role role = null;
                    for (int i = 0; i < list.size(); i++)
                    {
                        role = (Role) list.get(i);
                        out.println("<role>");
                        // Role IDs are written bare, while names are wrapped in CDATA.
                        out.println("<id>" + role.getRoleID() + "</id>");
                        out.println("<name><![CDATA[" + role.getRoleName()
                                + "]]></name>");
                        out.println("</role>");
                    }
                    out.println("</roles>");
                    out.println("</result>");
                }
                else
                { // no admin roles
                    out.println("<result><error>noadminrole</error></result>");
                }
            }
            else
            { // user has no role
                out.println("<result>");
                out.println("<error>norole</error>");
                out.println("</result>");
            }
        }
        else if (nRet == -1 || nRet == -2)
        { // no user
            out.println("<result><error>nouser</error></result>");
        }
        else if (nRet == -3)
        { // frozen
            out.println("<result><error>frozen</error></result>");
        }
        else
        {
            out.println("<result><error>invalidpassword</error></result>");
        }
    }

    /**
     * Must be set before handle runs; both verify methods call sso directly.
     */
    public void setSso(SSO sso)
    {
        this.sso = sso;
    }
}
