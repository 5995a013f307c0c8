/*
 * Runs system-log deletes and paged queries through Hibernate. Each static method opens a session
 * from a new BaseDAO and closes it in a finally block. query applies the form's filters to a
 * Criteria, counts the matching rows, clamps page size and page number, and writes those values
 * back into the form. It then fetches the page newest first. Time bounds are strings compared
 * against finishTime, and an express-query code can overwrite them with today, this week or this
 * month before filtering.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.sys.SysLog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class SysLogService
{

    public SysLogService()
    {
    }

    /**
     * Page sizes below 25 are raised to 25, and sizes above 500 are cut to 500.
     */
    public static final int DEFAULT_PAGESIZE = 25;
    public static final int MAX_PAGESIZE = 500;
    /**
     * Shared list returned whenever no page exists to fetch.
     */
    private static final ArrayList EMPTY_LIST = new ArrayList(0);
    private static final String DELETE_HQL_PREFIX = "delete from SysLog where finishTime ";

    public static int delete(String beginTime, String endTime)
    {
        boolean beginValid = isValid(beginTime);
        boolean endValid = isValid(endTime);
        // With neither bound usable, no session is opened and 0 is returned.
        if(!beginValid && !endValid)
            return 0;
        BaseDAO dao = new BaseDAO();
        Session sess = dao.getSession();
        Transaction t = null;
        Query query = null;
        StringBuffer hql = new StringBuffer(DELETE_HQL_PREFIX);
        try
        {
            t = sess.beginTransaction();
            // Two bounds give an inclusive between, and one bound gives an inclusive >= or <=,
            // unlike the strict gt and lt used by addFilter.
            if(beginValid && endValid)
            {
                hql.append("between ? and ?");
                query = sess.createQuery(hql.toString());
                query.setString(0, beginTime);
                query.setString(1, endTime);
            } else
            if(beginValid && !endValid)
            {
                hql.append(">= ?");
                query = sess.createQuery(hql.toString());
                query.setString(0, beginTime);
            } else
            if(!beginValid && endValid)
            {
                hql.append("<= ?");
                query = sess.createQuery(hql.toString());
                query.setString(0, endTime);
            }
            // One of the three branches has run here, since at least one bound is valid.
            int i = query.executeUpdate();
            t.commit();
            return i;
        }
        finally
        {
            // If the update or the commit threw, the open transaction is rolled back before the
            // session is closed.
            if(t != null && !t.wasCommitted())
                t.rollback();
            dao.closeSession(sess);
        }
    }

    public static List query(SysLogForm formBean)
    {
        BaseDAO dao = new BaseDAO();
        Session ss = dao.getSession();
        try
        {
            Criteria ct = ss.createCriteria(SysLog.class);
            addFilter(ct, formBean);
            // The same Criteria first counts rows through a row-count projection, then has the
            // projection cleared to fetch entities.
            ct.setProjection(Projections.rowCount());
            long totalCnt = ((Long)ct.uniqueResult()).longValue();
            int pageSize = validatePageSize(formBean.getPageSize());
            // E.g. 60 rows at 25 per page give ceil(2.4) = 3 pages. A requested page 5 becomes 3,
            // so the fetch starts at row 50 and returns the last 10 rows.
            int totalPageCnt = (int)Math.ceil((double)totalCnt / pageSize);
            int pageNo = validatePageNo(totalPageCnt, formBean.getPageNo());
            formBean.setPageNo(pageNo);
            formBean.setPageSize(pageSize);
            formBean.setTotalPageCnt(totalPageCnt);
            formBean.setTotalCnt((int)totalCnt);
            // Zero matches leave pageNo at 0 and skip the fetch.
            if(totalPageCnt == 0)
                return EMPTY_LIST;
            int beginNo = (pageNo - 1) * pageSize;
            ct.setProjection(null);
            ct.setFirstResult(beginNo);
            ct.setMaxResults(pageSize);
            ct.addOrder(Order.desc("finishTime"));
            return ct.list();
        }
        finally
        {
            dao.closeSession(ss);
        }
    }

    private static void addFilter(Criteria ct, SysLogForm formBean)
    {
        // The express query may overwrite the form's begin and end times, so the form afterwards
        // shows the range actually used.
        if(formBean.isExpressQueryEnabled())
            processExpressQuery(formBean);
        boolean beginValid = isValid(formBean.getBeginTime());
        boolean endValid = isValid(formBean.getEndTime());
        if(beginValid && endValid)
            ct.add(Expression.between("finishTime", formBean.getBeginTime(), formBean.getEndTime()));
        else
        if(beginValid)
            ct.add(Expression.gt("finishTime", formBean.getBeginTime()));
        else
        if(endValid)
            ct.add(Expression.lt("finishTime", formBean.getEndTime()));
        // Absent or unknown type codes give null, which adds no type filter.
        String logType = transLogType(formBean.getLogType());
        if(isValid(logType))
            ct.add(Expression.eq("logType", logType));
        // Text fields are substring matches, wrapped in % on both sides.
        if(isValid(formBean.getOperator()))
            ct.add(Expression.like("operator", (new StringBuilder()).append("%").append(formBean.getOperator()).append("%").toString()));
        if(isValid(formBean.getOperation()))
            ct.add(Expression.like("operation", (new StringBuilder()).append("%").append(formBean.getOperation()).append("%").toString()));
        if(isValid(formBean.getUserHost()))
            ct.add(Expression.like("userHost", (new StringBuilder()).append("%").append(formBean.getUserHost()).append("%").toString()));
        if(isValid(formBean.getAppDescription()))
            ct.add(Expression.like("appDescription", (new StringBuilder()).append("%").append(formBean.getAppDescription()).append("%").toString()));
        // msgOperator picks equal (1), not equal (2), contains (3) or not contains (4) on
        // description; any other value adds nothing.
        if(isValid(formBean.getMsgValue()))
            switch(formBean.getMsgOperator())
            {
            default:
                break;

            case 1:
                ct.add(Expression.eq("description", formBean.getMsgValue()));
                break;

            case 2:
                ct.add(Expression.ne("description", formBean.getMsgValue()));
                break;

            case 3:
                ct.add(Expression.like("description", (new StringBuilder()).append("%").append(formBean.getMsgValue()).append("%").toString()));
                break;

            case 4:
                ct.add(Expression.not(Expression.like("description", (new StringBuilder()).append("%").append(formBean.getMsgValue()).append("%").toString())));
                break;
            }
    }

    private static boolean isValid(String s)
    {
        // Blank or whitespace-only strings count as absent.
        return s != null && !"".equals(s.trim());
    }

    private static int validatePageSize(int pageSize)
    {
        if(pageSize < DEFAULT_PAGESIZE)
            return DEFAULT_PAGESIZE;
        if(pageSize > MAX_PAGESIZE)
            return MAX_PAGESIZE;
        else
            return pageSize;
    }

    private static int validatePageNo(int totalPageCnt, int pageNo)
    {
        // With 0 or 1 pages, the page number becomes that count, whatever was requested.
        if(totalPageCnt <= 1)
            return totalPageCnt;
        if(pageNo < 1)
            return 1;
        // Otherwise the requested page is clamped into 1..totalPageCnt.
        return pageNo <= totalPageCnt ? pageNo : totalPageCnt;
    }

    private static String transLogType(String pageValue)
    {
        // Maps page codes 1 to 4 onto the values compared with logType; anything else yields null.
        if("1".equals(pageValue))
            return "\u4FE1\u606F";
        if("2".equals(pageValue))
            return "\u9519\u8BEF";
        if("3".equals(pageValue))
            return "\u8BB0\u5F55";
        return !"4".equals(pageValue) ? null : "\u64CD\u4F5C";
    }

    private static void processExpressQuery(SysLogForm formBean)
    {
        // Codes 1, 2 and 3 set a range that starts today, on this week's Monday or on the month's
        // first day, and runs through the end of today. The bounds are written as yyyy-mm-dd
        // 00:00:00.000 and yyyy-mm-dd 23:59:59.999. Code 4 clears both bounds, and any other code
        // leaves them unchanged.
        int type = formBean.getExpressQuery();
        switch(type)
        {
        case 1:
            String day = today();
            formBean.setBeginTime((new StringBuilder()).append(day).append(" 00:00:00.000").toString());
            formBean.setEndTime((new StringBuilder()).append(day).append(" 23:59:59.999").toString());
            break;

        case 2:
            formBean.setBeginTime((new StringBuilder()).append(firstDayOfThisWeek()).append(" 00:00:00.000").toString());
            formBean.setEndTime((new StringBuilder()).append(today()).append(" 23:59:59.999").toString());
            break;

        case 3:
            formBean.setBeginTime((new StringBuilder()).append(firstDayOfThisMonth()).append(" 00:00:00.000").toString());
            formBean.setEndTime((new StringBuilder()).append(today()).append(" 23:59:59.999").toString());
            break;

        case 4:
            formBean.setBeginTime(null);
            formBean.setEndTime(null);
            break;
        }
    }

    private static String firstDayOfThisWeek()
    {
        Calendar cal = Calendar.getInstance();
        // Weeks are taken to start on Monday, and the day is set to that Monday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // java.sql.Date.toString gives the yyyy-mm-dd form that the range strings are built on.
        return (new Date(cal.getTimeInMillis())).toString();
    }

    private static String today()
    {
        return (new Date(System.currentTimeMillis())).toString();
    }

    private static String firstDayOfThisMonth()
    {
        Calendar cal = Calendar.getInstance();
        // Day 1 of the current month, keeping the current year and month.
        cal.set(Calendar.DATE, 1);
        return (new Date(cal.getTimeInMillis())).toString();
    }
}
