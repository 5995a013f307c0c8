/*
 * Routes a folder request, picked by the "invoke" parameter, to one of nine handlers: reordering
 * child folders, creating, updating, reading or deleting a folder, and listing a folder's filters,
 * rules, list pages or child folders. createFolder and updateFolder split comma-separated ID
 * parameters into FVRules entries, FVFilters entries and an int array of list-page IDs. The filter
 * groups are expanded by assembleFvFilters, and all of these go to FolderManager in a single call.
 * Reads return JSON arrays through getJson, and writes return "1" or the folder as JSON. On a
 * caught failure a handler logs it and returns "-1". deleteFolder also clears the folder's
 * permissions through a FVPermissionManager fetched from Context.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FVFilters;
import com.galvovex.e5.dom.FVRules;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.Folder;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.dom.Rule;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.listpage.FVListPageManager;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class FolderController extends BaseController {

    /**
     * Set by setFolderManager; every handler except getListPages uses it. getListPages relies on
     * fvListPageManager, so both setters must run before handle.
     */
    private FolderManager folderManager;

    private FVListPageManager fvListPageManager;

    /**
     * handle resolves these constant names from the "invoke" parameter with valueOf, so each name
     * must match the request value exactly.
     */
    private enum FolderActions {
        reArrangeSubFVs, createFolder, updateFolder, getFolder, getFilters, getRules, getListPages, deleteFolder, getSubFVs;
    }

    public void setFvListPageManager(FVListPageManager fvListPageManager) {
        this.fvListPageManager = fvListPageManager;
    }

    public void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
                       Map model) throws Exception {
        String invoke = request.getParameter("invoke");
        // A missing "invoke" throws NullPointerException and an unknown value throws
        // IllegalArgumentException. Both leave handle uncaught.
        FolderActions folderActions = FolderActions.valueOf(invoke);
        switch (folderActions) {
            case reArrangeSubFVs : // 调整子目录顺序
                this.output(reArrangeSubFVs(request), response);
                break;
            case createFolder : // 新建目录
                this.output(createFolder(request), response);
                break;
            case updateFolder : // 更新目录
                this.output(updateFolder(request), response);
                break;
            case getFolder : // 获取目录

                this.output(getFolder(request), response);
                break;
            case getFilters : // 查询目录下的筛选器

                this.output(getFilters(request), response);
                break;
            case getRules : // 查询目录下的规则

                this.output(getRules(request), response);
                break;
            case getListPages : // 查询目录下的自定义页面

                this.output(getListPages(request), response);
                break;
            case deleteFolder : // 删除目录
                this.output(deleteFolder(request), response);
                break;
            case getSubFVs : // 获取子目录
                this.output(getSubFVs(request), response);
                break;
        }
    }

    public String reArrangeSubFVs(HttpServletRequest request) {

        String subFVs = request.getParameter("subFVs");
        String[] subFVArr = new String[0];
        // The value is split only when it contains a comma. "5,3,9" gives three IDs, but a lone
        // "7" or a missing value leaves the array empty, and reArrangeSubFVs is then called with
        // zero IDs.
        if (subFVs != null && subFVs.contains(",")) {
            subFVArr = subFVs.split(",");

        }
        int[] fvids = new int[subFVArr.length];
        for (int i = 0; i < subFVArr.length; i++) {
            // A blank or non-numeric piece throws NumberFormatException, which the E5Exception
            // catch below does not handle. For example, "5,,3" yields an empty middle piece.
            fvids[i] = new Integer(subFVArr[i]);
        }

        try {
            // 调整子目录顺序
            folderManager.reArrangeSubFVs(fvids);
            return "1";
        } catch (E5Exception e) {
            log.error("[FolderController.reArrangeSubFVs]", e);
        }

        return "-1";
    }

    /**
     * 新建目录
     * 
     * @param request
     * @return
     */
    public String createFolder(HttpServletRequest request) {

        try {
            // 上级目录ID
            int parentID = Integer.parseInt(request.getParameter("parentID"));
            // The parent is loaded first because the new folder copies several values from it: the
            // document type, document library, default layout and root ID.
            Folder parentFolder = folderManager.get(parentID);

            // 类型ID
            int docTypeID = parentFolder.getDocTypeID();

            // 新增目录
            Folder folder = new Folder();

            folder.setParentID(parentID);
            folder.setDocTypeID(parentFolder.getDocTypeID());
            folder.setDocLibID(parentFolder.getDocLibID());
            folder.setFVName(request.getParameter("folderName"));

            // 文档保留期限
            int keepDay = getInt(request.getParameter("keepDay"));
            // Zero, negative or missing values inherit the parent's keep days. For example, ""
            // gives 0, so the parent's value is used, while "30" stores 30.
            if (keepDay <= 0) {
                // 设置继承上级
                folder.setKeepDay(parentFolder.getKeepDay());
            } else {
                folder.setKeepDay(keepDay);
            }
            folder.setDefaultLayoutID(parentFolder.getDefaultLayoutID());
            folder.setRootID(parentFolder.getRootID());
            // The new folder sits one level below its parent: a parent at level 2 gives level 3.
            folder.setTreeLevel(parentFolder.getTreeLevel() + 1);

            // 获取同级目录
            FolderView[] subFVs = folderManager.getSubFVs(parentID);

            // The new folder is placed after its existing siblings. With three siblings, treeOrder
            // is 3; with none (null), it is 0.
            folder.setTreeOrder(subFVs == null ? 0 : subFVs.length);

            // 筛选器列表
            List fvFilterList = assembleFvFilters(request, docTypeID, 0);

            // 目录筛选关系实体
            FVFilters[] fvFilters = (FVFilters[]) fvFilterList
                .toArray(new FVFilters[0]);

            // 获取规则
            String ruleIDs = request.getParameter("fvRules");
            FVRules[] fvRules = new FVRules[0];
            // A missing or empty value leaves fvRules as an empty array. "4,8" gives two entries
            // with subIndex 0 and 1, and "4" gives a single entry. No fvID is set on these
            // entries, unlike in updateFolder.
            if (ruleIDs != null && !"".equals(ruleIDs)) {

                String[] fvRuleArr = null;
                if (ruleIDs.contains(",")) {
                    fvRuleArr = ruleIDs.split(",");
                } else {
                    fvRuleArr = new String[1];
                    fvRuleArr[0] = ruleIDs;
                }

                if (fvRuleArr != null) {
                    fvRules = new FVRules[fvRuleArr.length];

                    for (int i = 0; i < fvRuleArr.length; i++) {
                        // A non-numeric rule ID throws NumberFormatException, which the
                        // E5Exception catch does not handle.
                        int ruleID = Integer.parseInt(fvRuleArr[i]);
                        FVRules fvRule = new FVRules();
                        fvRule.setRuleID(ruleID);
                        fvRule.setSubIndex(i);
                        fvRules[i] = fvRule;
                    }
                }
            }

            // 获取自定义列表
            String listPageIDs = request.getParameter("fvListPages");
            // This stays null when fvListPages is missing or empty, so create receives null rather
            // than an empty array.
            int[] listPageIDArr = null;

            if (listPageIDs != null && !"".equals(listPageIDs)) {

                String[] fvListPageArr = null;
                if (listPageIDs.contains(",")) {
                    fvListPageArr = listPageIDs.split(",");
                } else {
                    fvListPageArr = new String[1];
                    fvListPageArr[0] = listPageIDs;
                }

                if (fvListPageArr != null && fvListPageArr.length > 0) {

                    listPageIDArr = new int[fvListPageArr.length];

                    for (int i = 0; i < fvListPageArr.length; i++) {
                        // For example, "2,6" gives {2, 6}. A non-numeric piece throws
                        // NumberFormatException.
                        listPageIDArr[i] = new Integer(fvListPageArr[i]);

                    }
                }
            }

            // 新建目录
            int folderID = folderManager.create(folder, fvRules, fvFilters,
                listPageIDArr);

            // 记录日志
            super.reportInfo(request, "e5dom.Folder.Report.createFolder",
                "e5dom.Folder.Report.createFolderDesc",
                new Object[] { new Integer(folderID) });

            // The new ID is set on the local object after create, so the returned JSON carries it.
            // The other fields are those set above, not values reloaded from storage.
            folder.setFVID(folderID);
            return getJson(new Folder[] { folder });
        } catch (E5Exception e) {

            log.error("[FolderController.CreateFolder]", e);
        }

        return "-1";
    }

    /**
     * 更新目录
     * 
     * @param request
     * @return
     */
    public String updateFolder(HttpServletRequest request) {

        // A missing folderID becomes 0, and the folder with that ID is loaded.
        int folderID = getInt(request.getParameter("folderID"));

        try {
            // The stored folder is loaded so its parent, tree position, library and layout stay
            // unchanged. Only the name, keep days and the associations below are replaced.
            Folder folder = folderManager.get(folderID);

            // 类型ID
            int docTypeID = folder.getDocTypeID();

            folder.setFVName(request.getParameter("folderName"));

            // 文档保留期限
            int keepDay = getInt(request.getParameter("keepDay"));
            // Unlike createFolder, a non-positive or missing keepDay stores 0 here instead of the
            // parent's value.
            if (keepDay > 0) {
                folder.setKeepDay(keepDay);
            } else {
                folder.setKeepDay(0);
            }

            // 筛选器组合
            List fvFilterList = assembleFvFilters(request, docTypeID, folderID);
            FVFilters[] fvFilters = (FVFilters[]) fvFilterList
                .toArray(new FVFilters[0]);

            // 规则
            String ruleIDs = request.getParameter("fvRules");
            FVRules[] fvRules = new FVRules[0];
            if (ruleIDs != null && !"".equals(ruleIDs)) {
                String[] fvRuleArr = null;
                if (ruleIDs.contains(",")) {
                    fvRuleArr = ruleIDs.split(",");
                } else {

                    fvRuleArr = new String[1];
                    fvRuleArr[0] = ruleIDs;
                }

                if (fvRuleArr != null) {

                    fvRules = new FVRules[fvRuleArr.length];
                    for (int i = 0; i < fvRuleArr.length; i++) {
                        int ruleID = Integer.parseInt(fvRuleArr[i]);
                        FVRules fvRule = new FVRules();
                        fvRule.setRuleID(ruleID);
                        fvRule.setSubIndex(i);
                        // Here each rule is tied to the existing folder, which createFolder cannot
                        // do before the ID exists.
                        fvRule.setFvID(folderID);
                        fvRules[i] = fvRule;
                    }
                }
            }

            // 自定义列表
            String listPageIDs = request.getParameter("fvListPages");
            int[] listPageIDArr = null;
            if (listPageIDs != null && !"".equals(listPageIDs)) {
                String[] fvListPageArr = null;
                if (listPageIDs.contains(",")) {
                    fvListPageArr = listPageIDs.split(",");
                } else {
                    fvListPageArr = new String[1];
                    fvListPageArr[0] = listPageIDs;
                }

                if (fvListPageArr != null && fvListPageArr.length > 0) {
                    listPageIDArr = new int[fvListPageArr.length];
                    for (int i = 0; i < fvListPageArr.length; i++) {
                        listPageIDArr[i] = new Integer(fvListPageArr[i]);

                    }
                }
            }

            // 更新
            folderManager.update(folder, fvRules, fvFilters, listPageIDArr);

            // 记录日志
            super.reportInfo(request, "e5dom.Folder.Report.updateFolder",
                "e5dom.Folder.Report.updateFolderDesc",
                new Object[] { new Integer(folder.getFVID()) });

            // The returned JSON reflects the in-memory object after the changes above.
            return getJson(new Folder[] { folder });
        } catch (E5Exception e) {
            log.error("[FolderController.updateFolder]", e);
        }

        return "-1";
    }

    /**
     * 组合筛选器
     * 
     * @param request
     * @param docTypeID
     * @param folderID
     * @return
     */
    public List assembleFvFilters(HttpServletRequest request, int docTypeID,
                                  int folderID) {

        // fvFilters holds comma-separated groups, and each group is either one filter ID or IDs
        // joined by "-". A group's position becomes defaultFlag, and an ID's position within its
        // group becomes index. For example, "3-5,7" gives filter 3 (flag 0, index 0), filter 5
        // (flag 0, index 1) and filter 7 (flag 1, index 0).
        List fvFilterList = new ArrayList();

        String filterIDStr = request.getParameter("fvFilters");

        // 筛选器ID
        String[] filterIDs = null;

        // If the fvFilters parameter is missing, this call throws NullPointerException, which
        // neither createFolder nor updateFolder catches. The parameter must be present, even if
        // empty.
        if (filterIDStr.contains(",")) {
            filterIDs = filterIDStr.split(",");
        } else {
            filterIDs = new String[1];
            filterIDs[0] = filterIDStr;
        }

        // 按逗号分割filters内容及索引
        if (filterIDs != null && !"".equals(filterIDStr)) {

            for (int i = 0; i < filterIDs.length; i++) {

                // An empty group, such as the middle of "3,,7", falls to the else branch, where
                // parseInt("") throws NumberFormatException.
                if (filterIDs[i] != null && !"".equals(filterIDs[i])
                    && filterIDs[i].contains("-")) {

                    // A leading "-", as in "-5", produces an empty first piece, and parseInt then
                    // throws on it.
                    String[] filters = filterIDs[i].split("-");

                    for (int j = 0; j < filters.length; j++) {

                        int filterId = Integer.parseInt(filters[j]);

                        FVFilters fvFilter = new FVFilters();
                        fvFilter.setDefaultFlag(i);
                        fvFilter.setDocTypeID(docTypeID);
                        fvFilter.setFilterID(filterId);
                        fvFilter.setIndex(j);
                        fvFilter.setFvID(folderID);
                        fvFilterList.add(fvFilter);
                    }

                } else {
                    int filterId = Integer.parseInt(filterIDs[i]);

                    FVFilters fvFilter = new FVFilters();
                    fvFilter.setDefaultFlag(i);
                    fvFilter.setDocTypeID(docTypeID);
                    fvFilter.setFilterID(filterId);
                    fvFilter.setIndex(0);
                    fvFilter.setFvID(folderID);

                    fvFilterList.add(fvFilter);
                }
            }
        }

        return fvFilterList;
    }

    /**
     * 查询目录
     * 
     * @param request
     * @return
     */
    public String getFolder(HttpServletRequest request) {

        int fvid = getInt(request.getParameter("fvid"));

        Folder[] folders = new Folder[1];
        try {

            folders[0] = folderManager.get(fvid);

            return getJson(folders);

        } catch (E5Exception e) {
            log.error("[FolderController.getFolder]", e);

        }

        return "-1";
    }

    /**
     * 查询目录下的筛选器(包括默认筛选器)
     * 
     * @param request
     * @return
     */
    public String getFilters(HttpServletRequest request) {

        int fvid = getInt(request.getParameter("fvid"));
        List<Filter[]> filterList = null;
        try {

            // Each list entry is an array of filters, so the JSON is nested. Two entries give
            // [[...],[...]].
            filterList = folderManager.getFilters(fvid);
            Filter[][] filters = filterList
                .toArray(new Filter[0][0]);

            return getJson(filters);
        } catch (E5Exception e) {
            log.error("[FolderController.getFilters]", e);
        }

        return "-1";
    }

    /**
     * 查询目录下的规则
     * 
     * @param request
     * @return
     */
    public String getRules(HttpServletRequest request) {

        int fvid = getInt(request.getParameter("fvid"));
        Rule[] rules = DomUtils.EMPTY_RULE_ARRAY;

        try {
            rules = folderManager.getRules(fvid);
            return getJson(rules);
        } catch (E5Exception e) {
            log.error("[FolderController.getRules]", e);
        }

        return "-1";
    }

    /**
     * 查询目录下的自定义列表
     * 
     * @param request
     * @return
     */
    public String getListPages(HttpServletRequest request) {

        int fvid = getInt(request.getParameter("fvid"));

        ListPage[] listPages = new ListPage[0];
        try {
            // This is the only handler that uses fvListPageManager instead of folderManager.
            listPages = fvListPageManager.get(fvid);
            return getJson(listPages);

        } catch (E5Exception e) {
            log.error("[FolderController.getListPages]", e);
        }
        return "-1";
    }

    /**
     * 删除目录
     * 
     * @param request
     * @return
     */
    public String deleteFolder(HttpServletRequest request) {

        int fvid = getInt(request.getParameter("fvid"));

        if (log.isInfoEnabled()) {
            log.info("deleteFolder(int fvid=" + fvid + ") - start");
        }

        // If deleting the folder fails, the method returns "-1" before the permission cleanup
        // runs.
        try {
            folderManager.delete(fvid);

            super.reportInfo(request, "e5dom.Folder.Report.deleteFolder",
                "e5dom.Folder.Report.deleteFolderDesc",
                new Object[] { new Integer(fvid) });

            if (log.isInfoEnabled()) {
                log.info("deleteFolder(int) - end");
            }

        } catch (E5Exception e) {

            log.error("[FolderController.deleteFolder]", e);

            return "-1";

        }

        try {
            // The manager is fetched from Context on each call. Any exception during permission
            // cleanup gives "-1", even though the folder has already been deleted.
            FVPermissionManager fvPermissionManager = Context
                .getBean(FVPermissionManager.class);
            fvPermissionManager.deleteFolder(fvid);
            return "1";
        } catch (Exception e) {
            log.error(
                "[FolderController.deleteFolder] when delete permission.fvid="
                    + fvid, e);
        }

        return "-1";
    }

    /**
     * 查询子目录
     * 
     * @param request
     * @return
     */
    public String getSubFVs(HttpServletRequest request) {

        // A missing parentID becomes 0, so the children of ID 0 are listed.
        int parentID = getInt(request.getParameter("parentID"));
        FolderView[] ret = DomUtils.EMPTY_FV_ARRAY;

        try {
            ret = folderManager.getSubFVs(parentID);
            return getJson(ret);

        } catch (E5Exception e) {
            log.error("[FolderController.getSubFVs]", e);
        }

        return "-1";
    }

    /*****************************************************
     * 
     * 获取int值
     * 
     * @param value
     *        String
     * @return int
     */
    private int getInt(String value) {
        // Null or "" maps to 0, for example "" gives 0 and "15" gives 15. Non-numeric text throws
        // NumberFormatException.
        return new Integer(value != null && !"".equals(value) ? value : "0");
    }

    private String getJson(Object[] objects) {
        // json-lib serializes each element's bean properties into one JSON array string. Nested
        // arrays, such as Filter[][], become nested JSON arrays.
        return JSONArray.fromObject(objects).toString();
    }

}
