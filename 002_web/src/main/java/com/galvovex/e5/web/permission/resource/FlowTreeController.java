/*
 * Serves one level of the XML tree for the flow-node permission page. Child orgs become nodes
 * loaded on demand through a src URL carrying OrgID and FlowNodeID. Roles become leaves with a
 * p<index>-<roleID>="1" attribute for each bit set in the role's stored permission on this node.
 * It decodes the layout FlowSubmitController writes, using the same back, do and go presence tests
 * and the same jump count so attribute indices line up with the page's boxes. When OrgID is 0, the
 * top orgs come from the session.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowTreeController extends BaseController {
	
	private FlowManager flowManager;
	private ProcManager procManager;
	private FlowPermissionManager permissionManager;
	private OrgManager orgManager;
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setPermissionManager(FlowPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
	public void setFlowManager(FlowManager flowManager) {
		this.flowManager = flowManager;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		int flowNodeID = getInt(request, "FlowNodeID");
		
		// OrgID 0 marks the root level; roles are still fetched for ID 0.
		int orgID = getInt(request, "OrgID");

		Org[] orgArr = null;
		if(orgID==0){
			orgArr = sessionAuth.getOrg(request,true);
		}else{
			orgArr=orgManager.getNextChildOrgs(orgID);
		}
		
		Role[] roleArr=orgManager.getRolesByOrg(orgID);
		
		if (orgArr == null && roleArr == null) {
			// The empty tree is returned before the flow node is loaded, so no permission lookups
			// run for an empty level.
			response.setContentType("text/xml; charset=UTF-8");	
			PrintWriter out = response.getWriter();
			out.write("<?xml version=\"1.0\"?><tree>");
			out.write("</tree>");
			out.close();
			return;
		}

		FlowNode flowNode = flowManager.getFlowNode(flowNodeID);

		FlowPermission[] pArr = permissionManager.getPermissionsByFlowNode(flowNode.getFlowID(),flowNodeID);
		// Concatenating the array logs its reference, not the individual permissions.
		log.info("[ResourceFlowTreeController] FlowPermissions:"+pArr);
		ProcFlow[] jumpArr=procManager.getJumps(flowNodeID);
		int jumpCount = (jumpArr!=null)?jumpArr.length:0;
		// A node with pre-node 0 counts as having back, which keeps its bit and box index aligned
		// with the submit side.
		boolean hasBack=(flowNode.getPreNodeID()==0)|| (procManager.getBack(flowNodeID) !=null);
		boolean hasDo=( procManager.getDo(flowNodeID )!=null);
		boolean hasGo=( procManager.getGo(flowNodeID ) !=null);
		
		StringBuffer sbTree = new StringBuffer();
		
		if(orgArr!=null)
		{
			for(int i=0;i<orgArr.length;i++){
				appendTree(orgArr[i],flowNode,sbTree);				
			}
		}
		
		if(roleArr!=null){
			for(int i=0;i<roleArr.length;i++){
				appendTree(roleArr[i],flowNode,jumpCount,hasBack,hasDo,hasGo,pArr,sbTree);
			}
		}
		
		response.setContentType("text/xml; charset=UTF-8");	
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(sbTree.toString());
		out.write("</tree>");
		out.close();

	}

	/**
	 * Org nodes carry no checkbox; the flow node ID travels in the URL so the next level reads
	 * permissions for the same node.
	 */
	private void appendTree(Org org,FlowNode flowNode,StringBuffer sbTree){
		int orgID=org.getOrgID();
		sbTree.append("<tree text=\"").append(StringUtils.encode(org.getName())).append("\" src=\"./treeFlowResource.do").append("?OrgID=").append(orgID)
			.append("&amp;FlowNodeID=").append(flowNode.getID()).append("\" noCheckbox=\"true").append("\"/>");
	}

	// Unpacks the permission bits: bit 0 is p0, bits 1-3 are back, do and go,
	// the higher bits are the jumps.
	private void appendTree(Role role,FlowNode flowNode,int jumpCount,boolean hasBack,boolean hasDo,boolean hasGo,FlowPermission[] pArr,StringBuffer sbTree) {
		
		int roleID=role.getRoleID();
		sbTree.append("<tree text=\"")
				.append(StringUtils.encode(role.getRoleName())).append(
						"\" roleID=\"").append(roleID).append(
						"\" icon=\"../images/role.gif").append(
						"\" click=\"nodeClick(").append(roleID).append(")\" ");

		// Roles with no stored record get 0 and so receive no attributes.
		int permission = getPermission(roleID, pArr);
		int procCount = 0;
		
		if(log.isInfoEnabled())
		{
			log.info("[FlowTreeController]RoleID:"+roleID);
			log.info("[FlowTreeController]Permission:"+permission);
		}
	  	// Bit 0 maps to box p0 in every case. After that, procCount advances only for procedures
	  	// the node has, while permission shifts every time. This keeps the bits fixed and the
	  	// indices compact.
	  	if ((permission & 0x1) == 1) {
			sbTree.append("p").append(procCount).append('-').append(roleID).append(
					"=\"1\" ");
			
		}	
	  	procCount++;
	  	permission >>= 1;
	  	
	  	if (hasBack) { 		
	  		if ((permission & 0x1) == 1)
				sbTree.append("p").append(procCount).append("-").append(roleID)
						.append("=\"1\" ");
	  		procCount++;	  	
		}
	  	permission >>= 1;
	  	
	  	if (hasDo) {		
	  		if ((permission & 0x1) == 1)
				sbTree.append("p").append(procCount).append("-").append(roleID)
						.append("=\"1\" ");
	  		procCount++;
		
		}
	  	permission >>= 1;
	  	
	  	if (hasGo) { 
	  		if ((permission & 0x1) == 1)
				sbTree.append("p").append(procCount).append("-").append(roleID)
						.append("=\"1\" ");
	  		procCount++;
		}		
	  	permission >>= 1;
		
		// For example, stored value 19 (bits 0, 1 and 4) on a node with back and go but no do,
		// plus one jump, marks p0, p1 and p3. Bit 2 is skipped without an index, and bit 3 is 0,
		// so go (p2) stays unmarked.
		for (int i = 0; i < jumpCount; i++) {
			if ((permission & 0x1) == 1)
				sbTree.append("p").append(procCount).append("-").append(roleID)
						.append("=\"1\" ");
			procCount++;
			permission >>= 1;
		}
		
		sbTree.append("/>");
		
	}

	/**
	 * Linear search that returns the first record for the role, or 0 when pArr is null or has no
	 * match.
	 */
	private int getPermission(int roleID, FlowPermission[] pArr) {
		if (pArr == null)
			return 0;

		for (int i = 0; i < pArr.length; i++) {
			if (pArr[i].getRoleID() == roleID) {
				return pArr[i].getPermission();
			}
		}

		return 0;
	}
}
