/*
 * Tests the by-resource permission pages, which set the rights of every role of an org on a single
 * resource: a folder, a flow node, the doc type's procs outside the flow, or the procs of one node
 * within a folder. They work on the data made by PermTestBase: folder sub, nodes a and b, their
 * procs, and the roles role and role2 of orgID. Each test stores rights through one kind of page
 * and reads them back through the other, either the resource pages or the by-role pages entered
 * with enter(). The tree pages answer with XML text, which the tests check by substring.
 */
package com.galvovex.e5.web.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.permission.FlowPermissionManager;

import java.util.List;

import org.junit.Test;

/**
 * The jobs by resource, and how what they store meets what the pages by role store.
 */
public class ResourcePermissionTest extends PermTestBase {

	/**
	 * Posts to a permission page and returns its text, here the XML of a tree.
	 */
	private String tree(String url, String... params) throws Exception {
		return postText("/e5permission/" + url, params);
	}

	@Test
	public void aFoldersRightsAreSetForEachRoleOfTheOrgTree() throws Exception {
		// The folder page exposes the name unescaped, as "sub & co".
		post("/e5permission/FolderResource.do", "FVID", "" + sub);
		assertEquals("sub & co", model("FVName"));
		// IDExpanded lists the roles shown on the page; each checkbox is named right-roleID.
		post("/e5permission/FolderResourceSubmit.do", "FVID", "" + sub, "IDExpanded", role + "," + role2, "read-" + role,
				"on", "transfer-" + role2, "on", "deal-" + role2, "on");
		// The org's tree lists each role with an attribute set to "1" for each right it holds on
		// the folder.
		String xml = tree("treeFolderResource.do", "OrgID", "" + orgID, "FVID", "" + sub);
		assertTrue(xml, xml.contains("roleID=\"" + role + "\" icon=\"../images/role.gif\" click=\"nodeClick(" + role
				+ ")\" read-" + role + "=\"1\"/>"));
		assertTrue(xml, xml.contains("click=\"nodeClick(" + role2 + ")\" transfer-" + role2 + "=\"1\" deal-" + role2));
		// OrgID 0 gives the top level, where the org links by src to its own subtree; the & in
		// that link is written as &amp;.
		assertTrue(tree("treeFolderResource.do", "OrgID", "0", "FVID", "" + sub)
				.contains("src=\"./treeFolderResource.do?OrgID=" + orgID + "&amp;FVID=" + sub + "\" noCheckbox=\"true\""));
		enter(role2);
		// The by-role folder tree of role2 shows the rights set on the resource page.
		assertTrue(tree("treeFolder.do", "DocLibID", "" + libID, "FVID", "0").contains(" transfer-" + sub + "=\"1\" deal-"));
	}

	@Test
	public void nodeRightsPackReadBackDoGoAndJumpsIntoFixedBitsShownAsCompactBoxes() throws Exception {
		enter(role);
		post("/e5permission/FlowSubmit.do", "RoleID", "" + role, "FlowID", "" + flow, "NodeID", "" + a, "NodeID", "" + b,
				a + "_0", "on", a + "_JUMPCOUNT", "1", a + "_4", "on", b + "_2", "on", b + "_JUMPCOUNT", "2", b + "_5", "on");
		FlowPermissionManager store = Context.getBean(FlowPermissionManager.class);
		// Box k is stored as bit 1 << k: read 1, back 2, do 4, go 8, first jump 16, second jump
		// 32. So a gets read plus jump and b gets do plus its second jump.
		assertEquals(1 | 16, store.getPermissionsByFlowNode(flow, a)[0].getPermission());
		assertEquals(4 | 32, store.getPermissionsByFlowNode(flow, b)[0].getPermission());

		// a, the first node, always has a back box: read p0, back p1, do p2, go p3, jump p4
		post("/e5permission/FlowResource.do", "FlowNodeID", "" + a);
		// ProcCount is the highest box index: p0 to p4 for both nodes.
		assertEquals(4, model("ProcCount"));
		// a's bits 1 | 16 show as boxes p0 (read) and p4 (jump).
		assertTrue(tree("treeFlowResource.do", "OrgID", "" + orgID, "FlowNodeID", "" + a)
				.contains("nodeClick(" + role + ")\" p0-" + role + "=\"1\" p4-" + role + "=\"1\" />"));
		// b has no back: read p0, do p1, go p2, jumps p3 and p4
		post("/e5permission/FlowResource.do", "FlowNodeID", "" + b);
		assertEquals(4, model("ProcCount"));
		assertNull(model("BackName"));
		// With no back box, b's boxes shift down by one, so bits 4 | 32 show as p1 (do) and p4
		// (second jump).
		assertTrue(tree("treeFlowResource.do", "OrgID", "" + orgID, "FlowNodeID", "" + b)
				.contains("nodeClick(" + role + ")\" p1-" + role + "=\"1\" p4-" + role + "=\"1\" />"));

		// p2 and p3 on b are go and the first jump, giving bits 8 | 16 in the second stored row,
		// which is role2's.
		post("/e5permission/FlowResourceSubmit.do", "FlowNodeID", "" + b, "ProcCount", "4", "IDExpanded", "" + role2,
				"p2-" + role2, "on", "p3-" + role2, "on");
		// p1 on a is the back box, bit 2.
		post("/e5permission/FlowResourceSubmit.do", "FlowNodeID", "" + a, "ProcCount", "4", "IDExpanded", "" + role2,
				"p1-" + role2, "on");
		assertEquals(8 | 16, store.getPermissionsByFlowNode(flow, b)[1].getPermission());
		enter(role2);
		post("/e5permission/FlowMain.do", "FlowID", "" + flow);
		List nodes = (List) model("flowPermissions");
		FlowNodePermission na = (FlowNodePermission) nodes.get(0), nb = (FlowNodePermission) nodes.get(1);
		assertTrue(na.getProcBack().isEnabled() && !na.isCanRead() && !jump(na, 0));
		assertTrue(nb.getProcGo().isEnabled() && jump(nb, 0) && !jump(nb, 1) && !nb.getProcDo().isEnabled());
	}

	@Test
	public void procsOutsideTheFlowAreStoredAsADeniedMaskAndShownAsAllowedBoxes() throws Exception {
		enter(role);
		// The boxes send the allowed procs, but the store keeps those denied: with 0 and 2
		// checked, only bit 1 is set, so the stored value is 2.
		post("/e5permission/UnflowSubmit.do", "RoleID", "" + role, "DocTypeID", "" + type, "UnflowCount", "3", "Unflow_0",
				"on", "Unflow_2", "on");
		assertEquals(2, Context.getBean(FlowPermissionManager.class).getUnflowPermission(role, type));
		post("/e5permission/UnflowResource.do", "DocTypeID", "" + type);
		assertEquals(3, model("ProcCount"));
		assertTrue(tree("treeUnflowResource.do", "OrgID", "" + orgID, "DocTypeID", "" + type)
				.contains("nodeClick(" + role + ")\" p0-" + role + "=\"1\" p2-" + role + "=\"1\" />"));

		// Only p1 is checked for role2, so it may use only the middle proc.
		post("/e5permission/UnflowResourceSubmit.do", "DocTypeID", "" + type, "ProcCount", "3", "IDExpanded", "" + role2,
				"p1-" + role2, "on");
		enter(role2);
		assertEquals("0,1,0", flags());

		// A new doc type has no procs outside the flow, so ProcCount is -1.
		post("/e5permission/UnflowResource.do", "DocTypeID", "" + docType());
		assertEquals(-1, model("ProcCount"));
	}

	@Test
	public void aFoldersProcsAreSetForEachRoleKeepingTheProcsNotShown() throws Exception {
		enter(role);
		// By role, grants a's do, b's second jump and the first proc outside the flow on folder
		// sub.
		post("/e5permission/FVProcPermissionSubmit.do", "RoleID", "" + role, "FVID", "" + sub, "FlowID", "" + flow,
				"NodeID_" + flow, "" + a, "NodeID_" + flow, "" + b, a + "_2", "on", "Proc_" + a + "_2", "" + aDo,
				b + "_JUMPCOUNT", "2", b + "_5", "on", "Proc_" + b + "_5", "" + bJump2, "UnflowCount", "3", "Unflow_0",
				"on", "UnflowProc_0", "" + unflows[0]);

		// flag 0 shows node b's procs in the order do, go, first jump, second jump, so index 3 is
		// bJump2.
		post("/e5permission/FlowFVUserResource.do", "FVID", "" + sub, "flag", "0", "FlowNodeID", "" + b);
		assertEquals("b", model("showName"));
		Proc[] procs = (Proc[]) model("procs");
		assertEquals(bJump2, procs[3].getProcID());
		String ids = bDo + "," + bGo + "," + bJump1 + "," + bJump2;
		// The box indexes follow the order of procIDs, so the stored second jump appears as p3.
		assertTrue(tree("treeFlowFVUserResource.do", "flag", "0", "fvID", "" + sub, "procIDs", ids, "orgID", "" + orgID)
				.contains("nodeClick(" + role + ")\" p3-" + role + "=\"1\" />"));
		// Replaces role's procs on b with do alone; a's procs, not part of this call, stay.
		post("/e5permission/FlowFVUserResourceSubmit.do", "flag", "0", "targetID", "" + b, "fvID", "" + sub, "IDExpanded",
				"" + role, "procIDs", ids, "p0-" + role, "on");
		ids = unflows[0] + "," + unflows[1] + "," + unflows[2];
		// flag 1 addresses the doc type's procs outside the flow; with only p1 checked, unflows[1]
		// is allowed and the other two are not.
		post("/e5permission/FlowFVUserResourceSubmit.do", "flag", "1", "targetID", "" + type, "fvID", "" + sub,
				"IDExpanded", "" + role, "procIDs", ids, "p1-" + role, "on");

		post("/e5permission/FVProcPermission.do", "RoleID", "" + role, "FVID", "" + sub);
		DocTypeFlow dtf = (DocTypeFlow) model("docType");
		List<FlowNodePermission> nodes = ((FlowBundleDTO) dtf.getFlows().get(0)).getProcList();
		assertTrue(nodes.get(0).getProcDo().isEnabled() && nodes.get(1).getProcDo().isEnabled() && !jump(nodes.get(1), 1));
		// Proc 0 and proc 2 both show opID 0, so their sum is 0.
		assertEquals(0, dtf.getUnflowArr()[0].getOpID() + dtf.getUnflowArr()[2].getOpID());
		assertEquals(1, dtf.getUnflowArr()[1].getOpID());
	}
}
