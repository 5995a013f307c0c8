/*
 * Shows one flow's node permissions for the role held in the session. The flow comes from the
 * FlowID parameter. For each node, getPermission picks that node's stored mask from the role's
 * FlowPermission rows, and getFlowNodePermission decodes it into read, back, do, go and jump
 * flags, using the bit order FlowSubmitController writes. The list, the flow name and the flow ID
 * go into the model.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowMainController extends BaseController {
    private FlowPermissionManager flowPermissionManager;
    private FlowManager flowManager;
    private ProcManager procManager;

    public void setProcManager(ProcManager procManager) {
        this.procManager = procManager;
    }

    public void setFlowManager(FlowManager flowManager) {
        this.flowManager = flowManager;
    }

    public void setFlowPermissionManager(FlowPermissionManager flowPermissionManager) {
        this.flowPermissionManager = flowPermissionManager;
    }

    @Override
    @SuppressWarnings("rawtypes")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        // The role comes from the session attribute "permissionRoleID" while the flow comes from
        // the request, so both pages must agree on the same session.
        int roleID = getIntInSession(request, "permissionRoleID");
        int flowID = getInt(request, "FlowID");

        FlowNode[] nodes = flowManager.getFlowNodes(flowID);

        // With no nodes the method returns before filling any model entry, including flowName.
        if(nodes == null){
            return;
        }

        FlowPermission[] pArr = flowPermissionManager.getPermissionsByRole(roleID, flowID);

        List retList = new ArrayList();

        for(int i = 0; i < nodes.length; i ++ ){
            retList.add(getFlowNodePermission(getPermission(pArr, nodes[i].getID()), nodes[i]));
        }

        // The flow is looked up only after the nodes, and only to get its display name.
        Flow flow = flowManager.getFlow(flowID);

        model.put("flowName", flow.getName());
        model.put("flowPermissions", retList);
        model.put("flowID", new Integer(flowID));
    }

    /**
     * Returns 0 for a null array or a node without a row; with duplicate rows for a node, the last
     * one wins.
     */
    private int getPermission(FlowPermission[] pArr, int nodeID){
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
     * Tests bit 0 only; getFlowNodePermission shifts the mask right before each next action.
     */
    private boolean getEnabled(int permission) {
        if ((permission & 1) == 1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the mask from the lowest bit: read, back, do, go, then one bit per jump. With 6
     * (binary 110), read is false and back and do are true. A missing action still yields a pair
     * with an empty name.
     */
    private FlowNodePermission getFlowNodePermission(int permission, FlowNode node) throws Exception{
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
        // Jump j takes bit 4+j, matching the <node>_<j+4> field order on submit.
        if(jumpArr != null){
            for(int j = 0; j < jumpArr.length; j ++){
                fnd.addProcJump(new ProcPermissionPair(jumpArr[j].getProcName(), getEnabled(permission)));
                permission = permission >>1;
            }
        }


        return fnd;
    }
}
