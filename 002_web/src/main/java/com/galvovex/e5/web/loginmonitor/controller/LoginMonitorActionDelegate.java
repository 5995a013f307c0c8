/*
 * Serves a monitor page of current login sessions and lets an operator end one session or the
 * sessions left idle since a given day. Every public handler ends in getUserList. getUserList
 * fetches sessions from LoginUserManager and keeps those the requesting user may manage. It then
 * turns each one into a LoginUserFormBean with readable role and user names and renders the view
 * named by the loginUserList field. All collaborators arrive through setters and must be set
 * before any handler runs.
 */
package com.galvovex.e5.web.loginmonitor.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.LoginUser;
import com.galvovex.e5.sys.LoginUserManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleReader;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.web.SysUser;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.OrgConstant;
import com.galvovex.e5.web.org.OrgManagerAdditon;
import com.galvovex.e5.web.org.StringValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LoginMonitorActionDelegate extends DelegateBase
{
    
    private LoginUserManager loginUserMgr = null;
    /**
     * Name of the view that renders the session list; the loginUserList handler method shares this
     * name but is a separate member.
     */
    private String loginUserList =  "";
    private Log logger = null;
    /**
     * roleReader and userReader turn the IDs held by a session into display names, and userReader
     * also gives the org that isManageable starts from.
     */
    private RoleReader roleReader = null;
    private UserReader userReader = null;
    private OrgManagerAdditon orgMgrAdditon = null;
    
    public void setLoginUserList(String loginUserList)
    {
        this.loginUserList = loginUserList;
    }
    
    public void setLoginUserMgr(LoginUserManager loginUserMgr)
    {
        this.loginUserMgr = loginUserMgr;
    }
    
    public ModelAndView loginUserList(HttpServletRequest req,HttpServletResponse res)
    {
        // Default entry point, newest access first; because this field differs from
        // DEFAULT_LOGINSORTFIELD, the list comes from getBySort with this direction.
        return getUserList(req, res, "lastAccessTime", "DESC");
    }

    
    public ModelAndView kickOutCurrentUser(HttpServletRequest req,HttpServletResponse res) 
    {
        // LoginID is the session's login record ID (LoginUser.getLoginID), which is separate from
        // its user ID.
        int loginID = StringValueUtils.getInt(req.getParameter("LoginID"));
        try
        {
            loginUserMgr.remove(loginID, false);
            // The ID is boxed so it can be passed as an argument to the resource message.
            reportInfo(req,"info.monitor.login.user.kickout","info.monitor.login.user.kickout.desc",new Object[]{new Integer(loginID)});
        }catch(E5Exception ex)
        {
        	reportInfo(req,"error.monitor.login.user.kickout","error.monitor.login.user.kickout.desc",new Object[]{new Integer(loginID)});
            logger.error("invoke [kickOutCurrentUser] happen exception:",ex);
            // On failure the error view replaces the list, so the operator does not see the
            // session table again.
            return getErrorModelView("info.monitor.login.user.kickout", "can not kickout user!!!");
        }
        // Re-renders the list using SortField and SortBy from this same request, so the caller
        // should send them to keep the current ordering.
        return sortUser(req,res);
    }
    
    
    /**
     * 超过N天未访问的用户
     */
    public ModelAndView kickOutObsoleteUsers(HttpServletRequest req,HttpServletResponse res)
    {
        String lastDay = req.getParameter("LastDay");
        try
        {   
        	// Turns a day value D into "D 00:00:00", so the manager gets a cutoff at the start of
        	// that day.
        	lastDay = lastDay + " 00:00:00";
            loginUserMgr.remove(lastDay);
            reportInfo(req,"info.monitor.login.user.kickout","info.monitor.login.user.kickout.desc",new Object[]{lastDay});
        }catch(E5Exception ex)
        {        	
        	reportInfo(req,"error.monitor.login.user.kickout","error.monitor.login.user.kickout.desc",new Object[]{lastDay});
            logger.error("invoke [kickOutCurrentUser] happen exception:",ex);
            return getErrorModelView("info.monitor.login.user.kickout", "can not kickout user!!!");
        }
        return sortUser(req,res);
    }
    
    
    public ModelAndView sortUser(HttpServletRequest req,HttpServletResponse res) 
    {
        // Both values are passed through unchecked; when SortField equals DEFAULT_LOGINSORTFIELD
        // the SortBy value is not used for fetching.
        String sortField = req.getParameter("SortField");
        String sortBy = req.getParameter("SortBy");
        return getUserList(req, res, sortField, sortBy);
    }
    
    
    private ModelAndView getUserList(HttpServletRequest request,
            HttpServletResponse res,String sortField,String sortBy) 
    {
        List lst = new ArrayList();
        try
        { 
            LoginUser[] loginUserArr  = null;
            // DEFAULT_LOGINSORTFIELD is served by the manager's plain get() with no direction; any
            // other field, null included, goes to getBySort with the requested direction.
            if(OrgConstant.DEFAULT_LOGINSORTFIELD.equals(sortField))
            {
               loginUserArr =  loginUserMgr.get();
            }
            else
            {
               loginUserArr =  loginUserMgr.getBySort(sortField, sortBy);
            }
            // A null array or a request with no admin user leaves the list empty, and the page
            // still renders with no rows instead of an error.
            if (loginUserArr != null)
            {
                SysUser sysUser = getAdminUser(request) ;
                if (sysUser!=null)
                {
                    Org[] orgs = null;
                    // Only non-admins need the orgs they manage from the session; for admins orgs
                    // stays null and is never read.
                    if (!sysUser.isAdmin())
                        orgs = sessionAuth.getOrg(request) ;
                    for (int i = 0; i < loginUserArr.length; i++)
                    {
                        // Admins see every session; for others each session costs a user lookup
                        // and a walk up the org tree.
                        if (sysUser.isAdmin()||isManageable(loginUserArr[i], orgs))
                        {
                            LoginUserFormBean loginUser = getLogUser(loginUserArr[i]);
                            lst.add(loginUser);
                        }
                    }
                }
            }
        }catch(E5Exception ex)
        {
            logger.error("invoke [getUserList] happen exception:",ex);
            return getErrorModelView("login.user", ex.getMessage());
        }
        Map loginMap = new HashMap();
        loginMap.put("loginlist", lst);
        loginMap.put("sortfield", sortField);
        loginMap.put("sortby", sortBy);
        // The view gets one model entry, loginmap, holding the filtered rows and the sort field
        // and direction to echo back.
        return new ModelAndView(this.loginUserList, "loginmap", loginMap);
    }
    
    /**
     * Tells whether the session's user sits in one of orgs or below one of them. Starting at the
     * user's own org, it checks that ID against every entry. It then moves to the parent and
     * repeats until a match, a missing parent or an ID below 1. Example: user in org 12, parent 5,
     * grandparent 1, orgs {5}: 12 fails, then 5 matches, true. With orgs {9} all three fail and
     * the result is false.
     */
    private boolean isManageable(LoginUser loginUser, Org[] orgs) throws E5Exception
    {
        // No managed orgs, or a user ID that no longer resolves, means the session is hidden.
        if(orgs == null) return false;
        int userID =loginUser.getUserID(); 
        User user = userReader.getUserByID(userID);
        if(user == null) return false;
        int orgID = user.getOrgID(); 
        OrgReader orgReader = orgMgrAdditon.getOrgReader();
        do{
            for(int i = 0; i < orgs.length; i++)
            {
                if(orgID == orgs[i].getOrgID()) return true;
            }
            Org org = orgReader.getParentOrg(orgID);
            if(org == null)break;
            orgID = org.getOrgID();
        }while(orgID >= 1); 
        return false;
    }
    
    /**
     * Copies the session fields into a form bean and adds display names from the readers. A lookup
     * failure is logged and the bean is still returned with the names set before the failure, so
     * one bad record does not drop its row.
     */
    private LoginUserFormBean getLogUser(LoginUser loginUser) 
    {
        LoginUserFormBean loginBean = new LoginUserFormBean();
        loginBean.setAppID(loginUser.getAppID());
        loginBean.setHostName(loginUser.getHostName());
        loginBean.setLoginTime(loginUser.getLoginTime());
        loginBean.setPortalID(loginUser.getPortalID());
        loginBean.setRoleID(loginUser.getRoleID());
        loginBean.setUserCode(loginUser.getUserCode());
        loginBean.setUserID(loginUser.getUserID());
        loginBean.setLastAccessTime(loginUser.getLastAccessTime());
        loginBean.setLoginID(loginUser.getLoginID());
        loginBean.setServerName(loginUser.getServerName());
        try
        {
            Role role = roleReader.get(loginBean.getRoleID());
            if(role == null)
            {
                // A role ID that no longer resolves still gives a row, marked with a placeholder
                // name.
                loginBean.setRoleName("not exist");
            }
            else
            {
                // The role shows as its org path, the separator and the role name, e.g. path A
                // then B plus role R gives A, B, R joined by the separator. If getOrgPath fails it
                // returns an empty string, so only the separator and the role name remain.
                String orgPath = orgMgrAdditon.getOrgPath(role.getOrgID());
                orgPath = orgPath + OrgConstant.ORG_SPILITSYBOL;
                orgPath = orgPath + role.getRoleName();
                loginBean.setRoleName(orgPath);
            }
            User user = userReader.getUserByID(loginBean.getUserID());
            if(user == null)
            {
               loginBean.setUserName("not exist");
            }
            else
            {
                loginBean.setUserName(user.getUserName());
            }
        }
        catch(E5Exception ex)
        {
            logger.error("invoke [getLogUser] happen exception:",ex); 
        }
        return loginBean;
    }
    
    
    
    public void setLogger(Log logger)
    {
        this.logger = logger;
    }
    
    public void setOrgMgrAdditon(OrgManagerAdditon orgMgrAdditon)
    {
        this.orgMgrAdditon = orgMgrAdditon;
    }
    
    public void setRoleReader(RoleReader roleReader)
    {
        this.roleReader = roleReader;
    }
    
    public void setUserReader(UserReader userReader)
    {
        this.userReader = userReader;
    }
    
}
