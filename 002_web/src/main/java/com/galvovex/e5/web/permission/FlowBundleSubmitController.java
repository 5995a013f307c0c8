/*
 * Stores the permissions posted by the combined flow page for one role. handle walks every posted
 * DocTypeID, then every FlowID_<docTypeID>, then every NodeID_<flowID>. getPermission packs each
 * node's checkboxes into an int mask and saves one FlowPermission array per flow.
 * setUnflowPermission packs the Unflow_<docTypeID>_<j> fields into one record per doc type. The
 * bit layouts match the ones FlowBundleController decodes.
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

public class FlowBundleSubmitController extends BaseController {
    private FlowPermissionManager flowPermissionManager;

    public void setFlowPermissionManager(FlowPermissionManager flowPermissionManager) {
        this.flowPermissionManager = flowPermissionManager;
    }

    @Override
    @SuppressWarnings("rawtypes")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        log.debug("FlowSubmitController.");

        int roleID = getInt(request, "RoleID");
        // Request fields are chained by ID: DocTypeID lists types, FlowID_<type> lists flows,
        // NodeID_<flow> lists nodes, and <node>_<n> holds each checkbox.
        String[] docTypeIDs = request.getParameterValues("DocTypeID");

        if (docTypeIDs == null) {
            return;
        }

        for (int i = 0; i < docTypeIDs.length; i++) {
            // A non-numeric ID throws NumberFormatException out of handle, after any saves made
            // for earlier IDs.
            int docTypeID = Integer.parseInt(docTypeIDs[i]);
            String[] flowIDs = request.getParameterValues("FlowID_" + docTypeID);

            if (flowIDs != null) {
                for (int j = 0; j < flowIDs.length; j++) {
                    int flowID = Integer.parseInt(flowIDs[j]);
                    setFlowPermission(request, roleID, flowID);
                }
            }

            setUnflowPermission(request, roleID, docTypeID);
        }

        // The second message argument is 0 because this page may save many flows at once.
        super.reportInfo(request, "info.flow", "info.flow.description", new Object[]{new Integer(roleID), new Integer(0)});
    }


    /**
     * A flow with no posted nodes saves nothing; otherwise its whole node set is saved in one
     * call.
     */
    private void setFlowPermission(HttpServletRequest request, int roleID, int flowID) throws Exception {
        String[] nodeIDs = request.getParameterValues("NodeID_" + flowID);

        if (nodeIDs == null) {
            return;
        }

        List     list = new ArrayList();
        for (int i = 0; i < nodeIDs.length; i++) {
            FlowPermission permission = new FlowPermission(roleID, 0, flowID, Integer.parseInt(nodeIDs[i]), getPermission(request, nodeIDs[i]));
            list.add(permission);
        }
        flowPermissionManager.save((FlowPermission[]) list.toArray(new FlowPermission[0]));
    }

    /**
     * A record is saved even when all boxes are checked. With nCount 3 and only Unflow_5_1 posted,
     * the loop builds 1, then 2, then 5 (binary 101), which FlowBundleController turns into procID
     * 0, 1, 0.
     */
    private void setUnflowPermission(HttpServletRequest request, int roleID, int docTypeID) throws Exception {
        int nCount = getInt(request, "UnflowCount_" + docTypeID, 0);

        if (nCount == 0) {
            return;
        }

        int nPermission = 0;
        String prefix = "Unflow_" + docTypeID + "_";

        for (int j = nCount - 1; j >= 0; j--) {
            nPermission = nPermission << 1;

            // The bit is set when the field is absent, the opposite of the node checkboxes, which
            // set a bit on "on".
            if (request.getParameter(prefix + j) == null) {
                nPermission = nPermission | 1;
            }
        }

        FlowPermission permission = new FlowPermission(roleID, docTypeID, 0, 0, nPermission);
        flowPermissionManager.save(permission);
    }

  /**
   * Builds the node mask from the highest bit down, so read ends at bit 0, back at 1, do at 2, go
   * at 3 and jump j at 4+j; a missing or empty count means no jumps.
   */
  private int getPermission(HttpServletRequest request, String nodeID) {
        String strJumpCount = request.getParameter(nodeID + "_JUMPCOUNT");
        int jumpCount;

        if (strJumpCount != null && !"".equals(strJumpCount)) {
            jumpCount = Integer.parseInt(strJumpCount);
        } else {
            jumpCount = 0;
        }

        int nPermission = 0;

        // Jump fields are numbered from 4, so jump j is read from <node>_<j+4>; the last jump is
        // shifted in first and ends up highest.
        for (int j = jumpCount - 1; j >= 0; j--) {  //跳转权限;
            String checked = request.getParameter(nodeID + "_" + String.valueOf((j + 4)));
            nPermission = nPermission << 1;

            if ((checked != null) && checked.equals("on")) {
                nPermission = nPermission | 1;
            }
        }

        String checked = request.getParameter(nodeID + "_3"); //流转权限;
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        checked = request.getParameter(nodeID + "_2");  //提交权限;
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        checked = request.getParameter(nodeID + "_1");  //退回权限;
        nPermission = nPermission << 1;

        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }


        // The shift comes before the read check so that read lands in bit 0, where getEnabled
        // looks first.
        nPermission = nPermission << 1;
        checked = request.getParameter(nodeID + "_0");  //查看权限;
        if ((checked != null) && checked.equals("on")) {
            nPermission = nPermission | 1;
        }

        log.info("FlowController:flow permission is: " + nPermission);

        return nPermission;
    }
}
