/*
 * Lists the triggers of one job and deletes a trigger by id.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.scheduler.db.SysTriggerManager;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

/**
 *  触发器管理类
 *
 */
public class SysTriggerController extends BaseListController
{	
	private SysTriggerManager sysTriggerManager = null;


	public void deleteAction(ControllerContext context, String id)
            throws Exception
    {
        // The id must be numeric, or parseInt throws NumberFormatException.
        sysTriggerManager.deleteTrigger(Integer.parseInt(id));
        
    }

	public Object[] listAction(ControllerContext context) throws Exception
	{
		// jobID is required and must be numeric, or parseInt throws; it is stored in the model
		// under jobID beside the returned triggers.
		int id = Integer.parseInt(context.getRequest().getParameter("jobID"));
        this.saveModel(context, "jobID", new Integer(id));
        return sysTriggerManager.getTriggersByJob(id);
	}
	
	public void setSysTriggerManager(SysTriggerManager sysTriggerManager)
	{
		this.sysTriggerManager = sysTriggerManager;
	}
}
