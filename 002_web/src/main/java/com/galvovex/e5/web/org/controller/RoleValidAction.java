/*
 * Builds the edit form for a user-role record, showing its daily time window and which weekdays
 * and month dates are checked. It loads the record for the UserID and RoleID request parameters,
 * or creates a defaulted new one. handleRequest calls getIntervalBean for the start and end times,
 * getWeekBean seven times and getDateBean thirty-one times, and all of them read the same
 * timeValue bits. The manager, logger, view name and bundle name come in through setters and must
 * be set before a request arrives.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RoleValidAction extends DelegateBase
{
	
    
    private RoleManager   roleMgr = null;

    private Log     logger = null;

    private String formView = "";

    /**
     * Base name of the ResourceBundle that getWeekBean reads the "week.1" to "week.7" day names
     * from.
     */
    private String weekSource = "";
    
    public void setWeekSource(String weekSource) {
		this.weekSource = weekSource;
	}

	public RoleValidAction()
    {
    }

	public ModelAndView handleRequest(HttpServletRequest request,HttpServletResponse response)
	{
		// The parameters are read before the try, but "invoke" is compared inside it, so a missing
		// invoke ends in the generic catch and the error view.
		int userID = StringValueUtils.getInt(request.getParameter( "UserID" ));
		int roleID = StringValueUtils.getInt(request.getParameter( "RoleID" ));
		String invoke = request.getParameter( "invoke" );
		String opType = request.getParameter( "OpType" );
		String strTreeid = request.getParameter( "treeid" );
		
		UserRole userRole = null;
		Map urolmap = new HashMap();
		
		try
		{
			
			// For updateUserRole nothing is loaded and null is returned in place of a view.
			if(invoke.equals("updateUserRole"))
				return null;
			
			
			// Fallbacks used when there is no record or its times are null: no days checked and a
			// 00:00 to 23:59 window.
			int timeValue = 0 ;
			String startMoment = "00:00";
			String endMoment = "23:59";
			userRole = roleMgr.getUserRole( userID,roleID );
			if (userRole!=null)
			{
				timeValue = userRole.getTimeValue();
				if (userRole.getStartTime()!=null)
					startMoment = userRole.getStartTime();
				if (userRole.getEndTime()!=null)
					endMoment = userRole.getEndTime();
			}
			else
			{
				// FormBeanMgr fills the new record, but timeValue and the times keep the local
				// defaults above, so the page shows no checked days and 00:00 to 23:59.
				userRole = new UserRole();
				FormBeanMgr.setDefaultRoleValid(userRole);
				
			}
			
			urolmap.put( "treeid", strTreeid);
			urolmap.put( "userrole", userRole);
			urolmap.put( "opType", opType);
			
			IntervalBean intervalBean = getIntervalBean(startMoment,endMoment);
			urolmap.put( "interval" , intervalBean);
			
			List weekList = new ArrayList();
			List monthList = new ArrayList();
			
			
			// Bit i of timeValue (j = 2^i) marks weekday i+1. For example, timeValue 5 (binary
			// 101) checks days 1 and 3.
			int j=1;
			
			for(int i =0 ; i < 7 ; i++)
			{
				boolean bChecked = false;					
				if ((timeValue&j) > 0)
				{
					bChecked = true;
				}
				WeekBean weekBean = getWeekBean(bChecked,i+1);
				weekList.add(weekBean);
				j = j*2;
			}
			
			// The month loop starts again at bit 0, so date n reads the same bit as weekday n.
			// Bits 0 to 30 cover dates 1 to 31.
			j=1;
			
			for(int i =0 ; i < 31 ; i++)
			{
				boolean bChecked = false;					
				if ((timeValue&j) > 0)
				{
					bChecked = true;
				}
				WeekBean weekBean = getDateBean(bChecked,i+1);
				monthList.add(weekBean);
				j = j*2;
			}			

			urolmap.put( "weeklist", weekList);
			urolmap.put( "monthlist", monthList);
			

		}
		catch(E5Exception ex)
		{
			logger.error("invoke:[RoleValidAction]",ex);
			return getErrorModelView( "role.valid.form",ex.getMessage() );
		}
		catch(Exception ex)
		{
			logger.error("invoke:[RoleValidAction]",ex);
			return getErrorModelView( "role.valid.form",ex.getMessage() );
		}
		
		// On success the view gets one map under userrolelist, with the keys treeid, userrole,
		// opType, interval, weeklist and monthlist.
		return new ModelAndView( formView, "userrolelist",urolmap );
	}
		
	private WeekBean getWeekBean(boolean bCheck,int nDay) 
	{
		// The bundle is looked up on each of the seven calls. A missing bundle or key throws
		// MissingResourceException, which the generic catch in handleRequest turns into the error
		// view.
		ResourceBundle resBndl = ResourceBundle.getBundle( weekSource, Context.getLocale());
		
		WeekBean weekBean = new WeekBean();
		weekBean.setDayValue( new Integer(nDay));
		if(resBndl!=null)
			weekBean.setDayName( resBndl.getString( "week." + String.valueOf(nDay) ));
		
		if(bCheck)
		{
			weekBean.setCheckStatus( "1" );
		}
		else
		{
			weekBean.setCheckStatus( "0" );
		}
		
		return weekBean;
	}
	
	private WeekBean getDateBean(boolean bCheck,int nDay) 
	{
		// Month dates reuse WeekBean, and the date number itself is the display name.
		WeekBean weekBean = new WeekBean();
		weekBean.setDayValue( new Integer(nDay));
		weekBean.setDayName( String.valueOf(nDay) );
		
		if(bCheck)
		{
			weekBean.setCheckStatus( "1" );
		}
		else
		{
			weekBean.setCheckStatus( "0" );
		}
		
		return weekBean;
	}
	
	
	/**
	 * Splits each "HH:MM" string at the first colon. A string with no colon leaves that side of
	 * the bean at its defaults.
	 */
	private IntervalBean getIntervalBean(String startTime,String endTime){
		IntervalBean intervalBean = new IntervalBean();

		int nHour,nMinute;
		boolean isWholday = false;
		
		int startpos = startTime.indexOf( ':' );
		//starTime
		if (startpos!=-1)
		{
			// A parse error is swallowed after any setter that already ran, so "08:3x" keeps hour
			// 8 but leaves the start minute unset.
			try
			{
				nHour   = Integer.valueOf(startTime.substring( 0,startpos ));
				intervalBean.setStartMomentHour( nHour );
				nMinute = Integer.valueOf(startTime.substring( startpos+1 ));
				intervalBean.setStartMomentMinute( nMinute );	
				// Whole day is set only when both the start and the end are 00:00. With the
				// default end of 23:59, setWholeDay is never called.
				if ((nHour==0) && (nMinute == 0))
					isWholday = true;
			}
			catch(Exception ex )
			{
				//Keep the default value.
			}
		}
		
		//endTime
		startpos = endTime.indexOf( ':' );
		if (startpos!=-1)
		{
			try
			{
				nHour   = Integer.valueOf(endTime.substring( 0,startpos ));
				intervalBean.setEndMomentHour( nHour );
				nMinute = Integer.valueOf(endTime.substring( startpos+1 ));
				intervalBean.setEndMomentMinute( nMinute );	
				
				if ((nHour == 0) && (nMinute == 0))
					intervalBean.setWholeDay( isWholday );
			}
			catch(Exception ex )
			{
				//Keep the default value.
			}
		}
		
		return intervalBean;
	}
	
    
    public void setFormView(String formView)
    {
        this.formView = formView;
    }

    public void setLogger(Log logger)
    {
        this.logger = logger;
    }
    

    public void setRoleMgr(RoleManager roleMgr)
    {
        this.roleMgr = roleMgr;
    }
	
}
