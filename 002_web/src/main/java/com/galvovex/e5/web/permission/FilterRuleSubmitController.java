/*
 * Saves a role's filter and rule permissions from one form. Filters are stored as the IDs whose
 * Filter_ box is blank, meaning the role lacks them. Rules are stored as the IDs whose Rule_ box
 * is filled, meaning the role has them. An info report with the role ID follows the two saves.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.permission.DomPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 过滤器和约束的权限</p>
 * <p>Description: 根据角色设置过滤器和约束的权限</p>
 */
public class FilterRuleSubmitController extends BaseController {
    private DomPermissionManager domPermissionManager = null;

    public void setDomPermissionManager(DomPermissionManager pm) {
        domPermissionManager = pm;
    }

    @Override
    protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map model) throws Exception {
        // Unlike other reads here, this getInt call passes no default.
        int roleID = getInt(request, "RoleID");

        // 保存过滤器
        int[] idArr = getFilterIDArr(request, request
                .getParameterValues("FilterID"));
        domPermissionManager.saveFilters(roleID, idArr);

        // 保存约束
        idArr = getRuleIDArr(request, request.getParameterValues("RuleID"));
        domPermissionManager.saveRules(roleID, idArr);
        super.reportInfo(request, "info.filterrule", "info.filterrule.description", new Object[]{new Integer(roleID)});
    }

    /**
     * 根据各过滤器的口 的值，取出没有挂接的过滤器
     * @param request HttpServletRequest
     * @param ids String[]
     * @return int[]
     */
    private int[] getFilterIDArr(HttpServletRequest request, String[] ids) {
        // With no IDs sent, null is passed on to the save.
        if (ids == null)
            return null;
        StringBuffer sbIDs = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            String enabled = request.getParameter("Filter_" + ids[i]);
            // A blank Filter_ value means unticked; IDs 3 and 4 with only Filter_3 ticked give
            // "4,".
            if (StringUtils.isBlank(enabled))
                sbIDs.append(ids[i]).append(",");
        }
        return StringUtils.getIntArray(sbIDs.toString());
    }

    /**
     * 根据各约束的口 的值，取出挂接的约束
     * @param request HttpServletRequest
     * @param ids String[]
     * @return int[]
     */
    private int[] getRuleIDArr(HttpServletRequest request, String[] ids) {
        if (ids == null)
            return null;
        StringBuffer sbIDs = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            String enabled = request.getParameter("Rule_" + ids[i]);
            // 只挂接选中的约束
            if (StringUtils.isBlank(enabled) == false)
                sbIDs.append(ids[i]).append(",");
        }
        return StringUtils.getIntArray(sbIDs.toString());
    }
}
