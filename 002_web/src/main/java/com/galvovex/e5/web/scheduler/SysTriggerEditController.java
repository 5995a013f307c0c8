/*
 * Edits scheduler triggers bound into SysTrigger objects. Every action first puts the scheduler
 * server list into the request via SchHelper. saveAction checks the cron expression with Quartz's
 * CronExpression before creating or updating the trigger through SysTriggerManager.
 */
package com.galvovex.e5.web.scheduler;

import com.galvovex.e5.scheduler.db.SysTrigger;
import com.galvovex.e5.scheduler.db.SysTriggerManager;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;

import java.text.ParseException;

import org.quartz.CronExpression;

/**
 *  计划任务调度器编辑类
 * @see com.galvovex.e5.web.BaseEditController
 *
 */
public class SysTriggerEditController extends BaseEditController{
	public SysTriggerEditController(){
		this.setCommandClass(SysTrigger.class);
	}
	
	private SysTriggerManager sysTriggerManager = null;
	
	public void setSysTriggerManager(SysTriggerManager sysTriggerManager)
	{
		this.sysTriggerManager = sysTriggerManager;
	}

	public Object newAction(ControllerContext context, Object command)
			throws Exception
    {   
		// New triggers start active, and the bound command object itself is returned.
		SchHelper.setServerList(context);
        ((SysTrigger)command).setActive("Y");
        return command;
    }

	public Object editAction(ControllerContext context, Object command, String id)
			throws Exception {
		SchHelper.setServerList(context);
		return sysTriggerManager.getTrigger(Integer.parseInt(id));
	}

	public void saveAction(ControllerContext context, Object command)
			throws Exception {
	    // Set before validation, so the servers attribute is present even when the save stops on a
	    // bad expression.
	    SchHelper.setServerList(context);

        SysTrigger trigger = (SysTrigger)command;
        try {
            // Constructing a CronExpression parses the text; on a ParseException the error key is
            // recorded and the method returns without saving.
            new CronExpression(trigger.getCronExpression());
        } catch (ParseException pe) {
            saveError(context, "error.sysTrigger.cronExpression.format");
            return;
        }
        // A triggerID above 0 updates the existing trigger; otherwise a new one is created.
        if(trigger.getTriggerID()>0)
        	sysTriggerManager.updateTrigger(trigger);
        else
        	sysTriggerManager.createTrigger(trigger);
	}
}
