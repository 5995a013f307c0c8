/*
 * Drives the flow admin controllers under /e5flow and checks what they do to stored flows, nodes,
 * operations, procs, permissions and icons. Helpers from FlowTestBase create the data and read it
 * back through the flows and procs managers. The procs here show each proc type's role: 1 is DO, 2
 * is GO, 3 is BACK, 4 is JUMP, and 5 is a proc outside the flow, held by the doc type rather than
 * by a node. Several tests check the request attributes that tell the page to refresh or alert.
 */
package com.galvovex.e5.web.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.web.ErrorMessage;
import com.galvovex.e5.web.flow.controller.ControllerHelper;
import com.galvovex.e5.web.flow.controller.ProcData;

import java.io.File;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The admin tree, flows, nodes, operations, procs and icons.
 */
public class FlowAdminTest extends FlowTestBase {

	@Test
	public void treeListsDocTypesFlowsNodesAndProcs() throws Exception {
		int type = docType();
		int flow = flow(type);
		// flowID 0 creates a second flow whose name needs XML escaping.
		post("/e5flow/FlowSubmit.do", "flowID", "0", "docTypeID", "" + type, "flowName", "<Spare>");
		int node = node(flow, "Draft & check");
		int go = proc(2, node, "Send");

		docType("Letters & memos");
		String xml = postText("/e5flow/DocTypeList.do");
		assertTrue(xml, xml.contains("listFlow.do?type=tree&amp;subType=null&amp;docTypeID=" + type + "\""));
		assertTrue(xml, xml.contains("<tree text=\"Letters &amp; memos\""));
		assertTrue(postText("/e5flow/OpDocTypeList.do").contains("title=\"Letters &amp; memos\""));
		// The tree always ends with the "Single operations" entry, with docTypeID -1, after the
		// doc types.
		assertTrue(xml, xml.endsWith("<tree text=\"Single operations\" docTypeID=\"-1\" contextAction=\"popmenu(11,this)\" click=\"noDocClick(this)\" /></tree>"));
		// the order tree lists only doc types that have flows or procs outside the flow
		assertFalse(postText("/e5flow/DocTypeList.do", "subType", "order").contains("docTypeID=\"" + docType() + "\""));
		xml = postText("/e5flow/listFlow.do", "type", "tree", "docTypeID", "" + type);
		assertTrue(xml, xml.contains("src=\"listNodes.do?type=tree&amp;subType=null&amp;flowID=" + flow + "\""));
		assertTrue(xml, xml.contains("listProc.do?type=tree&amp;docTypeID=" + type));
		assertTrue(xml, xml.contains("text=\"&lt;Spare&gt;\""));
		// Node and proc names are escaped in each sub-tree, and every level points to the next one
		// through a src URL.
		xml = postText("/e5flow/listNodes.do", "type", "tree", "flowID", "" + flow);
		assertTrue(xml, xml.contains("text=\"Draft &amp; check\" docTypeID=\"" + type + "\""));
		xml = postText("/e5flow/listProc.do", "type", "tree", "flowNodeID", "" + node);
		assertTrue(xml, xml.contains("procID=\"" + go + "\" procType=\"2\""));

		// Without type=tree, listProc forwards to the JSP with a ProcData array in the procs
		// attribute.
		assertEquals("/e5flow/listProc.jsp", post("/e5flow/listProc.do", "flowNodeID", "" + node).getForwardedUrl());
		assertEquals(go, ((ProcData[]) request.getAttribute("procs"))[0].getProc().getProcID());
	}

	@Test
	public void flowsAreMadeRenamedMadeDefaultAndDeleted() throws Exception {
		int type = docType();
		int flow = flow(type);
		node(flow, "one");
		// Renaming an existing flow sets needAlert.
		post("/e5flow/FlowSubmit.do", "flowID", "" + flow, "docTypeID", "" + type, "flowName", "Renamed");
		assertEquals(Boolean.TRUE, request.getAttribute("needAlert"));
		assertEquals("Renamed", flows.getFlow(flow).getName());

		// default=1 makes this the doc type's default flow, and listFlow reports it as
		// defaultFlowID.
		post("/e5flow/FlowSubmit.do", "flowID", "" + flow, "docTypeID", "" + type, "default", "1");
		post("/e5flow/listFlow.do", "docTypeID", "" + type);
		assertEquals(flow, request.getAttribute("defaultFlowID"));

		// Deleting a flow removes its nodes as well and resets the type's default flow to 0.
		assertEquals("/e5flow/Result.jsp", post("/e5flow/FlowSubmit.do", "flowID", "" + flow, "docTypeID", "" + type,
				"del", "1").getForwardedUrl());
		assertNull(flows.getFlow(flow));
		assertNull(flows.getFlowNodes(flow));
		assertEquals(0, Context.getBean(DocTypeManager.class).get(type).getDefaultFlow());
	}

	@Test
	public void nodesAreAppendedInsertedAndDeletedWithTheirNeighboursRelinked() throws Exception {
		int flow = flow(docType());
		int a = node(flow, "a");
		int c = node(flow, "c");
		// loc names the node to insert before, so b goes between a and c, and both pre-node links
		// are updated.
		post("/e5flow/NodeSubmit.do", "flowNodeID", "0", "flowID", "" + flow, "flowNodeName", "b", "loc", "" + c);
		FlowNode[] nodes = flows.getFlowNodes(flow);
		assertEquals("a b c", nodes[0].getName() + " " + nodes[1].getName() + " " + nodes[2].getName());
		int b = nodes[1].getID();
		assertEquals(a, nodes[1].getPreNodeID());
		assertEquals(b, nodes[2].getPreNodeID());

		int proc = proc(1, b, "Handle");
		// Deleting b links a and c to each other directly, and b's proc is deleted with it.
		post("/e5flow/NodeSubmit.do", "flowNodeID", "" + b, "flowID", "" + flow, "del", "1");
		assertEquals("e5flow.deleteNodeSuccess", request.getAttribute("message"));
		assertEquals(c, flows.getFlowNode(a).getNextNodeID());
		assertEquals(a, flows.getFlowNode(c).getPreNodeID());
		assertNull(procs.getProc(proc));

		// Renaming c sets needRefresh and leaves its links unchanged.
		post("/e5flow/NodeSubmit.do", "flowNodeID", "" + c, "flowID", "" + flow, "flowNodeName", "last");
		assertEquals(Boolean.TRUE, request.getAttribute("needRefresh"));
		assertEquals("last", flows.getFlowNode(c).getName());
		assertEquals(a, flows.getFlowNode(c).getPreNodeID());
	}

	@Test
	public void operationInUseIsNotDeleted() throws Exception {
		int type = docType();
		post("/e5flow/OperationSubmit.do", "operationID", "0", "docTypeID", "" + type, "operationName", "Sign",
				"codeURL", "sign.do", "showtype", "2", "resizable", "true");
		assertEquals(2, procs.getOperations(type)[0].getShowType());
		int op = procs.getOperations(type)[0].getID();
		// The operation is made busy by a proc of type 5, which lives on the doc type rather than
		// on a node.
		int unflow = proc(5, type, "Sign it", "operationID", "" + op);

		// An operation that is in use is refused with flow.error.opUsedException. Once the proc is
		// deleted, the same delete succeeds.
		assertEquals("/e5flow/Error.jsp", post("/e5flow/OperationSubmit.do", "del", "1", "operationID", "" + op,
				"docTypeID", "" + type).getForwardedUrl());
		assertEquals("flow.error.opUsedException", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey());
		post("/e5flow/ProcDelete.do", "procType", "5", "procID", "" + unflow, "docTypeID", "" + type);
		assertEquals("/e5flow/Result.jsp", post("/e5flow/OperationSubmit.do", "del", "1", "operationID", "" + op,
				"docTypeID", "" + type).getForwardedUrl());
		assertEquals(0, procs.getOperations(type).length);
	}

	@Test
	public void procsOfEachTypeLeadWhereTheirTypeSays() throws Exception {
		int type = docType();
		int flow = flow(type);
		int a = node(flow, "a");
		int b = node(flow, "b");
		int other = node(flow(type), "elsewhere");
		proc(2, a, "Go");
		proc(3, b, "Back");
		proc(1, b, "Do");
		int jump = proc(4, a, "Jump", "nextFlowID", "1", "nextFlowNodeID", "" + other);
		proc(5, type, "Print");

		// GO from a leads to the next node, b. BACK from b leads to a. DO on b stays on b. A JUMP
		// leads to the chosen node, even in another flow, while its own flow is the flow of the
		// node it starts from.
		assertEquals(b, procs.getGo(a).getNextFlowNodeID());
		assertEquals(a, procs.getBack(b).getNextFlowNodeID());
		assertEquals(b, procs.getDo(b).getNextFlowNodeID());
		assertEquals(other, procs.getJumps(a)[0].getNextFlowNodeID());
		assertEquals(flow, procs.getJumps(a)[0].getFlowID());
		assertEquals(5, procs.getUnflows(type)[0].getProcType());
		// a node has one DO at most
		assertEquals("/e5flow/Error.jsp", post("/e5flow/ProcSubmit.do", "procID", "0", "procType", "1",
				"flowNodeID", "" + b, "procName", "Again").getForwardedUrl());
		// The jump's entry in the list shows its target node's name from the other flow.
		post("/e5flow/listProc.do", "flowNodeID", "" + a);
		assertEquals("elsewhere", ((ProcData[]) request.getAttribute("procs"))[1].getNextFlowNodeName());

		// Editing the jump retargets it to b in the same flow, and the page is told to refresh.
		post("/e5flow/ProcSubmit.do", "procID", "" + jump, "procType", "4", "flowNodeID", "" + a, "procName", "Far",
				"nextFlowID", "" + flow, "nextFlowNodeID", "" + b);
		assertEquals(Boolean.TRUE, request.getAttribute("needRefresh"));
		ProcFlow far = procs.getProc(jump);
		assertEquals("Far " + b, far.getProcName() + " " + far.getNextFlowNodeID());
	}

	@Test
	public void deletedProcsTakeTheirBitsOutOfTheRights() throws Exception {
		int type = docType();
		int node = node(flow(type), "n");
		int doProc = proc(1, node, "Do");
		proc(4, node, "J0");
		int j1 = proc(4, node, "J1");
		proc(4, node, "J2");
		proc(5, type, "U0");
		int u1 = proc(5, type, "U1");
		// node: read, do, jumps 0 and 2; outside the flow: procs 1 and 2 denied
		store(new FlowPermission(7, 0, 0, node, 1 | 4 | 16 | 64));
		// The bits are kept per proc position. For the node, 1|4|16|64 means read, DO, and jumps 0
		// and 2. For the type, 2|4 marks procs 1 and 2 outside the flow.
		store(new FlowPermission(7, type, 0, 0, 2 | 4));

		// Deleting U1, at position 1, drops its bit 2, and the bit for position 2 (4) shifts down
		// to 2, leaving 2.
		post("/e5flow/ProcDelete.do", "procType", "5", "procID", "" + u1, "docTypeID", "" + type);
		assertEquals(2, permission(7, type, 0));
		// Deleting J1, at position 1, whose bit 32 was clear, shifts J2's 64 down to 32, giving
		// 1|4|16|32.
		post("/e5flow/ProcDelete.do", "procType", "4", "procID", "" + j1, "flowNodeID", "" + node);
		assertEquals(1 | 4 | 16 | 32, permission(7, 0, node));
		// Deleting the DO clears bit 4, giving 1|16|32.
		post("/e5flow/ProcDelete.do", "procType", "1", "procID", "" + doProc, "flowNodeID", "" + node);
		assertEquals(1 | 16 | 32, permission(7, 0, node));
		assertEquals(Boolean.TRUE, request.getAttribute("needRefresh"));
	}

	/**
	 * Reads the stored permission with a positional HQL query and closes the session in finally.
	 * It expects exactly one matching row.
	 */
	private static int permission(int roleID, int docTypeID, int flowNodeID) throws Exception {
		Session s = Context.getBean(DocTypeManager.class).getSession();
		try {
			return ((Number) s.createQuery("select permission from FlowPermission where roleID = ? and docTypeID = ? and flowNodeID = ?")
					.setInteger(0, roleID).setInteger(1, docTypeID).setInteger(2, flowNodeID).uniqueResult()).intValue();
		} finally {
			s.close();
		}
	}

	@Test
	public void uploadedFilesEachBecomeAnIconAndAnIconInUseStays() throws Exception {
		String a = unique("a") + ".gif", b = unique("b") + ".png";
		MockHttpServletRequest upload = new MockHttpServletRequest(servletContext, "POST", "/e5flow/IconSubmit.do");
		// The multipart body is built by hand with boundary XX, from a description and three
		// files, and ends with the closing boundary.
		String body = part("description", null, "Arrows") + part("file", a, "GIF89a") + part("file", b, "PNG")
				+ part("file", "notes.txt", "no") + "--XX--\r\n";
		upload.setContentType("multipart/form-data; boundary=XX");
		upload.setContent(body.getBytes("UTF-8"));
		send(upload);
		assertEquals(Boolean.TRUE, request.getAttribute("needAlert"));
		// The two images become the two newest icons, in upload order, and the description is
		// stored on them. The .txt file does not become the last icon.
		Icon[] icons = procs.getIcons();
		Icon first = icons[icons.length - 2], second = icons[icons.length - 1];
		assertEquals(a + " " + b, first.getFileName() + " " + second.getFileName());
		assertEquals("Arrows", second.getDescription());
		File dir = new File(WEBAPP, "Icons");
		// A single & makes both uploaded files be deleted, even if the first deletion fails.
		assertTrue(new File(dir, a).delete() & new File(dir, b).delete());

		proc(5, docType(), "With icon", "iconID", "" + first.getID());
		// An icon used by a proc is refused with flow.error.iconUsedException, while the unused
		// one is deleted.
		post("/e5flow/IconSubmit.do", "del", "1", "iconID", "" + first.getID());
		assertEquals("flow.error.iconUsedException", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey());
		post("/e5flow/IconSubmit.do", "del", "1", "iconID", "" + second.getID());
		assertEquals(Boolean.TRUE, request.getAttribute("needAlert"));
		assertNull(procs.getIcon(second.getID()));
	}

	@Test
	public void fileExtIsTheTextAfterTheLastDot() {
		// Only the text after the last dot counts, and a name with no dot gives an empty string.
		assertEquals("gif", ControllerHelper.getFileExt("arrow.left.gif"));
		assertEquals("", ControllerHelper.getFileExt("README"));
	}

	private static String part(String name, String file, String content) {
		// A file part also gets a filename and a generic Content-Type; a plain field part gets
		// only its name.
		return "--XX\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (file == null ? "" : "; filename=\"" + file + "\"\r\nContent-Type: application/octet-stream")
				+ "\r\n\r\n" + content + "\r\n";
	}
}
