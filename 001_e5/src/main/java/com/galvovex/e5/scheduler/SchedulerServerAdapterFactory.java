package com.galvovex.e5.scheduler;

import com.galvovex.e5.context.Context;

/**
 * Hands out the root context's SchedulerServerAdapter.
 */
public class SchedulerServerAdapterFactory {
	public static SchedulerServerAdapter getSchedulerServerAdapter() {
		return Context.getBean(SchedulerServerAdapter.class);
	}
}
