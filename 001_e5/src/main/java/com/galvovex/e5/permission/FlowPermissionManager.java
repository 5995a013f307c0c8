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
	 * The role's node rows of the flow.
	 */
	public FlowPermission[] getPermissionsByRole(int roleID, int flowID) throws E5Exception {
		return toArray(query("from FlowPermission where roleID = ? and docTypeID = 0 and flowID = ? order by flowNodeID",
				roleID, flowID), new FlowPermission[0]);
	}

	/**
	 * Every role's row of the node.
	 */
	public FlowPermission[] getPermissionsByFlowNode(int flowID, int flowNodeID) throws E5Exception {
		return toArray(query("from FlowPermission where docTypeID = 0 and flowID = ? and flowNodeID = ? order by roleID",
				flowID, flowNodeID), new FlowPermission[0]);
	}

	/**
	 * The role's mask of denied procs outside the flow of the doc type; 0 (all allowed) when none
	 * is stored.
	 */
	public int getUnflowPermission(int roleID, int docTypeID) throws E5Exception {
		FlowPermission p = (FlowPermission) getEntity(FlowPermission.class,
				new FlowPermission(roleID, docTypeID, 0, 0, 0));
		return p == null ? 0 : p.getPermission();
	}

	/**
	 * Every role's mask of the doc type.
	 */
	public FlowPermission[] getUnflowPermissionsByDocType(int docTypeID) throws E5Exception {
		return toArray(query("from FlowPermission where docTypeID = ? and flowID = 0 and flowNodeID = 0 order by roleID",
				docTypeID), new FlowPermission[0]);
	}

	/**
	 * Stores the row, replacing what the role had there.
	 */
	public void save(FlowPermission permission) throws E5Exception {
		save(new FlowPermission[] { permission });
	}

	public void save(final FlowPermission[] permissions) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				for (int i = 0; i < permissions.length; i++) {
					FlowPermission p = new FlowPermission(permissions[i].getRoleID(), permissions[i].getDocTypeID(),
							permissions[i].getFlowID(), permissions[i].getFlowNodeID(), permissions[i].getPermission());
					// a row loaded by an embedded key may be the key object itself
					FlowPermission row = (FlowPermission) s.get(FlowPermission.class, new FlowPermission(p.getRoleID(),
							p.getDocTypeID(), p.getFlowID(), p.getFlowNodeID(), 0));
					if (row == null) {
						s.save(p);
					} else {
						row.setPermission(p.getPermission());
					}
				}
				return null;
			}
		});
	}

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
