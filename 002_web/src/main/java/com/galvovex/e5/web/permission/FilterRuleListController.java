/*
 * Fills the model with two lists, filterList and ruleList, each grouped by document type, showing
 * which filters and which rules the role stored in the session holds. Filters are stored as a list
 * the role lacks, so a filter is enabled when it is absent from that list. Rules are stored as a
 * list the role has, so a rule is enabled when present. For a non-admin editor, only filters and
 * rules the editor's own role holds are offered.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.FilterManager;
import com.galvovex.e5.dom.Rule;
import com.galvovex.e5.dom.RuleManager;
import com.galvovex.e5.permission.DomPermissionManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 对定制规则进行列表</p>
 */
public class FilterRuleListController extends BaseController {
    private DocTypeManager docTypeManager = null;
    private FilterManager filterManager = null;
    private RuleManager ruleManager = null;
    private DomPermissionManager domPermissionManager = null;

    public void setDomPermissionManager(DomPermissionManager domPermissionManager) {
        this.domPermissionManager = domPermissionManager;
    }

    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }

    public void setFilterManager(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    public void setRuleManager(RuleManager ruleManager) {
        this.ruleManager = ruleManager;
    }

    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response,
            Map model) throws Exception {
        // The role being edited comes from the session attribute permissionRoleID, not from the
        // request.
        int roleID = getIntInSession(request, "permissionRoleID");

        // 获取该角色无权的过滤器
        int[] pIDs = domPermissionManager.getRightlessFilters(roleID);

        // 非系统管理员时，取当前用户角色的过滤器权限
        SysUser sysUser = getAdminUser(request);
        int[] sysUser_pIDs = null;
        // For a non-admin editor, filters missing from their own role are hidden below, so they
        // cannot be granted onward.
        if (sysUser.isAdmin() == false) {
            sysUser_pIDs = domPermissionManager.getRightlessFilters(sysUser.getRoleID());
        }

        // 先得到文档类型
        DocType[] docTypes = docTypeManager.getTypes(0); // 得到所有文档类型
        List filterList = new ArrayList(docTypes.length);
        for (int i = 0; i < docTypes.length; i++) {
            Filter[] filters = filterManager.getByTypeID(docTypes[i]
                    .getDocTypeID());
            // Types without filters are skipped, but a type whose filters are all hidden still
            // gets an empty entry.
            if (filters == null || filters.length == 0)
                continue;
            DTONameList filter = new DTONameList();
            filter.setName(docTypes[i].getDocTypeName());
            for (int j = 0; j < filters.length; j++) {
                if (sysUser.isAdmin() == false && contains(sysUser_pIDs, filters[j].getFilterID())) {
                    continue;
                }
                DTOSingle p = new DTOSingle(filters[j].getFilterID(),
                        filters[j].getFilterName(), false);

                // 不在无权过滤器数组中的过滤器为可用
                if (contains(pIDs, filters[j].getFilterID()) == false) {
                    p.setEnabled(true);
                }
                filter.addFilter(p);
            }
            filterList.add(filter);
        }
        model.put("filterList", filterList);

        // 再获取约束
        pIDs = domPermissionManager.getRules(roleID);

        // 非系统管理员时，取当前用户角色的约束权限
        sysUser_pIDs = null;
        if (sysUser.isAdmin() == false) {
            sysUser_pIDs = domPermissionManager.getRules(sysUser.getRoleID());
        }

        List ruleList = new ArrayList(docTypes.length);
        for (int i = 0; i < docTypes.length; i++) {
            Rule[] rules = ruleManager.getByDoctypeID(docTypes[i]
                    .getDocTypeID());
            if (rules == null || rules.length == 0)
                continue;
            DTONameList rule = new DTONameList();
            rule.setName(docTypes[i].getDocTypeName());
            for (int j = 0; j < rules.length; j++) {
                // The test is reversed from the filter one: a rule is shown only if the editor's
                // own role has it.
                if (sysUser.isAdmin() == false && contains(sysUser_pIDs, rules[j].getRuleID()) == false) {
                    continue;
                }
                DTOSingle p = new DTOSingle(rules[j].getRuleID(),
                        rules[j].getRuleName(), false);
                if (contains(pIDs, rules[j].getRuleID()))
                    p.setEnabled(true);
                rule.addFilter(p);
            }
            ruleList.add(rule);
        }
        model.put("ruleList", ruleList);
    }

    /**
     * 判断filterID是否在pIDs中
     * @param pIDs int[]
     * @param filterID int
     * @return boolean
     */
    private boolean contains(int[] pIDs, int filterID) {
        // A null array contains nothing.
        if (pIDs == null)
            return false;
        for (int j = 0; j < pIDs.length; j++)
            if (pIDs[j] == filterID) {
                return true;
            }
        return false;
    }
}
