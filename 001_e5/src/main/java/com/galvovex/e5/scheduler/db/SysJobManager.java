package com.galvovex.e5.scheduler.db;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

/**
 * Keeps the scheduled jobs in the table e5sysjob.
 */
public class SysJobManager extends BaseDAO {

	public SysJob[] getJobs() throws E5Exception {
		return toArray(query("from SysJob order by jobID"), new SysJob[0]);
	}

	public SysJob getJob(int jobID) throws E5Exception {
		return (SysJob) getEntity(SysJob.class, jobID);
	}

	/**
	 * Stores a new job under a new ID, which it sets on the job.
	 */
	public void createJob(SysJob job) throws E5Exception {
		job.setJobID((int) EUID.getID("SysJobID"));
		saveEntity(job);
	}

	public void updateJob(SysJob job) throws E5Exception {
		updateEntity(job);
	}

	/**
	 * Deletes the job with its triggers.
	 */
	public void deleteJob(final int jobID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				s.createQuery("delete from SysTrigger where jobID = ?").setInteger(0, jobID).executeUpdate();
				return s.createQuery("delete from SysJob where jobID = ?").setInteger(0, jobID).executeUpdate();
			}
		});
	}
}
