package com.galvovex.e5.scheduler.db;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * Keeps the jobs' triggers in the table e5systrigger.
 */
public class SysTriggerManager extends BaseDAO {

	public SysTrigger[] getTriggersByJob(int jobID) throws E5Exception {
		return toArray(query("from SysTrigger where jobID = ? order by triggerID", jobID), new SysTrigger[0]);
	}

	public SysTrigger getTrigger(int triggerID) throws E5Exception {
		return (SysTrigger) getEntity(SysTrigger.class, triggerID);
	}

	/**
	 * Stores a new trigger under a new ID, which it sets on the trigger.
	 */
	public void createTrigger(SysTrigger trigger) throws E5Exception {
		trigger.setTriggerID((int) EUID.getID("SysTriggerID"));
		saveEntity(trigger);
	}

	public void updateTrigger(SysTrigger trigger) throws E5Exception {
		updateEntity(trigger);
	}

	public void deleteTrigger(int triggerID) throws E5Exception {
		execute("delete from SysTrigger where triggerID = ?", triggerID);
	}
}
