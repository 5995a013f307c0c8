/*
 * Builds a combined permission view for one role across document types and is the read-side
 * counterpart of FlowBundleSubmitController. handle takes the role ID from the session, keeps the
 * doc types allowed by docTypeCodes, and matches each type against the flows returned by
 * sessionAuth. For every matching flow, getFlowProcs reads the role's stored FlowPermission rows.
 * getFlowNodePermission decodes each row's bit mask, one bit per action, into a
 * FlowNodePermission. getUnflowProcs decodes the doc type's unflow mask onto its ProcUnflow
 * entries, and only types with at least one flow or unflow action reach the "flowList" model
 * entry.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowBundleController extends BaseController {
    protected DocTypeManager docTypeManager;
    protected FlowPermissionManager flowPermissionManager;
    protected FlowManager flowManager;
    protected ProcManager procManager;
    /**
     * Null means no filter, so showDocType lets every doc type through; it is only set when
     * setDocTypeCodes receives a non-blank value.
     */
    protected String[] docTypeCodes;

    public void setProcManager(ProcManager procManager) {
        this.procManager = procManager;
    }

    public void setFlowManager(FlowManager flowManager) {
        this.flowManager = flowManager;
    }

    public void setFlowPermissionManager(FlowPermissionManager flowPermissionManager) {
        this.flowPermissionManager = flowPermissionManager;
    }

    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }

	/**
	 * A blank value leaves docTypeCodes unchanged; "A,B" becomes {"A","B"}, and the entries are
	 * compared exactly, so spaces around the commas stay part of each code.
	 */
	public void setDocTypeCodes(String codes)
	{
		if (!StringUtils.isBlank(codes))
			this.docTypeCodes = codes.split(",");
	}
	
    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        log.debug("FlowBundleController:enter");

        // The role being edited comes from the session attribute "permissionRoleID", not from this
        // request, so it must have been stored by an earlier page.
        int roleID = getIntInSession(request, "permissionRoleID");
        DocType[] typeArr = docTypeManager.getTypes(0);
        log.debug("FlowBundleController:getDocTypes");

        // Returning here leaves "flowList" out of the model altogether, not set to an empty list.
        if (typeArr == null){
            return;
        }

        // All flows are fetched once, then filtered by docTypeID inside the loop, so a flow whose
        // doc type is not in typeArr is never shown.
        Flow[] flowArr = sessionAuth.getFlowsByDocType(request, 0, true);
        log.debug("FlowBundleController:getFlows");

        List retList = new ArrayList(typeArr.length);

        for(int i = 0; i < typeArr.length; i ++) {
            if(!showDocType(typeArr[i]))
            	continue;
            DocTypeFlow dtf = new DocTypeFlow();
            int docTypeID = typeArr[i].getDocTypeID();

            dtf.setDocTypeID(docTypeID);
            dtf.setDocTypeName(typeArr[i].getDocTypeName());

            if( flowArr != null) {
                for (int j = 0; j < flowArr.length; j++) {
                    if (flowArr[j].getDocTypeID() == docTypeID) {
                        FlowBundleDTO flow = new FlowBundleDTO();
                        flow.setFlowID(flowArr[j].getID());
                        flow.setFlowName(flowArr[j].getName());
                        // Each flow carries its own node list with the role's decoded permissions;
                        // a flow without nodes gets a null list.
                        flow.setProcList(getFlowProcs(roleID, flow.getFlowID()));
                        dtf.addFlow(flow);
                    }
                }
            }
           
            dtf.setUnflowArr(getUnflowProcs(docTypeID, roleID));

            // A doc type with neither matching flows nor unflow actions is dropped, so the page
            // only lists types that have something to set.
            if ((dtf.getFlows() != null && dtf.getFlows().size() > 0) || dtf.getUnflowCount() > 0) {
                retList.add(dtf);
            }
        }
        model.put("flowList", retList);
    }
    
    /**
     * Returns true when no filter is configured; otherwise the type's code must equal one
     * configured entry, and a type with a null code is hidden.
     */
    protected boolean showDocType(DocType docType)
    {
		if (docTypeCodes == null)
			return true;
		
    	if (docType.getCode() != null)
		{
			for (String code : docTypeCodes)
			{
				if (docType.getCode().equals(code))
					return true;
			}
		}
    	return false;
    }
    
    /**
     * Reuses procID as a per-action flag: with mask 5 (binary 101) and three actions, actions 0
     * and 2 get procID 0 and action 1 gets procID 1. A null list from procManager returns null
     * before the permission lookup runs.
     */
    protected ProcUnflow[] getUnflowProcs(int docTypeID, int roleID) throws Exception{
        ProcUnflow[] procArr = procManager.getUnflows(docTypeID);

        if(procArr == null){
            return null;
        }

        int permission = flowPermissionManager.getUnflowPermission(roleID, docTypeID);

        //去除非流转动作权限;
        for(int i = 0; i < procArr.length; i ++){
            // Action i is decided by bit i of the mask, lowest bit first, because the mask is
            // shifted right once per action.
            if((permission & 1) ==0 ){  //false
                procArr[i].setProcID(1);
            } else {    //可用
                procArr[i].setProcID(0);
            }

            permission = permission >> 1;
        }

        return procArr;
    }
    
    /**
     * One FlowNodePermission per node, in the order getFlowNodes returns them; a node with no
     * stored row decodes from 0, so every flag is false.
     */
    protected List getFlowProcs(int roleID, int flowID) throws Exception{
        FlowNode[] nodes = flowManager.getFlowNodes(flowID);

        if(nodes == null){
            return null;
        }

        FlowPermission[] pArr = flowPermissionManager.getPermissionsByRole(roleID, flowID);
        List retList = new ArrayList();

        for(int i = 0; i < nodes.length; i ++){
            retList.add(getFlowNodePermission(getPermission(pArr, nodes[i].getID()), nodes[i]));
        }

        return retList;
    }

    /**
     * Consumes the mask from the lowest bit: bit 0 read, bit 1 back, bit 2 do, bit 3 go, then bit
     * 4+j for jump j. For example, 25 (binary 11001) gives read, go and the first jump. An action
     * that procManager does not return still gets a pair, with an empty name.
     */
    protected FlowNodePermission getFlowNodePermission(int permission, FlowNode node) throws Exception{
        FlowNodePermission fnd = new FlowNodePermission();

        //是否有查看权限;
        fnd.setCanRead(getEnabled(permission));
        permission  = permission >>1;

        //是否有退回权限;
        fnd.setFirst(node.getPreNodeID() == 0);

        //设置节点id和名称;
        fnd.setNodeID(node.getID());
        fnd.setNodeName(node.getName());

        //退回动作;
        ProcFlow proc = procManager.getBack(node.getID());
        String procName = proc != null? proc.getProcName(): "";
        fnd.setProcBack(new ProcPermissionPair(procName, getEnabled(permission)));

        permission = permission >>1;

        //提交动作;
        proc = procManager.getDo(node.getID());
        procName = proc != null? proc.getProcName(): "";
        fnd.setProcDo(new ProcPermissionPair(procName, getEnabled(permission)));
        permission = permission >>1;

        //流转动作;
        proc = procManager.getGo(node.getID());
        procName = proc != null? proc.getProcName(): "";
        fnd.setProcGo(new ProcPermissionPair(procName, getEnabled(permission)));
        permission = permission >>1;

        //跳转动作;
        ProcFlow[] jumpArr = procManager.getJumps(node.getID());
        // Each jump uses the next bit, so the flags line up with the jump order procManager
        // returns; an int has 32 bits, so jumps past index 27 have no bit of their own.
        if(jumpArr != null){
            for(int j = 0; j < jumpArr.length; j ++){
                fnd.addProcJump(new ProcPermissionPair(jumpArr[j].getProcName(), getEnabled(permission)));
                permission = permission >>1;
            }
        }


        return fnd;
    }
    
    /**
     * Returns 0 when there are no rows or no row for the node; if several rows match, the last one
     * wins.
     */
    protected int getPermission(FlowPermission[] pArr, int nodeID){
        if(pArr == null){
            return 0;
        }

        int permission = 0;
        for(int j = 0; j < pArr.length; j ++){
            if(pArr[j].getFlowNodeID() == nodeID){
                permission = pArr[j].getPermission();
            }
        }

        return permission;
    }

    /**
     * Only the lowest bit counts; callers shift the mask right before each call.
     */
    protected boolean getEnabled(int permission) {
        if ((permission & 1) == 1) {
            return true;
        }else{
            return false;
        }
    }
}
