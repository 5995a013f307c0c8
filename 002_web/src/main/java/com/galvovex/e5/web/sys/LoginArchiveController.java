/*
 * Serves the login-archive page. Each request is bound into a LoginArchiveVO and then takes one of
 * two paths. A delete removes archive rows in a login-time range and redirects back to
 * loginArchive.do. A query builds Hibernate criteria from request parameters, resolving user names
 * and role names to codes and IDs through the injected readers, and fetches one page through the
 * PageManager. It then replaces each LoginArchive in that page with a VO carrying the user name,
 * role name and a localized exit-status label.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.MyDetachedCriteria;
import com.galvovex.e5.context.PageData;
import com.galvovex.e5.sys.LoginArchive;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleReader;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.InvalidFormException;
import com.galvovex.e5.web.PageManager;
import com.galvovex.e5.web.WebUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Hibernate;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.type.Type;

@SuppressWarnings({"unchecked"})
public class LoginArchiveController extends BaseController {
    // HQL with named parameters :beginTime and :endTime, which handleDeleteRequest binds by name
    // as strings; the between range includes both ends.
    static final String hql_delete = "delete from " +
            "LoginArchive where loginTime between :beginTime and :endTime";

    // Runs both the paged criteria query and the HQL delete; set through setBussinessObj.
    private PageManager bussinessObj;
    private UserReader userReader;
    private RoleReader roleReader;

    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        String action = request.getParameter("action");
        LoginArchiveVO formBean = (LoginArchiveVO) this.bindAndValidate(request);

        // A delete never renders the list itself: after removing rows the browser is redirected to
        // the list URL, the @NOVIEW@ flag is put in the model, and the query path is skipped.
        if ("delete".equals(action)) {
            this.handleDeleteRequest(request, response, formBean, model);
            response.sendRedirect("loginArchive.do");
            model.put("@NOVIEW@", true);
            return;
        }

        this.handleQueryRequest(request, response, formBean, model);
    }
    //从request中得到查询条件，然后设置formBean，返回
    protected void handleQueryRequest(HttpServletRequest request, HttpServletResponse response,
                                      Object formBean, Map model) throws Exception {
        // Criteria are rebuilt from the raw request parameters rather than taken from formBean.
        MyDetachedCriteria criteria = buildCriteria(request);
        // Defaults are 25 rows per page, starting at row 0, when the parameters are absent.
        int pageSize = WebUtil.getIntParam(request, "pageSize", 25);
        int startIndex = WebUtil.getIntParam(request, "startIndex", 0);
        PageData pageData = this.bussinessObj.findPageByCriteria(criteria, startIndex, pageSize);
        // Attaching the bound form lets the view redisplay the search fields next to the results.
        pageData.setFormBean(formBean);
        // Swaps the entity items for display VOs; the same PageData object comes back.
        pageData = wrapPageData(request, pageData);
        model.put("pageData", pageData);
    }
    //从formBean中得到查询条件类，然后删除指定的数据
    protected void handleDeleteRequest(HttpServletRequest request, HttpServletResponse response, Object formBean, Map model) throws Exception {
        LoginArchiveVO _formBean = (LoginArchiveVO) formBean;
        String beginTime = _formBean.getBeginTime();
        String endTime = _formBean.getEndTime();

        this.bussinessObj.delete(hql_delete,
                new String[]{"beginTime", "endTime"},
                new Object[]{beginTime, endTime},
                new Type[]{Hibernate.STRING, Hibernate.STRING});
    }
    //重新组合界面的数据
    protected Object bindAndValidate(HttpServletRequest request) throws InvalidFormException {

        // Each field is copied as given, with no checks; absent parameters stay null.
        LoginArchiveVO formBean = new LoginArchiveVO();

        formBean.setUserCode(request.getParameter("userCode"));
        formBean.setUserName(request.getParameter("userName"));
        formBean.setRoleName(request.getParameter("roleName"));
        formBean.setHostName(request.getParameter("hostName"));
        formBean.setServerName(request.getParameter("serverName"));
        formBean.setBeginTime(request.getParameter("beginTime"));
        formBean.setEndTime(request.getParameter("endTime"));
        return formBean;
    }
    //根据request里面 查询条件，设置MyDetacthCriteria资料
    protected MyDetachedCriteria buildCriteria(HttpServletRequest request) throws E5Exception {
        String userCode = WebUtil.getStringParam(request, "userCode");
        String userName = WebUtil.getStringParam(request, "userName");
        String roleName = WebUtil.getStringParam(request, "roleName");
        String hostName = WebUtil.getStringParam(request, "hostName");
        String serverName = WebUtil.getStringParam(request, "serverName");
        String beginTime = WebUtil.getStringParam(request, "beginTime");
        String endTime = WebUtil.getStringParam(request, "endTime");
        MyDetachedCriteria dc = new MyDetachedCriteria(LoginArchive.class);
        //如果userCode不空，则使用<code>userCode</code>作为查询条件
        if (userCode != null) {
            dc.add(Expression.eq("userCode", userCode));
        } else if (userName != null) {
            User[] users = userReader.getUsersByName(userName);//根据用户名得到用户对象数据
            if (users != null) {
                ArrayList list = new ArrayList();
                for (int i = 0; i < users.length; i++) {
                    User user = users[i];
                    list.add(user.getUserCode()); //得到用户的编码
                }
                if (list.size() <= 0) { //如果list没东西， 则没查询到
                    // The always-false SQL restriction yields an empty result; returning here
                    // skips the remaining filters and the loginTime ordering.
                    dc.add(Expression.sqlRestriction("1=0"));
                    return dc;
                }
                dc.add(Expression.in("userCode", list)); 
            }
        }
        if (roleName != null) {
            // Role names resolve to role IDs, boxed as Integer for the roleID IN restriction. An
            // empty array short-circuits the same way as for users; a null array adds nothing.
            Role roles[] = roleReader.getRolesByName(roleName);
            if (roles != null) {
                ArrayList list = new ArrayList();
                for (int i = 0; i < roles.length; i++) {
                    list.add(new Integer(roles[i].getRoleID()));
                }
                if (list.size() <= 0) {
                    dc.add(Expression.sqlRestriction("1=0"));
                    return dc;
                }
                dc.add(Expression.in("roleID", list));
            }
        }
        if (hostName != null) {
            dc.add(Expression.eq("hostName", hostName));
        }
        if (serverName != null) {
            dc.add(Expression.eq("serverName", serverName));
        }
        //设置起始时间和截止时间
        if (beginTime != null && endTime != null) {
            // between includes both bounds; a lone bound uses strict gt or lt, so a row exactly at
            // that bound is excluded.
            dc.add(Expression.between("loginTime", beginTime, endTime));
        } else if (beginTime != null) {
            dc.add(Expression.gt("loginTime", beginTime));
        } else if (endTime != null) {
            dc.add(Expression.lt("loginTime", endTime));
        }

        // Newest logins come first.
        dc.addOrder(Order.desc("loginTime"));
        return dc;
    }
    //从附加信息中得到用户对象，以及角色信息.设置到界面数据上，并且替换项目中 登录异常退出的显示国际化
    protected PageData wrapPageData(HttpServletRequest request, PageData pageData)
            throws Exception {
        List items = pageData.getItems();
        // Builds a new list of VOs in the same order as the page's entities.
        List wrappedItems = new ArrayList(items.size());
        for (Iterator i = items.iterator(); i.hasNext();) {
            LoginArchive bean = (LoginArchive) i.next();
            LoginArchiveVO vo = new LoginArchiveVO(bean);
            //补充用户和角色数据，用户数据可能为空。
            User user = userReader.getUserByID(bean.getUserID());
            if (user != null) {
                vo.setUserName(user.getUserName());
            }
            // A role that cannot be found likewise leaves roleName unset.
            Role role = roleReader.get(bean.getRoleID());
            if (role != null) {
                vo.setRoleName(role.getRoleName());
            }
            //处理是否异常退出
            String key = "loginarchive.view.table.normalExit." + vo.getNormalExit();
            String value = WebUtil.getLocalString(request, "i18n.e5syslogin", key);
            vo.setNormalExitDisplay(value);
            wrappedItems.add(vo);
        }
        // The entity list is replaced, so the view sees only VOs.
        pageData.setItems(wrappedItems);
        return pageData;
    }

    public void setBussinessObj(PageManager bussinessObj) {
        this.bussinessObj = bussinessObj;
    }

    public void setRoleReader(RoleReader roleReader) {
        this.roleReader = roleReader;
    }

    public void setUserReader(UserReader userReader) {
        this.userReader = userReader;
    }
}
