/*
 * Provides a form handler and a save handler each for reordering the child organizations, roles
 * and users under a tree node. Each form handler parses the node id from the TreeMinFormBean that
 * FormBeanMgr builds from the request. It loads the entries, wraps each as a SortBean id/code/name
 * triple, and renders formView with the list and the tree bean under "sortmap". Each save handler
 * turns the comma-separated SortID parameter into an int array with getSortArray, passes it to the
 * matching manager, records a report message and renders successView with the tree bean. The
 * managers, logger and view names are injected through setters.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 	组织机构，人员，角色的 重新排序的Delegate类
 */
public class SortActionDelegate extends DelegateBase
{
    /**
     * orgMgr supplies both the child organizations and the role list for a node. roleMgr is used
     * only to save role order, and userMgr both lists and saves users.
     */
    private OrgManager      orgMgr = null;

    private UserManager     userMgr = null;

    private RoleManager     roleMgr = null;

    private Log             logger = null;

    /**
     * successView is rendered after a save and formView shows the sort list. Both stay empty until
     * their setters run.
     */
    private String          successView = "";
    
    private String          formView = "";

    public void setSuccessView( String successView )
    {
        this.successView = successView;
    }

    /**
     * 显示排序页面
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse object
     * @return the ModelAndView object
     */
    public ModelAndView sortOrgForm( HttpServletRequest req, HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );

        // Each form handler stamps the same opType on the tree bean as its matching save handler
        // does.
        treeBean.setOpType( "sortOrg" );
        // -1 is the fallback parent id handed to StringValueUtils.getInt along with the node id.
        int parentOrgID = StringValueUtils
                .getInt( treeBean.getTreeNodeid(), -1 );
        Map map = new HashMap();
        List lst = new ArrayList();
        try
        {

            Org[] orgAr = orgMgr.getNextChildOrgs( parentOrgID );
            // A null result gives an empty list rather than an error.
            if ( orgAr != null )
            {
                for ( int i = 0; i < orgAr.length; i++ )
                {
                    SortBean sBean = new SortBean();
                    sBean.setId( String.valueOf( orgAr[ i ].getOrgID() ) );
                    sBean.setCode( orgAr[ i ].getCode() );
                    sBean.setName( orgAr[ i ].getName() );
                    lst.add( sBean );
                }
            }

        } catch ( E5Exception ex )
        {
            logger.error( "invoke [sortOrg] happen exception:", ex );
            return getErrorModelView( "sort.sortOrgForm", ex.getMessage() );
        }

        map.put( "list", lst );
        map.put( "treeobj", treeBean );
        return new ModelAndView( formView, "sortmap", map );
    }

    /**
     * 保存排序的结果
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse
     * @return the ModelAndView object
     */
    public ModelAndView sortOrg( HttpServletRequest req, HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );
        treeBean.setOpType( "sortOrg" );
        String szSort = req.getParameter( "SortID" );
        // Without SortID nothing is saved, no report entry is made, and the error view is returned
        // with a fixed message.
        if ( szSort == null )
        {
            return getErrorModelView( "sort.sortOrg",
                    "input infomation is not true" );
        }

        // IDs keep their SortID order, so "12,7,30" becomes {12, 7, 30}, and that array goes to
        // the manager unchanged.
        int[] orgIDAr = getSortArray( szSort );

        try
        {
            orgMgr.sortOrg( orgIDAr );
            // The success report is recorded only after sortOrg returns, with the tree node id as
            // its message argument.
            reportInfo(req,"info.org.sort" ,"info.org.sort.desc",new Object[]{treeBean.getTreeNodeid()});
        } catch ( E5Exception ex )
        {
            // On failure the error report is recorded first, then the exception is logged and the
            // error view returned.
            reportError(req,"error.org.sort" ,"error.org.sort.desc",new Object[]{treeBean.getTreeNodeid()});
            logger.error( "invoke [sortOrg] happen exception:", ex );
            return getErrorModelView( "sort.sortOrg", ex.getMessage() );
        }

        // The success view receives only the tree bean under treeobj, not the new order.
        return new ModelAndView( successView, "treeobj", treeBean );
    }

    /**
     * 角色显示排序页面
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse
     * @return the ModelAndView object
     */
    public ModelAndView sortRoleForm( HttpServletRequest req,
            HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );

        treeBean.setOpType( "sortRole" );
        int parentOrgID = StringValueUtils
                .getInt( treeBean.getTreeNodeid(), -1 );
        Map map = new HashMap();
        List lst = new ArrayList();
        try
        {
            // Roles are fetched through orgMgr, with the node id read as an org id.
            Role[] roleAr = orgMgr.getRoles( parentOrgID );
            if ( roleAr != null )
            {
                for ( int i = 0; i < roleAr.length; i++ )
                {
                    SortBean sBean = new SortBean();
                    sBean.setId( String.valueOf( roleAr[ i ].getRoleID() ) );
                    // No separate role code is read here, so the role name fills both code and
                    // name.
                    sBean.setCode( roleAr[ i ].getRoleName() );
                    sBean.setName( roleAr[ i ].getRoleName() );
                    lst.add( sBean );
                }
            }

        } catch ( E5Exception ex )
        {
            logger.error( "invoke [sortOrg] happen exception:", ex );
            return getErrorModelView( "sort.sortRoleForm", ex.getMessage() );
        }

        map.put( "list", lst );
        map.put( "treeobj", treeBean );
        return new ModelAndView( formView, "sortmap", map );
    }

    /**角色排序，该方法处理排序的结果
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse object
     * @return the ModelAndView object
     */
    public ModelAndView sortRole( HttpServletRequest req,
            HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );
        treeBean.setOpType( "sortRole" );
        String szSort = req.getParameter( "SortID" );
        if ( szSort == null )
        {
            return getErrorModelView( "sort.sortRole",
                    "input parameter is not correct" );
        }

        int[] nRoleIDAr = getSortArray( szSort );
        try
        {
            roleMgr.sortRoles( nRoleIDAr );
            reportInfo(req,"info.role.sort","info.role.sort.desc",new Object[]{treeBean.getTreeNodeid()});
        } catch ( E5Exception ex )
        {
            reportError(req,"error.role.sort","error.role.sort.desc",new Object[]{treeBean.getTreeNodeid()});
            logger.error( "invoke [sortOrg] happen exception:", ex );
            return getErrorModelView( "sort.sortRole", ex.getMessage() );
        }
        return new ModelAndView( successView, "treeobj", treeBean );
    }

    /**人员排序，该方法提供出人员排序的页面
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse
     * @return the ModelAndView object
     */
    public ModelAndView sortUserForm( HttpServletRequest req,
            HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );
        treeBean.setOpType( "sortUser" );
        int parentOrgID = StringValueUtils
                .getInt( treeBean.getTreeNodeid(), -1 );
        Map map = new HashMap();
        List lst = new ArrayList();
        try
        {
            // Users come from userMgr for the org whose id is the node id.
            User[] userAr = userMgr.getUsersByOrg( parentOrgID );
            if ( userAr != null )
            {
                for ( int i = 0; i < userAr.length; i++ )
                {
                    SortBean sBean = new SortBean();
                    sBean.setId( String.valueOf( userAr[ i ].getUserID() ) );
                    sBean.setCode( userAr[ i ].getUserCode() );
                    sBean.setName( userAr[ i ].getUserName() );
                    lst.add( sBean );
                }
            }

        } catch ( E5Exception ex )
        {
            logger.error( "invoke [sortOrg] happen exception:", ex );
            return getErrorModelView( "sort.sortUserForm", ex.getMessage() );
        }

        map.put( "list", lst );
        map.put( "treeobj", treeBean );
        return new ModelAndView( formView, "sortmap", map );
    }

    /**人员排序，该方法处理排序的结果
     * @param req the HttpServletRequest object
     * @param res the HttpServletResponse object
     * @return the ModelAndView object
     */
    public ModelAndView sortUser( HttpServletRequest req,
            HttpServletResponse res )
    {
        TreeMinFormBean treeBean = FormBeanMgr.getSortTreeBean( req );
        treeBean.setOpType( "sortUser" );
        String szSort = req.getParameter( "SortID" );
        if ( szSort == null )
        {
            return getErrorModelView( "sort.sortUser",
                    "input parameter is not correct" );
        }

        int[] nUserIDAr = getSortArray( szSort );
        try
        {
            userMgr.sortUsers( nUserIDAr );
            reportInfo(req,"info.user.sort","info.user.sort.desc",new Object[]{treeBean.getTreeNodeid()});
        } catch ( E5Exception ex )
        {
            // This handler logs before writing the error report, the reverse of the other two save
            // handlers.
            logger.error( "invoke [sortOrg] happen exception:", ex );
            reportError(req,"error.user.sort","error.user.sort.desc",new Object[]{treeBean.getTreeNodeid()});
            return getErrorModelView( "sort.sortUser", ex.getMessage() );
        }
        return new ModelAndView( successView, "treeobj", treeBean );
    }

    /**
     * 设置参数
     * @param logger the Log object
     */

    public void setLogger( Log logger )
    {
        this.logger = logger;
    }
    

    /**
     * 设置参数 
     * @param orgMgr the OrgManager object
     */
    public void setOrgMgr( OrgManager orgMgr )
    {
        this.orgMgr = orgMgr;
    }

    /**
     * 设置参数
     * @param roleMgr the RoleManager object
     */
    public void setRoleMgr( RoleManager roleMgr )
    {
        this.roleMgr = roleMgr;
    }

    /**
     * 设置参数
     * @param userMgr the UserManager object
     */
    public void setUserMgr( UserManager userMgr )
    {
        this.userMgr = userMgr;
    }
    
    
    /**
     * 将逗号分隔的排序ID串转换为int数组
     * @param szSort the String
     * @return the int array
     */
    private int[] getSortArray(String szSort )
    {
        // split drops trailing empty strings, so "," gives zero pieces and the method returns
        // null, while "" gives one empty piece.
        String[] szIDAr = szSort.split(",");
        int number = szIDAr.length;
        int[] nIDAr = null;
        if(number>0)
            nIDAr = new int[number];
        for(int i =0; i<number ; i++)
        {
            // Pieces are not trimmed, so " 7" from "12, 7" reaches getInt with its space.
            nIDAr[i] = StringValueUtils.getInt( szIDAr[i] );
        }
        return nIDAr;
    }
    
    public void setFormView(String formView)
    {
        this.formView = formView;
    }    
}
