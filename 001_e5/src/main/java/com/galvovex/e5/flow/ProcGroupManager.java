/*
 * Reads and rewrites the proc groups of one doc type and node pair, with flowNodeID 0 meaning the
 * doc type's procs outside the flow. reset clears every stored group of that pair and saves the
 * given ones in one transaction.
 */
package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the proc groups (e5procgroup) of a node, or of a doc type's procs outside the flow
 * (flowNodeID 0).
 */
public class ProcGroupManager extends BaseDAO {

	public ProcGroup[] getProcGroups(int docTypeID, int flowNodeID) throws E5Exception {
		return toArray(query("from ProcGroup where docTypeID = ? and flowNodeID = ? order by groupID", docTypeID,
				flowNodeID), new ProcGroup[0]);
	}

	/**
	 * Replaces the groups with the given ones, in array order.
	 */
	public void reset(final int docTypeID, final int flowNodeID, final ProcGroup[] groups) throws E5Exception {
		// IDs are drawn before the transaction, one per group; an empty array draws none, and
		// reset then only deletes.
		final int[] ids = new int[groups.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (int) EUID.getID("ProcGroupID");
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				List old = bind(s.createQuery("from ProcGroup where docTypeID = ? and flowNodeID = ?"),
						new Object[] { docTypeID, flowNodeID }).list();
				for (Object group : old) {
					s.delete(group);
				}
				for (int i = 0; i < groups.length; i++) {
					// New groups are built instead of saving the caller's, so only the proc IDs
					// are copied; the caller's groupID, docTypeID and flowNodeID are ignored.
					ProcGroup group = new ProcGroup();
					group.setGroupID(ids[i]);
					group.setDocTypeID(docTypeID);
					group.setFlowNodeID(flowNodeID);
					ProcOrder[] procs = groups[i].getProcs();
					for (int j = 0; j < procs.length; j++) {
						group.addProc(procs[j]);
					}
					s.save(group);
				}
				return null;
			}
		});
	}
}
