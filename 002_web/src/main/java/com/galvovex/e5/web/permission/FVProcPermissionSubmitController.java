/*
 * Saves a role's permissions on one folder view from a submitted form, or copies existing settings
 * between folders or between roles. In the main path, the ticked node checkboxes of each flow and
 * the ticked non-flow items are turned into two lists of proc IDs and stored through
 * permissionManager. A folder flag value is then built from the read and transfer checkboxes plus
 * a deal bit, and stored through fvPermissionManager. When Inherit is 1, the same lists and flags
 * are written to every folder ID that folderManager returns as a child. An info report records the
 * role, the folder and whether inheritance ran.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.permission.FolderProcPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FVProcPermissionSubmitController extends BaseController {
    /**
     * Holds per-role, per-folder proc ID lists, kept as a flow list and a non-flow list.
     */
    private FolderProcPermissionManager permissionManager;
    /**
     * Holds the per-role, per-folder bit flags for read, transfer and deal.
     */
    private FVPermissionManager fvPermissionManager;
    private FolderManager folderManager;

    /**
     * @param fvPermissionManager The fvPermissionManager to set.
     */
    public void setFvPermissionManager(FVPermissionManager fvPermissionManager) {
        this.fvPermissionManager = fvPermissionManager;
    }

    /**
     * @param permissionManager The permissionManager to set.
     */
    public void setPermissionManager(FolderProcPermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }
    
    public void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }
    
    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response,
            Map model) throws Exception {

        // "Copy" picks the mode: 1 copies one role's settings from SrcFVID to DestFVID, 2 copies
        // one folder's settings from SrcRoleID to DestRoleID, and any other value, absent
        // included, saves the submitted form.
        String copy = get(request,"Copy");
        if("1".equals(copy)){//权限复制
            copy(request);
            return;
        }
        
        if("2".equals(copy)){//角色权限复制
          copyRole(request);
          return;
        }
        
        int roleID = getInt(request, "RoleID", 0);
        int fvID = getInt(request, "FVID", 0);
        // Without both a role and a folder nothing is saved and no report is made.
        if(roleID==0||fvID==0){
            return;
        }

        // procIDs stays null when no FlowID parameter is sent, and canDeal reads that null as no
        // flow permission.
        int[] procIDs = null;
        int[] unflowProcIDs = null;

        //获取子节点流程权限
        String[] flowIDs = request.getParameterValues("FlowID");
        if(flowIDs!=null){
            StringBuffer result = new StringBuffer(255);
            for(int i=0;i<flowIDs.length;i++){
                // Each flow returns "id," fragments, so joining them gives one comma list; for
                // example "3,5," and "8," give "3,5,8,".
                result.append(getOneFlow(request, Integer.parseInt(flowIDs[i])));
            }
            procIDs = StringUtils.getIntArray(result.toString());
        }

        //获取非流程权限范围
        unflowProcIDs = StringUtils.getIntArray(getUnflows(request));

        //保存子节点流程权限与非流程权限
        permissionManager.save(roleID,fvID,procIDs,unflowProcIDs);

        //获取目录权限
        boolean canDeal = canDeal(procIDs,unflowProcIDs);
        //保存目录权限
        int fvPermission = saveFolderPermission(request,roleID, fvID, canDeal);

        //是否传导至子目录
        boolean isInherit = false;
        String inherit = request.getParameter("Inherit");
        if("1".equals(inherit)){
            // Children get exactly the arrays and flag value just computed for this folder.
            inherit(roleID,fvID,procIDs,unflowProcIDs,fvPermission);
            isInherit = true;
        }

        super.reportInfo(request, "info.fvproc", "info.fvproc.description", new Object[]{new Integer(roleID),new Integer(fvID), new Boolean(isInherit)});
    }
    
    private void copy(HttpServletRequest request) throws Exception {
        int roleID = getInt(request, "RoleID",0);
        int folderID = getInt(request, "SrcFVID",0);
        int destFVID = getInt(request, "DestFVID",0);
        
        // IDs that are missing default to 0 and are passed on as they are.
        int[] srcProcIDs = permissionManager.getProcs(roleID,folderID);
        int[] srcUnflowProcIDs = permissionManager.getProcUnflows(roleID,folderID);
        permissionManager.save(roleID,destFVID,srcProcIDs,srcUnflowProcIDs);
        
        // The folder flags are copied as one int, so the read, transfer and deal bits travel
        // together.
        int permission = fvPermissionManager.get(roleID,folderID);
        FVPermission p = new FVPermission(roleID, destFVID, permission);
        fvPermissionManager.save(p);
    }
    
    private void copyRole(HttpServletRequest request) throws Exception {
        // Mirrors copy, but keeps the folder fixed and moves both the proc lists and the flags
        // from one role to another.
        int folderID = getInt(request, "FVID",0);
        int roleID = getInt(request, "SrcRoleID",0);
        int destRoleID = getInt(request, "DestRoleID",0);
        
        int[] srcProcIDs = permissionManager.getProcs(roleID,folderID);
        int[] srcUnflowProcIDs = permissionManager.getProcUnflows(roleID,folderID);
        permissionManager.save(destRoleID,folderID,srcProcIDs,srcUnflowProcIDs);
        
        int permission = fvPermissionManager.get(roleID,folderID);
        FVPermission p = new FVPermission(destRoleID, folderID, permission);
        fvPermissionManager.save(p);
    }

    private boolean canDeal(int[] procIDs,int[] unflowProcIDs){
        // Only two null arrays give false; any non-null array, even an empty one, sets the deal
        // bit.
        if(procIDs==null && unflowProcIDs==null) return false;
        return true;
    }
    
    private int saveFolderPermission(HttpServletRequest request, int roleID, int fvID, boolean canDeal) throws Exception{
        // The flags are ORed together, with read 1, transfer 2 and deal 4; read ticked plus deal
        // gives 1|4 = 5. A checkbox counts only with the value "on".
        int permission = 0;
        if("on".equals(request.getParameter("FVCanRead")))
            permission = permission | 1;//可浏览
        if("on".equals(request.getParameter("FVCanTransfer")))
            permission = permission | 2;//可传输

        if(canDeal)
            permission = permission | 4;//可处理
        //保存目录权限--可浏览、可传输、可处理
        FVPermission p = new FVPermission(roleID, fvID, permission);
        fvPermissionManager.save(p);

        return permission;
    }

    /**
     * 获取一个流程的权限。取该流程下的所有节点的权限（含路由信息）
     * @param request
     * @param flowID
     * @return
     * @throws Exception
     */
    private String getOneFlow(HttpServletRequest request, int flowID) throws Exception{
        // A flow's node IDs come from the parameter NodeID_ followed by the flow ID; a flow with
        // none adds nothing.
        String[] nodeIDs = request.getParameterValues("NodeID_"+flowID);
        if(nodeIDs==null) return "";

        StringBuffer result = new StringBuffer(100);
        for(int i =0;i<nodeIDs.length;i++){
            result.append(getProcs(request, nodeIDs[i]));
        }
        return result.toString();
    }

    private String getProcs(HttpServletRequest request, String nodeID){
        StringBuffer result = new StringBuffer(50);
        //编辑权限
        String Edit = request.getParameter(nodeID+"_0");
        if("on".equals(Edit)){
            appendProcID(result, request, "Proc_"+nodeID+"_0");
        }
        //审批权限
        String Approve = request.getParameter(nodeID+"_1");
        if("on".equals(Approve)){
            appendProcID(result, request, "Proc_"+nodeID+"_1");
        }
        //发送权限
        String Send = request.getParameter(nodeID+"_2");
        if("on".equals(Send)){
            appendProcID(result, request, "Proc_"+nodeID+"_2");
        }
        //强制结束权限
        String Force = request.getParameter(nodeID+"_3");
        if("on".equals(Force)){
            appendProcID(result, request, "Proc_"+nodeID+"_3");
        }
        //该节点跳转目标数目
        int jumpCount = getInt(request, nodeID+"_JUMPCOUNT",0);
        for(int i=0;i<jumpCount;i++){
            String Jump = request.getParameter(nodeID+"_"+(i+4));
            if("on".equals(Jump)){
                appendProcID(result, request,"Proc_"+nodeID+"_"+(i+4));
            }
        }

        return result.toString();
    }

    private void appendProcID(StringBuffer result, HttpServletRequest request, String paramName){
        // A missing or non-positive proc ID becomes 0 and is skipped, so only IDs of 1 or more are
        // appended, each followed by a comma.
        int procID = getInt(request, paramName, 0);
        if(procID<1) return;
        result.append(procID).append(",");
    }

    /**
     * 获取非流程权限
     */
    private String getUnflows(HttpServletRequest request) throws Exception{
        //非流程权限个数
        int nCount = getInt(request,"UnflowCount",0);
        if(nCount == 0) return "";

        StringBuffer result = new StringBuffer(50);
        for(int i=0;i<nCount;i++){
            String Unflow = request.getParameter("Unflow_"+i);
            // Unlike the flow checkboxes, any non-null Unflow_i value counts as ticked, not only
            // "on".
            if(Unflow!=null){
                appendProcID(result, request, "UnflowProc_"+i);
            }
        }
        return result.toString();
    }

    private void inherit(int roleID,int fvID,int[] procIDs,int[] unflowProcIDs,int fvPermission) throws Exception{
        int[] fvs = folderManager.getChildrenFVIDs(fvID);
        if(fvs==null) return;
        // One FVPermission object is reused, with its folder ID changed before each save, so every
        // child gets the same role and the same flag bits.
        FVPermission p = new FVPermission(roleID, fvID, fvPermission);
        for(int i=0;i<fvs.length;i++){
            p.setFvID(fvs[i]);
            fvPermissionManager.save(p);

            // Each child also receives the parent's flow and non-flow proc lists.
            permissionManager.save(roleID,fvs[i],procIDs,unflowProcIDs);
        }
    }
}
