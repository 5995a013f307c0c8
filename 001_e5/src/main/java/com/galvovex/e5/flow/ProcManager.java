package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the procs of flow nodes (e5procflow), the procs outside the flow (e5procunflow), the
 * operations (e5operation) and the icons (e5icon). Flow procs and procs outside the flow take
 * their IDs from one sequence, so a proc ID names one proc of either kind.
 */
public class ProcManager extends BaseDAO {
	private static final int DO = 1;
	private static final int GO = 2;
	private static final int BACK = 3;
	private static final int JUMP = 4;
	private static final int UNFLOW = 5;

	/**
	 * The flow proc, or null when the ID names none (a proc outside the flow, say).
	 */
	public ProcFlow getProc(int procID) throws E5Exception {
		return (ProcFlow) getEntity(ProcFlow.class, procID);
	}

	/**
	 * The proc of either kind, or null.
	 */
	public Proc get(int procID) throws E5Exception {
		Proc proc = getProc(procID);
		return proc != null ? proc : getUnflow(procID);
	}

	/**
	 * The node's procs by type, then in the order they were made.
	 */
	public ProcFlow[] getProcs(int flowNodeID) throws E5Exception {
		return toArray(query("from ProcFlow where flowNodeID = ? order by procType, procID", flowNodeID),
				new ProcFlow[0]);
	}

	public ProcFlow getDo(int flowNodeID) throws E5Exception {
		return getOfType(flowNodeID, DO);
	}

	public ProcFlow getGo(int flowNodeID) throws E5Exception {
		return getOfType(flowNodeID, GO);
	}

	public ProcFlow getBack(int flowNodeID) throws E5Exception {
		return getOfType(flowNodeID, BACK);
	}

	/**
	 * The node's jumps in the order they were made, which the permission bits follow.
	 */
	public ProcFlow[] getJumps(int flowNodeID) throws E5Exception {
		return toArray(query("from ProcFlow where flowNodeID = ? and procType = ? order by procID", flowNodeID,
				JUMP), new ProcFlow[0]);
	}

	private ProcFlow getOfType(int flowNodeID, int procType) throws E5Exception {
		return (ProcFlow) queryOne("from ProcFlow where flowNodeID = ? and procType = ? order by procID",
				flowNodeID, procType);
	}

	public void addDo(int flowNodeID, Proc proc) throws E5Exception {
		addSingle(flowNodeID, (ProcFlow) proc, DO);
	}

	public void addGo(int flowNodeID, Proc proc) throws E5Exception {
		addSingle(flowNodeID, (ProcFlow) proc, GO);
	}

	public void addBack(int flowNodeID, Proc proc) throws E5Exception {
		addSingle(flowNodeID, (ProcFlow) proc, BACK);
	}

	/**
	 * A node has at most one DO, GO and BACK. They lead to the node itself, the next and the
	 * previous node.
	 */
	private void addSingle(int flowNodeID, ProcFlow proc, int procType) throws E5Exception {
		if (getOfType(flowNodeID, procType) != null) {
			throw new E5Exception("Node " + flowNodeID + " already has a proc of type " + procType);
		}
		FlowNode node = getNode(flowNodeID);
		proc.setProcType(procType);
		proc.setNextFlowID(node.getFlowID());
		proc.setNextFlowNodeID(procType == DO ? node.getID() : procType == GO ? node.getNextNodeID() : node
				.getPreNodeID());
		save(node, proc);
	}

	/**
	 * Stores a jump of the node the proc names.
	 */
	public void createProc(ProcFlow proc) throws E5Exception {
		createProc(proc.getFlowNodeID(), proc);
	}

	/**
	 * Stores the proc, of the type it carries, in the node.
	 */
	public void createProc(int flowNodeID, ProcFlow proc) throws E5Exception {
		save(getNode(flowNodeID), proc);
	}

	private FlowNode getNode(int flowNodeID) throws E5Exception {
		FlowNode node = (FlowNode) getEntity(FlowNode.class, flowNodeID);
		if (node == null) {
			throw new E5Exception("No flow node " + flowNodeID);
		}
		return node;
	}

	private void save(FlowNode node, ProcFlow proc) throws E5Exception {
		proc.setFlowNodeID(node.getID());
		proc.setFlowID(node.getFlowID());
		proc.setProcID(newProcID());
		saveEntity(proc);
	}

	private static int newProcID() throws E5Exception {
		return (int) EUID.getID("ProcID");
	}

	public void updateProc(ProcFlow proc) throws E5Exception {
		updateEntity(proc);
	}

	public void deleteProc(int procID) throws E5Exception {
		delete(ProcFlow.class, procID);
	}

	public ProcUnflow getUnflow(int procID) throws E5Exception {
		return (ProcUnflow) getEntity(ProcUnflow.class, procID);
	}

	/**
	 * The doc type's procs outside the flow in the order they were made, which the permission bits
	 * follow.
	 */
	public ProcUnflow[] getUnflows(int docTypeID) throws E5Exception {
		return toArray(query("from ProcUnflow where docTypeID = ? order by procID", docTypeID),
				new ProcUnflow[0]);
	}

	public void createUnflow(int docTypeID, ProcUnflow proc) throws E5Exception {
		proc.setProcID(newProcID());
		proc.setDocTypeID(docTypeID);
		proc.setProcType(UNFLOW);
		saveEntity(proc);
	}

	public void updateUnflow(ProcUnflow proc) throws E5Exception {
		updateEntity(proc);
	}

	public void deleteUnflow(int procID) throws E5Exception {
		delete(ProcUnflow.class, procID);
	}

	/**
	 * Deletes the proc and takes it out of the orders, groups and suits.
	 */
	private void delete(final Class type, final int procID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				Object proc = s.get(type, procID);
				if (proc != null) {
					s.delete(proc);
				}
				Object[] id = { Integer.valueOf(procID) };
				bind(s.createQuery("delete from ProcOrder where procID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from ProcSuit where procID = ?"), id).executeUpdate();
				List<ProcGroup> groups = bind(s.createQuery("from ProcGroup g where ? in elements(g.procIDs)"), id)
						.list();
				for (ProcGroup group : groups) {
					ProcOrder[] procs = group.getProcs();
					ProcGroup rest = new ProcGroup();
					for (int i = 0; i < procs.length; i++) {
						if (procs[i].getProcID() != procID) {
							rest.addProc(procs[i]);
						}
					}
					rest.setGroupID(group.getGroupID());
					rest.setDocTypeID(group.getDocTypeID());
					rest.setFlowNodeID(group.getFlowNodeID());
					s.merge(rest);
				}
				return null;
			}
		});
	}

	public Operation getOperation(int opID) throws E5Exception {
		return (Operation) getEntity(Operation.class, opID);
	}

	public Operation[] getOperations(int docTypeID) throws E5Exception {
		return toArray(query("from Operation where docTypeID = ? order by ID", docTypeID), new Operation[0]);
	}

	public void createOperation(int docTypeID, Operation op) throws E5Exception {
		op.setID((int) EUID.getID("OperationID"));
		op.setDocTypeID(docTypeID);
		saveEntity(op);
	}

	public void updateOperation(Operation op) throws E5Exception {
		updateEntity(op);
	}

	/**
	 * Refused with error 30001 while a proc uses the operation.
	 */
	public void deleteOperation(int opID) throws E5Exception {
		if (isUsed("opID", opID)) {
			throw new E5Exception(30001, "Operation " + opID + " is used by a proc");
		}
		execute("delete from Operation where ID = ?", opID);
	}

	public Icon getIcon(int iconID) throws E5Exception {
		return (Icon) getEntity(Icon.class, iconID);
	}

	public Icon[] getIcons() throws E5Exception {
		return toArray(query("from Icon order by ID"), new Icon[0]);
	}

	public void createIcon(Icon icon) throws E5Exception {
		icon.setID((int) EUID.getID("IconID"));
		saveEntity(icon);
	}

	public void updateIcon(Icon icon) throws E5Exception {
		updateEntity(icon);
	}

	/**
	 * Refused with error 30002 while a proc shows the icon.
	 */
	public void deleteIcon(int iconID) throws E5Exception {
		if (isUsed("iconID", iconID)) {
			throw new E5Exception(30002, "Icon " + iconID + " is used by a proc");
		}
		execute("delete from Icon where ID = ?", iconID);
	}

	private boolean isUsed(String field, int id) throws E5Exception {
		return queryOne("select procID from ProcFlow where " + field + " = ?", id) != null
				|| queryOne("select procID from ProcUnflow where " + field + " = ?", id) != null;
	}
}
