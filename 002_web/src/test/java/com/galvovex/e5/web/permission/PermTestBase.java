package com.galvovex.e5.web.permission;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;

/**
 * Makes, through the earlier pages, a doc type with a doc lib (root, folder "sub" and "leaf" below
 * it), a flow of two nodes and three procs outside the flow, and two roles of a new org; then
 * logs in as the super administrator.
 */
public abstract class PermTestBase extends ConsoleTestBase {
	protected int type, libID, root, sub, leaf;
	/** The flow; its first node a (do, go, one jump, no back proc), then b (do, go, two jumps). */
	protected int flow, a, b;
	protected int aDo, aJump, bDo, bGo, bJump1, bJump2;
	protected int[] unflows = new int[3];
	protected int orgID, role, role2;

	@Before
	public void makeData() throws Exception {
		loginAdmin();
		type = docType();
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", "" + type, "dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", "" + type, "dsID", "1",
				"docLibName", unique("lib"), "keepDay", "30");
		JSONObject lib = JSONArray.fromObject(postText("/e5dom/DocLib.do", "invoke", "getDocLibs", "docTypeID", "" + type))
				.getJSONObject(0);
		libID = lib.getInt("docLibID");
		root = lib.getInt("folderID");
		sub = folder(root, "sub & co");
		leaf = folder(sub, "leaf");

		post("/e5flow/FlowSubmit.do", "flowID", "0", "docTypeID", "" + type, "flowName", unique("flow"));
		flow = Context.getBean(FlowManager.class).getFlows(type)[0].getID();
		a = node("a");
		b = node("b");
		aDo = proc(1, "flowNodeID", a);
		proc(2, "flowNodeID", a);
		aJump = proc(4, "flowNodeID", a);
		bDo = proc(1, "flowNodeID", b);
		bGo = proc(2, "flowNodeID", b);
		bJump1 = proc(4, "flowNodeID", b);
		bJump2 = proc(4, "flowNodeID", b);
		for (int i = 0; i < 3; i++) {
			unflows[i] = proc(5, "docTypeID", type);
		}

		User user = newUser();
		orgID = user.getOrgID();
		role = Context.getBean(RoleManager.class).create(orgID, unique("role"));
		role2 = Context.getBean(RoleManager.class).create(orgID, unique("role"));
	}

	protected int docType() throws Exception {
		return Integer.parseInt(postText("/e5dom/DocType.do", "invoke", "createDocType", "docTypeName",
				unique("type"), "appID", "0"));
	}

	protected int folder(int parentID, String name) throws Exception {
		return JSONArray.fromObject(postText("/e5dom/Folder.do", "invoke", "createFolder", "parentID", "" + parentID,
				"folderName", name, "fvFilters", "")).getJSONObject(0).getInt("FVID");
	}

	private int node(String name) throws Exception {
		post("/e5flow/NodeSubmit.do", "flowNodeID", "0", "flowID", "" + flow, "flowNodeName", name);
		FlowNode[] nodes = Context.getBean(FlowManager.class).getFlowNodes(flow);
		return nodes[nodes.length - 1].getID();
	}

	private int proc(int procType, String owner, int ownerID) throws Exception {
		String name = unique("proc");
		post("/e5flow/ProcSubmit.do", "procID", "0", "procType", "" + procType, owner, "" + ownerID, "procName", name);
		ProcManager procs = Context.getBean(ProcManager.class);
		Proc[] all = procType == 5 ? procs.getUnflows(ownerID) : procs.getProcs(ownerID);
		for (Proc p : all) {
			if (name.equals(p.getProcName())) {
				return p.getProcID();
			}
		}
		return 0;
	}

	/** Opens the role's permission tabs, which put the role in the session. */
	protected void enter(int roleID) throws Exception {
		post("/e5permission/Tab.do", "RoleID", "" + roleID);
	}

	protected Object model(String key) {
		return request.getAttribute(key);
	}

	/** The flags UnflowMain.do puts in the procIDs of the doc type's procs outside the flow: 1 allowed. */
	protected String flags() throws Exception {
		post("/e5permission/UnflowMain.do", "DocTypeID", "" + type);
		StringBuffer sb = new StringBuffer();
		for (ProcUnflow p : (ProcUnflow[]) model("unflows")) {
			sb.append(sb.length() > 0 ? "," : "").append(p.getProcID());
		}
		return sb.toString();
	}

	protected static boolean jump(FlowNodePermission node, int k) {
		return ((ProcPermissionPair) node.getProcJump().get(k)).isEnabled();
	}
}
