/*
 * Drives the workflow console through HTTP posts and checks what the controllers put in the
 * request or return as text. It covers the order of procs on a node, proc groups, proc suits, and
 * flows saved from the designer's XML. Each test builds its own doc type, flow, nodes and procs
 * with the FlowTestBase helpers. It then reads results back through request attributes, JSON
 * replies or the flows and procs managers. Steps within a test depend on each other: an order
 * saved by one post is what the next read returns, and IDs from earlier reads go into later XML.
 */
package com.galvovex.e5.web.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcGroup;
import com.galvovex.e5.flow.ProcSuit;
import com.galvovex.e5.flow.ProcSuitManager;
import com.galvovex.e5.web.flow.controller.ProcOrderData;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * The proc order, groups and suits, and the flow designer.
 */
public class FlowOrderDesignerTest extends FlowTestBase {

	@Test
	public void orderIsRestoredThenSavedWithASeparator() throws Exception {
		int type = docType();
		int flow = flow(type);
		node(flow, "a");
		int b = node(flow, "b");
		// A type-4 proc whose target flow and node are the node it sits on.
		int jump = proc(4, b, "Jump", "nextFlowID", "" + flow, "nextFlowNodeID", "" + b);
		int back = proc(3, b, "Back");
		int doProc = proc(1, b, "Do");
		// Type 5 is owned by the doc type rather than by node b, yet it still shows up in b's
		// order below.
		int print = proc(5, type, "Print");
		String[] key = { "docTypeID", "" + type, "flowID", "" + flow, "flowNodeID", "" + b };

		// With restore=true the order follows proc type rather than creation order: Do (1), Back
		// (3), Jump (4), then the doc type's Print (5).
		post("/e5flow/ProcOrder.do", key[0], key[1], key[2], key[3], key[4], key[5], "restore", "true");
		assertEquals(doProc + " " + back + " " + jump + " " + print, ids((ProcOrderData[]) request.getAttribute("procs")));

		// ProcID values are posted in the wanted order, and -1 marks a separator, so Print,
		// separator, Do gives three entries.
		post("/e5flow/ProcOrder.do", concat(key, "restore", "false", "ProcID", "" + print, "ProcID", "-1", "ProcID",
				"" + doProc));
		ProcOrderData[] order = (ProcOrderData[]) request.getAttribute("procs");
		assertEquals(3, order.length);
		// The separator comes back with a negative ID and the separator icon instead of a proc's
		// data.
		assertTrue(order[1].getProcID() < 0);
		assertEquals("./images/ProcSeparator.gif", order[1].getIconURL());

		// the designer's read of the stored order shows the separator and drops a deleted proc
		post("/e5flow/ProcDelete.do", "procType", "5", "procID", "" + print, "docTypeID", "" + type);
		JSONArray json = JSONArray.fromObject(postText("/e5flow/FlowIconGroup.do", concat(key, "method", "getSortProcOrders")));
		assertEquals(2, json.size());
		// The designer reports the same negative ID the order page showed, so the separator is
		// stored, not rebuilt on each read.
		assertEquals(order[1].getProcID(), json.getJSONObject(0).getInt("procID"));
		assertEquals("./images/ProcSeparator.gif", json.getJSONObject(0).getString("iconURL"));
		assertEquals("Do", json.getJSONObject(1).getString("procName"));
		// Here the order is one comma-separated ProcID value, not repeated parameters; -1 is again
		// a separator.
		assertEquals("OK", postText("/e5flow/FlowIconGroup.do", concat(key, "method", "setProcsSort", "ProcID", back + ",-1")));
		// After the reset the type order applies again: Do 0, Back 1, Jump 2.
		assertEquals("OK", postText("/e5flow/FlowIconGroup.do", concat(key, "method", "resetProcOrder")));
		json = JSONArray.fromObject(postText("/e5flow/FlowIconGroup.do", concat(key, "method", "getSortProcOrders")));
		assertEquals("Jump", json.getJSONObject(2).getString("procName"));
	}

	/**
	 * Groups are posted as one string, with commas inside a group and semicolons between groups,
	 * so "p1,p2;p3" makes {p1,p2} and {p3}.
	 */
	@Test
	public void groupsAreSavedShownAndLoseADeletedProc() throws Exception {
		int type = docType();
		int p1 = proc(5, type, "One"), p2 = proc(5, type, "Two"), p3 = proc(5, type, "Three");
		assertEquals("/e5flow/Result.jsp", post("/e5flow/ProcGroupSubmit.do", "docTypeID", "" + type, "ProcID",
				p1 + "," + p2 + ";" + p3).getForwardedUrl());

		// Deleting p2 has to take it out of its group as well, which leaves the first group
		// holding only p1.
		post("/e5flow/ProcDelete.do", "procType", "5", "procID", "" + p2, "docTypeID", "" + type);
		// flowNodeID is sent as the text null, matching the doc-type groups saved above with no
		// node.
		post("/e5flow/ProcGroup.do", "docTypeID", "" + type, "flowNodeID", "null");
		ProcGroup[] groups = (ProcGroup[]) request.getAttribute("groups");
		assertEquals(2, groups.length);
		assertEquals(1, groups[0].getProcs().length);
		assertEquals(p1 + ";" + p3, groups[0].getProcs()[0].getProcID() + ";" + groups[1].getProcs()[0].getProcID());
		// The procs list holds the two procs left after the delete.
		assertEquals(2, ((ProcOrderData[]) request.getAttribute("procs")).length);

		// The designer's layout lists p3 before p1 in one group, and getProcGroup must keep that
		// order.
		String xml = "<root><doctypeid>" + type + "</doctypeid><flownodeid/><groups><group><procid>" + p3
				+ "</procid><procid>" + p1 + "</procid></group></groups></root>";
		assertEquals("OK", postText("/e5flow/FlowIconGroup.do", "method", "resetIconGroup", "groupxml", xml));
		JSONArray json = JSONArray.fromObject(postText("/e5flow/FlowIconGroup.do", "method", "getProcGroup", "doctypeid",
				"" + type)).getJSONObject(0).getJSONArray("procs");
		assertEquals(p3 + " " + p1, json.getJSONObject(0).get("procID") + " " + json.getJSONObject(1).get("procID"));
		// A document that declares an external entity gets an empty reply instead of OK.
		assertEquals("", postText("/e5flow/FlowIconGroup.do", "method", "resetIconGroup", "groupxml",
				"<!DOCTYPE root [<!ENTITY x SYSTEM \"file:///etc/passwd\">]><root>&x;</root>"));

		// an empty group is kept without procs, and an empty layout clears the groups
		post("/e5flow/ProcGroupSubmit.do", "docTypeID", "" + type, "ProcID", p1 + ";;" + p3);
		// "p1;;p3" yields three groups, and the middle one has 0 procs.
		post("/e5flow/ProcGroup.do", "docTypeID", "" + type, "flowNodeID", "null");
		groups = (ProcGroup[]) request.getAttribute("groups");
		assertEquals("1 0 1", groups[0].getProcs().length + " " + groups[1].getProcs().length + " "
				+ groups[2].getProcs().length);
		// An empty ProcID value clears every group of the doc type.
		post("/e5flow/ProcGroupSubmit.do", "docTypeID", "" + type, "ProcID", "");
		post("/e5flow/ProcGroup.do", "docTypeID", "" + type, "flowNodeID", "null");
		assertEquals(0, ((ProcGroup[]) request.getAttribute("groups")).length);
	}

	/**
	 * The first field of each suit is its name, and the last fields are proc IDs. "Sign,1,7,8"
	 * gives rows for 7 and 8, where 7 has suit ID 0 and 8 has suit ID 7. "Print,0,9" gives a
	 * single row with suit ID 0.
	 */
	@Test
	public void suitsKeepTheirFirstProcAsSuitID() throws Exception {
		int type = docType();
		int node = node(flow(type), "n");
		post("/e5flow/ProcSuitSubmit.do", "docTypeID", "" + type, "flowNodeID", "" + node, "ProcID", "Sign,1,7,8;Print,0,9");
		post("/e5flow/ProcSuit.do", "docTypeID", "" + type, "flowNodeID", "" + node);
		ProcSuit[] suits = (ProcSuit[]) request.getAttribute("suits");
		assertEquals("Sign 7 0, Sign 8 7, Print 9 0", suits[0].getSuitName() + " " + suits[0].getProcID() + " "
				+ suits[0].getSuitID() + ", " + suits[1].getSuitName() + " " + suits[1].getProcID() + " "
				+ suits[1].getSuitID() + ", " + suits[2].getSuitName() + " " + suits[2].getProcID() + " "
				+ suits[2].getSuitID());
		// An empty ProcID value removes all suits of the node.
		post("/e5flow/ProcSuitSubmit.do", "docTypeID", "" + type, "flowNodeID", "" + node, "ProcID", "");
		assertEquals(0, Context.getBean(ProcSuitManager.class).getProcSuits(type, node).length);
	}

	@Test
	public void designerSavesANewFlowThenChangesIt() throws Exception {
		int type = docType();
		// ID "0" marks a new flow, node or jump, and FLOWNODE names its target node by name rather
		// than by ID.
		String xml = "<DOCTYPE ID=\"" + type + "\"><FLOW ID=\"0\" NAME=\"Review\" DESCRIPTION=\"d\">"
				+ "<NODE ID=\"0\" NAME=\"Write\"><JUMP ID=\"0\" NAME=\"Send\" FLOWNODE=\"Check\"/>"
				+ "<JUMP ID=\"0\" NAME=\"Save\"/><JUMP ID=\"0\" NAME=\"Skip\" FLOWNODE=\"Sign\"/></NODE>"
				+ "<NODE ID=\"0\" NAME=\"Check\"><JUMP ID=\"0\" NAME=\"Return\" FLOWNODE=\"Write\"/></NODE>"
				+ "<NODE ID=\"0\" NAME=\"Sign\"/></FLOW></DOCTYPE>";
		assertEquals("OK", postText("/e5flow/FlowDesignSubmit.do", "flowxml", xml));
		int flow = flows.getFlows(type)[0].getID();
		FlowNode[] nodes = flows.getFlowNodes(flow);
		assertEquals("Write Check Sign", nodes[0].getName() + " " + nodes[1].getName() + " " + nodes[2].getName());
		ProcFlow[] write = procs.getProcs(nodes[0].getID());
		// The proc type comes from the target, and procs are listed by type. Save has no target,
		// so it gets 1. Send goes to Check, the next node, so it gets 2. Skip goes to Sign,
		// further on, so it gets 4. Check's Return to Write, the node before it, becomes type 3.
		assertEquals("Save 1, Send 2, Skip 4", write[0].getProcName() + " " + write[0].getProcType() + ", "
				+ write[1].getProcName() + " " + write[1].getProcType() + ", " + write[2].getProcName() + " "
				+ write[2].getProcType());
		assertEquals(nodes[2].getID(), write[2].getNextFlowNodeID());
		assertEquals(3, procs.getBack(nodes[1].getID()).getProcType());

		// getFlowInfo wraps the flow in visualFlow and gives each node a visualFlowNode plus an
		// actions array.
		JSONObject json = JSONObject.fromObject(postText("/e5flow/FlowNode.do", "method", "getFlowInfo", "flowid", "" + flow));
		assertEquals("d", json.getJSONObject("visualFlow").getString("description"));
		JSONObject check = json.getJSONArray("nodes").getJSONObject(1);
		assertEquals("Check", check.getJSONObject("visualFlowNode").getString("name"));
		// a BACK is shown leading to the node before
		assertEquals(nodes[0].getID(), check.getJSONArray("actions").getJSONObject(0).getJSONObject("procFlow")
				.getInt("nextFlowNodeID"));

		// a new first node, Check dropped, Write keeps only Send, renamed
		xml = "<DOCTYPE ID=\"" + type + "\"><FLOW ID=\"" + flow + "\" NAME=\"Review 2\">"
				+ "<NODE ID=\"0\" NAME=\"Start\"><JUMP ID=\"0\" NAME=\"Begin\" FLOWNODE=\"Write\"/></NODE>"
				+ "<NODE ID=\"" + nodes[0].getID() + "\" NAME=\"Write\"><JUMP ID=\"" + write[1].getProcID()
				+ "\" NAME=\"Send on\"/></NODE>" + "<NODE ID=\"" + nodes[2].getID() + "\" NAME=\"Sign\"/></FLOW></DOCTYPE>";
		// Nonzero IDs update existing rows. Check and Write's other jumps are left out of this
		// XML, so they are removed, and Send is renamed.
		assertEquals("OK", postText("/e5flow/FlowDesignSubmit.do", "flowxml", xml));
		assertEquals("Review 2", flows.getFlow(flow).getName());
		nodes = flows.getFlowNodes(flow);
		assertEquals("Start Write Sign", nodes[0].getName() + " " + nodes[1].getName() + " " + nodes[2].getName());
		// Begin points at Write, which is now the next node, so it is stored as the node's go
		// proc.
		assertEquals(nodes[1].getID(), procs.getGo(nodes[0].getID()).getNextFlowNodeID());
		write = procs.getProcs(nodes[1].getID());
		assertEquals(1, write.length);
		assertEquals("Send on", write[0].getProcName());
		// Putting Start in front makes it Write's previous node.
		assertEquals(nodes[0].getID(), nodes[1].getPreNodeID());
	}

	/**
	 * Joins the IDs with spaces in array order, so one assertion can check a whole order.
	 */
	private static String ids(ProcOrderData[] procs) {
		StringBuilder s = new StringBuilder();
		for (ProcOrderData p : procs) {
			s.append(s.length() == 0 ? "" : " ").append(p.getProcID());
		}
		return s.toString();
	}

	/**
	 * Puts the shared key pairs in front of the extra name/value pairs, because post takes one
	 * flat varargs array.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
