/*
 * Saves each listed role's permission on one flow node as a single packed integer. It first works
 * out which of back, do and go the node has, counting a node with pre-node ID 0 as having back.
 * That lets it map the compacted box indices p<n>-<roleID> onto fixed bit positions. It then saves
 * one FlowPermission per role in IDExpanded and reports an info message. FlowTreeController
 * decodes the same layout.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限和环节关系
 * 
 */
public class FlowSubmitController extends BaseController {
	private FlowPermissionManager permissionManager;
	private FlowManager flowManager;
	
	
	public void setFlowManager(FlowManager flowManager) {
		this.flowManager = flowManager;
	}


	public void setPermissionManager(FlowPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}


	@Override
	@SuppressWarnings("unchecked")
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		int flowNodeID = getInt(request, "FlowNodeID");
		int procCount = getInt(request, "ProcCount");
		// The incremented value is where getPermission begins its downward scan for jump boxes.
		procCount++;

		String[] roleArr = null;
		String tmp = request.getParameter("IDExpanded");
		if (tmp != null && !"".equals(tmp)) {
			roleArr = tmp.split(",");
		}

		if (roleArr == null)
			return;

		ProcManager procManager = Context.getBean(ProcManager.class);
		FlowNode flowNode =  flowManager.getFlowNode(flowNodeID);
		// The presence tests must match FlowMainController and FlowTreeController, or box indices
		// and bits would drift apart.
		boolean hasBack = (flowNode.getPreNodeID() == 0)
				|| (procManager.getBack(flowNodeID)!=null);
		boolean hasDo = (procManager.getDo(flowNodeID)!=null);
		boolean hasGo = (procManager.getGo(flowNodeID)!=null);
		
		// start counts the present procedures among back, do and go, which is also the box index
		// of the last of them. For example, with back and go but no do, start is 2: p1 is back, p2
		// is go, and jumps follow from p3.
		int start = 0;
		if( hasBack )
			start++;
		if(hasDo)
			start++;
		if(hasGo)
			start++;
		
		if(log.isInfoEnabled())
		{
			log.info("[FlowSubmit]ProcCount:"+procCount);
			log.info("[FlowSubmit]Jump proc start:"+start);
			log.info("[FlowSubmit]Roles:"+tmp);
		}
		List list=new ArrayList();
		for (int i = 0; i < roleArr.length; i++) {
			// Integer.parseInt throws on a non-numeric role ID before save is reached, so no role
			// from the request is stored.
			FlowPermission flowPermission = new FlowPermission(Integer
					.parseInt(roleArr[i]), 0,flowNode.getFlowID(), flowNodeID,
					getPermission(request, start,procCount, roleArr[i], hasBack,hasDo,hasGo));			
			list.add(flowPermission);
		}
		permissionManager.save((FlowPermission[])list.toArray(new FlowPermission[0]));
		super.reportInfo(request, "info.resource.flow",
				"info.resource.flow.description",
				new Object[] { new Integer(flowNodeID) });
	}

	// Packs the checked boxes into bits: bit 0 is p0, bits 1-3 are back, do
	// and go, the higher bits are the jumps.
	private int getPermission(HttpServletRequest request, int procIndex, int procCount, 
			String roleID, boolean hasBack, boolean hasDo, boolean hasGo) {
		int permission = 0;
		
		// Jump boxes are scanned from the highest index down, with a shift after each. After the
		// three shifts below, the lowest-indexed jump therefore lands at bit 4.
		for (int j = procCount; j > procIndex ; j--) {
			if ("on".equals(request.getParameter("p" + j + "-" + roleID))) {
				permission |= 0x1;
			}
			permission <<= 1;
		}
		
		if(hasGo)
		{
			if ("on".equals(request.getParameter("p" + (procIndex) + "-" + roleID))) {
				permission |= 0x1;
			}
			procIndex--;			
		}
			
		// This shift runs whether or not do exists, so back, do and go always keep bits 1 to 3;
		// only procIndex, the box index, is compacted. For example, with no do, p0, back, go off
		// and one jump checked give bits 0, 1 and 4, which is 19.
		permission <<= 1;
		if(hasDo)
		{
			if ("on".equals(request.getParameter("p" + (procIndex) + "-" + roleID))) {
				permission |= 0x1;
			}
			procIndex--;
		}
		
		permission <<= 1;
		if(hasBack)
		{
			if ("on".equals(request.getParameter("p" + (procIndex) + "-" + roleID))) {
				permission |= 0x1;
			}
			procIndex--;
		}
		
		permission <<= 1;
		if ("on".equals(request.getParameter("p0-" + roleID)))
		{
			permission |= 0x1;
		}
		log.info("permission:" + permission);
		return permission;
	}
}
