package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import org.hibernate.Session;

/**
 * Keeps the proc suits (e5procsuit) of a node, or of a doc type's procs outside the flow
 * (flowNodeID 0), one row per proc of a suit.
 */
public class ProcSuitManager extends BaseDAO {

	/**
	 * The rows in the order they were stored, so each suit's first proc comes before the others.
	 */
	public ProcSuit[] getProcSuits(int docTypeID, int flowNodeID) throws E5Exception {
		return toArray(query("from ProcSuit where docTypeID = ? and flowNodeID = ? order by seq", docTypeID,
				flowNodeID), new ProcSuit[0]);
	}

	/**
	 * Replaces the rows with the given ones; an empty array clears them.
	 */
	public void reset(final int docTypeID, final int flowNodeID, final ProcSuit[] suits) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from ProcSuit where docTypeID = ? and flowNodeID = ?"),
						new Object[] { docTypeID, flowNodeID }).executeUpdate();
				for (int i = 0; i < suits.length; i++) {
					ProcSuit suit = new ProcSuit();
					suit.setDocTypeID(docTypeID);
					suit.setFlowNodeID(flowNodeID);
					suit.setSeq(i);
					suit.setSuitID(suits[i].getSuitID());
					suit.setSuitName(suits[i].getSuitName());
					suit.setFlag(suits[i].getFlag());
					suit.setProcID(suits[i].getProcID());
					s.save(suit);
				}
				return null;
			}
		});
	}
}
