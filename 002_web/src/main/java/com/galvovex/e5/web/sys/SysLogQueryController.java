/*
 * Serves the system-log page. The request is bound into a SysLogForm, an optional delete runs
 * first, and SysLogService.query then fills the model with one page of results. The form also goes
 * into the model, with its paging fields as corrected by the query. A delete that removes rows is
 * itself recorded as a SysLog entry naming the admin user and host.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.sys.SysLog;
import com.galvovex.e5.sys.SysLogRecorder;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统日志查询服务
 * 该类提供对日志记录的查询和删除服务。
 */
public class SysLogQueryController extends BaseController
{

    public SysLogQueryController()
    {
    }

    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model)
        throws Exception
    {
        //处理删除服务
        SysLogForm formBean = bind(request);
        // Deletion runs before the query, so the returned page already lacks the removed rows.
        if("delete".equals(request.getParameter("action")))
            processDelete(request, formBean);
        List result = SysLogService.query(formBean);
        model.put("result", result);
        model.put("formBean", formBean);
    }

    private void processDelete(HttpServletRequest request, SysLogForm formBean)
    {
        String bt = formBean.getBeginTime();
        String et = formBean.getEndTime();
        // The count is the number of rows deleted; it is also 0 when neither bound was usable.
        int cnt = SysLogService.delete(bt, et);
        if(cnt > 0)
        {
            // The description combines the begin time, the end time and the deleted count.
            String msg = new StringBuffer().append("\u5F00\u59CB\u65F6\u95F4\uFF1A").append(bt).append(", \u7ED3\u675F\u65F6\u95F4\uFF1A").append(et).append(", ").append("\u5171\u5220\u9664").append(cnt).append("\u6761").toString();
            SysLog sysLog = new SysLog();
            sysLog.setDescription(msg);
            sysLog.setOperation("\u6E05\u7406\u7CFB\u7EDF\u8BB0\u5F55");
            SysUser user = getAdminUser(request);
            // Without an admin user the entry is recorded with no operator or host.
            if(user != null)
            {
                sysLog.setOperator(user.getUserName());
                sysLog.setUserHost(user.getIp());
            }
            // makeDBInsertable is called before the record is handed to SysLogRecorder.
            sysLog.makeDBInsertable();
            SysLogRecorder.info(sysLog);
        }
        // Clearing the range keeps the deleted bounds from becoming the time filter of the query
        // that follows.
        formBean.setBeginTime(null);
        formBean.setEndTime(null);
    }

    private SysLogForm bind(HttpServletRequest request)
    {
        String logType = request.getParameter("logType");
        String beginTime = request.getParameter("beginTime");
        String endTime = request.getParameter("endTime");
        String operator = request.getParameter("operator");
        String operation = request.getParameter("operation");
        String userHost = request.getParameter("userHost");
        String appDescription = request.getParameter("appDescription");
        // msgOperator defaults to 1, an exact match on description.
        int msgOperator = getInt(request, "msgOperator", 1);
        String msgValue = request.getParameter("msgValue");
        int expressQuery = getInt(request, "expressQuery", 0);
        // When no time bound is given, express query 1 is forced, so the page opens on today's
        // records.
        if(beginTime == null && endTime == null)
            expressQuery = 1;
        // logType 0 maps to no type filter in SysLogService.
        if(logType == null)
            logType = "0";
        // The default page size of 1 is raised to 25 by SysLogService.validatePageSize.
        int pageSize = getInt(request, "pageSize", 1);
        int pageNo = getInt(request, "pageNo", 1);
        SysLogForm formBean = new SysLogForm();
        formBean.setLogType(logType);
        formBean.setBeginTime(beginTime);
        formBean.setEndTime(endTime);
        formBean.setOperator(operator);
        formBean.setOperation(operation);
        formBean.setUserHost(userHost);
        formBean.setAppDescription(appDescription);
        formBean.setMsgOperator(msgOperator);
        formBean.setMsgValue(msgValue);
        formBean.setExpressQuery(expressQuery);
        formBean.setPageSize(pageSize);
        formBean.setPageNo(pageNo);
        return formBean;
    }
}
