package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the display order of procs (e5procorder), one per doc type, flow and node.
 */
public class ProcOrderManager extends BaseDAO {

	/**
	 * The stored order, or null when none is stored.
	 */
	public ProcOrder[] getProcOrders(int docTypeID, int flowID, int flowNodeID) throws E5Exception {
		List list = query("from ProcOrder where docTypeID = ? and flowID = ? and flowNodeID = ? order by position",
				docTypeID, flowID, flowNodeID);
		return list.isEmpty() ? null : toArray(list, new ProcOrder[0]);
	}

	/**
	 * Replaces the order with the procs' IDs in array order.
	 */
	public void reset(final int docTypeID, final int flowID, final int flowNodeID, final Proc[] procs)
			throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from ProcOrder where docTypeID = ? and flowID = ? and flowNodeID = ?"),
						new Object[] { docTypeID, flowID, flowNodeID }).executeUpdate();
				for (int i = 0; i < procs.length; i++) {
					ProcOrder order = new ProcOrder();
					order.setDocTypeID(docTypeID);
					order.setFlowID(flowID);
					order.setFlowNodeID(flowNodeID);
					order.setPosition(i);
					order.setProcID(procs[i].getProcID());
					s.save(order);
				}
				return null;
			}
		});
	}
}
