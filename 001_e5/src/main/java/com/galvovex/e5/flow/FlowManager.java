package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the workflows in the table e5flow.
 */
public class FlowManager extends BaseDAO {

	public Flow getFlow(int flowID) throws E5Exception {
		return (Flow) getEntity(Flow.class, flowID);
	}

	public Flow[] getFlows(int docTypeID) throws E5Exception {
		return toArray(query("from Flow where docTypeID = ? order by flowID", docTypeID), new Flow[0]);
	}
}
