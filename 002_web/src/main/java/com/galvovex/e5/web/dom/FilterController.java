/*
 * Routes a filter request to one of five handlers, picked by the "invoke" parameter, and passes
 * each handler's string result to the inherited output method. The read handlers query the
 * injected FilterManager and return filters as a JSON array. The create, delete and update
 * handlers change a filter, report the action with reportInfo, and return "1". When the manager
 * throws E5Exception, a handler logs it and returns "-1". setFilterManager must run before handle,
 * because every handler uses the manager without checking it.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.FilterManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

/*****************************************************************
 *
 * 筛选器管理
 */
public class FilterController extends BaseController {

    // 筛选器读取
    private FilterManager filterManager;

    // 请求动作
    private enum FilterActions {

        // 获得筛选器集合
        getFilters,

        // 获得一个筛选器
        getFilter,

        // 新建筛选器
        createFilter,

        // 删除筛选器
        deleteFilter,

        // 更新筛选器
        updateFilter
    }

    /******************************
     * IOC setter
     ******************************/

    // 筛选器读取
    public void setFilterManager(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    /**
     * 默认调用方法
     **/
    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
                       Map model) throws Exception {

        // If "invoke" is missing, valueOf throws NullPointerException. An unknown or wrongly cased
        // value throws IllegalArgumentException. Neither is caught here, so both leave handle,
        // which declares throws Exception.
        String invoke = request.getParameter("invoke");

        FilterActions filterActions = FilterActions.valueOf(invoke);

        // Each case writes its handler's string through the inherited output. A new constant
        // without a case here would write nothing.
        switch (filterActions) {
            case getFilters :
                this.output(getFilters(request), response);
                break;
            case getFilter :
                this.output(getFilter(request), response);
                break;
            case createFilter :
                this.output(createFilter(request), response);
                break;
            case deleteFilter :
                this.output(deleteFilter(request), response);
                break;
            case updateFilter :
                this.output(updateFilter(request), response);
                break;
        }

    }

    /**
     * 获得文档类型下的所有筛选器
     *
     * @param request
     * @return
     */
    public String getFilters(HttpServletRequest request) {

        // A missing or empty docTypeID becomes 0 through getInt, so the query still runs, with
        // type 0.
        int docTypeID = getInt(request.getParameter("docTypeID"));
        Filter[] ret = DomUtils.EMPTY_FILTER_ARAAY;

        try {
            ret = filterManager.getByTypeID(docTypeID);
            // A type with two filters produces a two-element JSON array of filter objects.
            return getJson(ret);

        } catch (E5Exception e) {
            log.error("[FilterController.getFilters]", e);
        }

        // This line is reached only when getByTypeID throws E5Exception.
        return "-1";
    }

    /**
     * 获得某个筛选器
     *
     * @param request
     * @return
     */
    public String getFilter(HttpServletRequest request) {

        int filterID = getInt(request.getParameter("filterID"));
        try {
            Filter filter = filterManager.get(filterID);
            // The folder views are read with a separate call and attached to the filter before it
            // is serialized, so the JSON for the filter includes them.
            FolderView[] fvs = filterManager.getFolderViews(filterID);
            filter.setFvs(fvs);
            // The filter is wrapped in a one-element array so the client gets the same array shape
            // as getFilters.
            return getJson(new Filter[] { filter });

        } catch (E5Exception e) {
            log.error("[FilterController.getFilter]", e);
        }

        return "-1";
    }

    /**
     * 新建一个筛选器
     *
     * @param request
     * @return
     */
    public String createFilter(HttpServletRequest request) {

        // No filter ID is set on the new object; only the name, description, formula and document
        // type come from the request.
        Filter filter = new Filter();
        filter.setFilterName(request.getParameter("filterName"));
        filter.setDescription(request.getParameter("description"));
        filter.setFormula(request.getParameter("formula"));
        // A missing docTypeID becomes 0 here, the same as in getFilters.
        filter.setDocTypeID(getInt(request.getParameter("docTypeID")));

        try {

            // 添加
            filterManager.create(filter);

            // 系统日志
            super.reportInfo(request, "e5dom.Filter.Report.createFilter",
                "e5dom.Filter.Report.createFilterDesc",
                new Object[] { request.getParameter("filterName") });

            // "1" is returned only after both create and reportInfo finish without an E5Exception.
            return "1";

        } catch (E5Exception e) {
            log.error("[FilterController.createFilter]", e);

        }

        return "-1";
    }

    /**
     * 删除一个筛选器
     *
     * @param request
     * @return
     */
    public String deleteFilter(HttpServletRequest request) {

        // A missing filterID becomes 0, and delete is called with 0.
        int filterID = getInt(request.getParameter("filterID"));
        try {

            // 删除
            filterManager.delete(filterID);

            // 系统日志
            super.reportInfo(request, "e5dom.Filter.Report.deleteFilter",
                "e5dom.Filter.Report.deleteFilterDesc",
                new Object[] { new Integer(filterID) });

            return "1";
        } catch (E5Exception e) {
            log.error("[FilterController.deleteFilter]", e);
        }

        return "-1";
    }

    /**
     * 更新一个筛选器
     *
     * @param request
     * @return String
     */
    public String updateFilter(HttpServletRequest request) {

        int filterID = getInt(request.getParameter("filterID"));
        try {
            // The stored filter is loaded first, so its ID, document type and any other stored
            // fields keep their values. Only the description, name and formula are overwritten
            // from the request.
            Filter filter = filterManager.get(filterID);
            filter.setDescription(request.getParameter("description"));
            filter.setFilterName(request.getParameter("filterName"));
            filter.setFormula(request.getParameter("formula"));

            // 修改
            filterManager.update(filter);

            // 系统日志
            super.reportInfo(request, "e5dom.Filter.Report.updateFilter",
                "e5dom.Filter.Report.updateFilterDesc",
                new Object[] { new Integer(filterID) });

            // This handler catches Exception rather than only E5Exception. A runtime failure, such
            // as a null returned by get and then dereferenced, therefore also gives "-1".
            return "1";
        } catch (Exception e) {
            log.error("[FilterController.updateFilter]", e);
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
        // Null or "" maps to "0"; any other value is parsed. For example "12" gives 12 and ""
        // gives 0, while "abc" or a value outside the int range throws NumberFormatException.
        return new Integer(value != null && !"".equals(value) ? value : "0");
    }

    private String getJson(Object[] objects) {
        // json-lib turns each element into a JSON object built from its bean properties. An empty
        // array gives "[]".
        return JSONArray.fromObject(objects).toString();
    }

}
