package com.galvovex.e5.web.flow;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.ConsoleTestBase;

import org.hibernate.Session;
import org.junit.Before;

/**
 * Builds doc types, flows, nodes and procs through the workflow pages, as the console's user does.
 */
public abstract class FlowTestBase extends ConsoleTestBase {
	protected FlowManager flows;
	protected ProcManager procs;

	@Before
	public void login() throws Exception {
		loginAdmin();
		flows = Context.getBean(FlowManager.class);
		procs = Context.getBean(ProcManager.class);
	}

	/** Stores an entity directly, for what the workflow pages don't make. */
	protected static void store(Object entity) throws Exception {
		Session s = Context.getBean(DocTypeManager.class).getSession();
		s.beginTransaction();
		s.save(entity);
		s.getTransaction().commit();
		s.close();
	}

	protected static int docType() throws Exception {
		return docType(unique("type"));
	}

	protected static int docType(String name) throws Exception {
		return Context.getBean(DocTypeManager.class).create(name, 0);
	}

	protected int flow(int docTypeID) throws Exception {
		String name = unique("flow");
		post("/e5flow/FlowSubmit.do", "flowID", "0", "docTypeID", "" + docTypeID, "flowName", name);
		Flow[] all = flows.getFlows(docTypeID);
		return all[all.length - 1].getID();
	}

	/** Appends a node to the flow. */
	protected int node(int flowID, String name) throws Exception {
		post("/e5flow/NodeSubmit.do", "flowNodeID", "0", "flowID", "" + flowID, "flowNodeName", name);
		FlowNode[] nodes = flows.getFlowNodes(flowID);
		return nodes[nodes.length - 1].getID();
	}

	/** Adds a proc of the type to the node, or outside the flow (type 5) to the doc type. */
	protected int proc(int procType, int ownerID, String name, String... more) throws Exception {
		String[] params = new String[8 + more.length];
		String[] base = { "procID", "0", "procType", "" + procType, procType == 5 ? "docTypeID" : "flowNodeID",
				"" + ownerID, "procName", name };
		System.arraycopy(base, 0, params, 0, 8);
		System.arraycopy(more, 0, params, 8, more.length);
		post("/e5flow/ProcSubmit.do", params);
		Proc[] all = procType == 5 ? procs.getUnflows(ownerID) : procs.getProcs(ownerID);
		for (Proc p : all) {
			if (name.equals(p.getProcName())) {
				return p.getProcID();
			}
		}
		return 0;
	}
}
