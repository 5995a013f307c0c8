package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcUnflow;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the rights of roles on procs in the table e5flowpermission.
 */
public class FlowPermissionManager extends BaseDAO {

	/**
	 * Takes a deleted proc out of the rights. A DO, GO or BACK clears its bit; the bits of the
	 * jumps and of the procs outside the flow that follow the proc move down one place.
	 */
	public void deleteProc(final Proc proc) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				List<FlowPermission> rows;
				int bit;
				boolean shift = true;
				if (proc instanceof ProcUnflow) {
					int docTypeID = ((ProcUnflow) proc).getDocTypeID();
					rows = bind(s.createQuery("from FlowPermission where docTypeID = ? and flowID = 0 and flowNodeID = 0"),
							new Object[] { docTypeID }).list();
					bit = count(s, "select count(*) from ProcUnflow where docTypeID = ? and procID < ?", docTypeID);
				} else {
					int flowNodeID = ((ProcFlow) proc).getFlowNodeID();
					rows = bind(s.createQuery("from FlowPermission where docTypeID = 0 and flowNodeID = ?"),
							new Object[] { flowNodeID }).list();
					switch (proc.getProcType()) {
					case 1:
						bit = 2;
						shift = false;
						break;
					case 2:
						bit = 3;
						shift = false;
						break;
					case 3:
						bit = 1;
						shift = false;
						break;
					default:
						bit = 4 + count(s,
								"select count(*) from ProcFlow where flowNodeID = ? and procType = 4 and procID < ?",
								flowNodeID);
					}
				}
				for (FlowPermission row : rows) {
					int p = row.getPermission();
					int low = p & ((1 << bit) - 1);
					row.setPermission(shift ? low | ((p >>> (bit + 1)) << bit) : p & ~(1 << bit));
				}
				return null;
			}

			private int count(Session s, String hql, int ownerID) {
				return ((Number) bind(s.createQuery(hql), new Object[] { ownerID, proc.getProcID() })
						.uniqueResult()).intValue();
			}
		});
	}
}
