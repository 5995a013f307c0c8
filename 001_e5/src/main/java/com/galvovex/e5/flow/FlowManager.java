package com.galvovex.e5.flow;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Keeps the workflows in the table e5flow and their nodes, a chain per flow, in e5flownode.
 */
public class FlowManager extends BaseDAO {

	public Flow getFlow(int flowID) throws E5Exception {
		return (Flow) getEntity(Flow.class, flowID);
	}

	/**
	 * The flows of the doc type; 0 gives all.
	 */
	public Flow[] getFlows(int docTypeID) throws E5Exception {
		return toArray(docTypeID == 0 ? query("from Flow order by ID")
				: query("from Flow where docTypeID = ? order by ID", docTypeID), new Flow[0]);
	}

	/**
	 * Stores a new flow of the doc type and writes its ID into it.
	 */
	public void create(int docTypeID, Flow flow) throws E5Exception {
		flow.setID((int) EUID.getID("FlowID"));
		flow.setDocTypeID(docTypeID);
		saveEntity(flow);
	}

	public void update(Flow flow) throws E5Exception {
		updateEntity(flow);
	}

	/**
	 * Deletes the flow with its nodes, their procs, orders, groups and suits; a doc type whose
	 * default flow it was is left without one.
	 */
	public void deleteFlow(final int flowID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				List<FlowNode> nodes = bind(s.createQuery("from FlowNode where flowID = ?"),
						new Object[] { flowID }).list();
				for (FlowNode node : nodes) {
					deleteNodeData(s, node.getID());
					s.delete(node);
				}
				bind(s.createQuery("delete from ProcOrder where flowID = ?"), new Object[] { flowID })
						.executeUpdate();
				bind(s.createQuery("update DocType set defaultFlow = 0 where defaultFlow = ?"),
						new Object[] { flowID }).executeUpdate();
				Object flow = s.get(Flow.class, flowID);
				if (flow != null) {
					s.delete(flow);
				}
				return null;
			}
		});
	}

	public FlowNode getFlowNode(int flowNodeID) throws E5Exception {
		return (FlowNode) getEntity(FlowNode.class, flowNodeID);
	}

	/**
	 * The nodes of the flow from first to last, or null when it has none; 0 gives the nodes of all
	 * flows.
	 */
	public FlowNode[] getFlowNodes(int flowID) throws E5Exception {
		List<FlowNode> list = flowID == 0 ? query("from FlowNode order by ID")
				: query("from FlowNode where flowID = ? order by ID", flowID);
		if (list.isEmpty()) {
			return null;
		}
		if (flowID == 0) {
			return toArray(list, new FlowNode[0]);
		}
		Map<Integer, FlowNode> byID = new HashMap<Integer, FlowNode>();
		FlowNode node = null;
		for (FlowNode n : list) {
			byID.put(Integer.valueOf(n.getID()), n);
			if (n.getPreNodeID() == 0) {
				node = n;
			}
		}
		List<FlowNode> chain = new ArrayList<FlowNode>(list.size());
		for (; node != null && chain.size() < list.size(); node = byID.get(Integer.valueOf(node.getNextNodeID()))) {
			chain.add(node);
		}
		return toArray(chain, new FlowNode[0]);
	}

	/**
	 * Adds the node at the end of the flow and writes its ID and links into it.
	 */
	public void append(final int flowID, final FlowNode node) throws E5Exception {
		node.setID((int) EUID.getID("FlowNodeID"));
		inTransaction(new Work() {
			public Object run(Session s) {
				FlowNode last = (FlowNode) bind(
						s.createQuery("from FlowNode where flowID = ? and nextNodeID = 0"),
						new Object[] { flowID }).uniqueResult();
				node.setFlowID(flowID);
				node.setPreNodeID(last == null ? 0 : last.getID());
				node.setNextNodeID(0);
				s.save(node);
				if (last != null) {
					last.setNextNodeID(node.getID());
				}
				return null;
			}
		});
	}

	/**
	 * Adds the node to the flow before the node beforeNodeID and writes its ID and links into it.
	 */
	public void insert(final int flowID, final FlowNode node, final int beforeNodeID) throws E5Exception {
		node.setID((int) EUID.getID("FlowNodeID"));
		inTransaction(new Work() {
			public Object run(Session s) throws E5Exception {
				FlowNode before = (FlowNode) s.get(FlowNode.class, beforeNodeID);
				if (before == null || before.getFlowID() != flowID) {
					throw new E5Exception("No node " + beforeNodeID + " in flow " + flowID);
				}
				node.setFlowID(flowID);
				node.setPreNodeID(before.getPreNodeID());
				node.setNextNodeID(before.getID());
				s.save(node);
				FlowNode pre = (FlowNode) s.get(FlowNode.class, before.getPreNodeID());
				if (pre != null) {
					pre.setNextNodeID(node.getID());
				}
				before.setPreNodeID(node.getID());
				return null;
			}
		});
	}

	public void update(FlowNode node) throws E5Exception {
		updateEntity(node);
	}

	/**
	 * Takes the node out of its chain and deletes it with its procs, orders, groups and suits.
	 */
	public void deleteFlowNode(final int flowNodeID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				FlowNode node = (FlowNode) s.get(FlowNode.class, flowNodeID);
				if (node == null) {
					return null;
				}
				FlowNode pre = (FlowNode) s.get(FlowNode.class, node.getPreNodeID());
				if (pre != null) {
					pre.setNextNodeID(node.getNextNodeID());
				}
				FlowNode next = (FlowNode) s.get(FlowNode.class, node.getNextNodeID());
				if (next != null) {
					next.setPreNodeID(node.getPreNodeID());
				}
				deleteNodeData(s, flowNodeID);
				s.delete(node);
				return null;
			}
		});
	}

	private static void deleteNodeData(Session s, int flowNodeID) {
		Object[] node = { Integer.valueOf(flowNodeID) };
		bind(s.createQuery("delete from ProcFlow where flowNodeID = ?"), node).executeUpdate();
		bind(s.createQuery("delete from ProcOrder where flowNodeID = ?"), node).executeUpdate();
		bind(s.createQuery("delete from ProcSuit where flowNodeID = ?"), node).executeUpdate();
		List groups = bind(s.createQuery("from ProcGroup where flowNodeID = ?"), node).list();
		for (Object group : groups) {
			s.delete(group);
		}
	}
}
