/*
 * Saves one flow's node permissions for a role from a form post. Each NodeID value names a node,
 * and getPermission packs that node's checkbox fields into an int mask. The masks for all nodes go
 * to FlowPermissionManager in one array, and a message with the role and flow IDs is reported.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowSubmitController extends BaseController {
    private FlowPermissionManager flowPermissionManager;

    public void setFlowPermissionManager(FlowPermissionManager flowPermissionManager) {
        this.flowPermissionManager = flowPermissionManager;
    }

    @Override
    @SuppressWarnings("rawtypes")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        log.info("FlowSubmitController.");

        int roleID = getInt(request, "RoleID");
        int flowID = getInt(request, "FlowID");
        // Without any NodeID values, nothing is saved and no message is reported.
        String[] nodeIDs = request.getParameterValues("NodeID");

        if(nodeIDs == null){
            return;
        }

        List list = new ArrayList();

        for(int i = 0; i < nodeIDs.length; i ++){
            // A non-numeric node ID throws NumberFormatException before anything is saved, since
            // saving happens after the loop.
            FlowPermission permission = new FlowPermission(roleID, 0, flowID, Integer.parseInt(nodeIDs[i]), getPermission(request, nodeIDs[i]));
            list.add(permission);
        }

        flowPermissionManager.save((FlowPermission[]) list.toArray(new FlowPermission[0]));

        super.reportInfo(request, "info.flow", "info.flow.description", new Object[]{new Integer(roleID), new Integer(flowID)});
    }

    /**
     * Only the value "on" sets a bit; any other value counts as unchecked. With one jump and boxes
     * _0, _3 and _4 checked, the mask becomes 1, 3, 6, 12, then 25 (binary 11001).
     */
    private int getPermission(HttpServletRequest request, String nodeID) {
        String strJumpCount = request.getParameter(nodeID + "_JUMPCOUNT");
        int jumpCount;

        // A missing or empty count means no jumps; a non-numeric count throws, and a negative one
        // skips the loop.
        if (strJumpCount != null && !"".equals(strJumpCount)) {
            jumpCount = Integer.parseInt(strJumpCount);
        } else {
            jumpCount = 0;
        }

        int nPermission = 0;

        for (int j = jumpCount - 1; j >= 0; j--) {//跳转动作
            String checked = request.getParameter(nodeID + "_" + String.valueOf((j + 4)));
            nPermission = nPermission << 1;

            if ((checked != null) && checked.equals("on")) {
                nPermission = nPermission | 1;
            }
        }

        String checked = request.getParameter(nodeID + "_3"); //流转动作
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        checked = request.getParameter(nodeID + "_2");  //提交动作;
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        checked = request.getParameter(nodeID + "_1");  //退回动作;
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }


        nPermission = nPermission << 1;
        checked = request.getParameter(nodeID + "_0");  //查看权限;
        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        log.info("FlowController:flow permission is: " + nPermission);

        return nPermission;
    }
}
