/*
 * Saves a role's folder processing permissions from a submitted form, or copies them between
 * folders or between roles. handle first routes on the Copy parameter. Otherwise it walks every
 * DocTypeID, collects the checked process IDs per flow node and the checked non-flow processes
 * into two comma-separated strings, and turns them into int arrays. A blank Code saves them at
 * folder level through permissionManager and fvPermissionManager, while a non-blank Code saves
 * them keyed by that code through permissionManager alone. With Inherit=1 the same rules and mask
 * are also written to child folders or, in the code case, to whatever getChildren returns.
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

public class MultiCodeProcSubmitController extends BaseController
{
    /**
     * Stores the process-rule lists and, in the Code case, the permission mask; copy and copyRole
     * also read from it.
     */
    protected FolderProcPermissionManager permissionManager;

    /**
     * Holds the folder-level FVPermission masks, used only when Code is blank.
     */
    protected FVPermissionManager fvPermissionManager;

    /**
     * Supplies the child folder IDs for blank-Code inheritance.
     */
    protected FolderManager folderManager;

    public void setFvPermissionManager(FVPermissionManager fvPermissionManager)
    {
        this.fvPermissionManager = fvPermissionManager;
    }

    public void setPermissionManager(
            FolderProcPermissionManager permissionManager)
    {
        this.permissionManager = permissionManager;
    }

    public void setFolderManager(FolderManager folderManager)
    {
        this.folderManager = folderManager;
    }

    protected void handle(
            HttpServletRequest request, HttpServletResponse response, Map model)
            throws Exception
    {
        // Copy=1 copies one role's settings from SrcFVID to DestFVID, Copy=2 copies one folder's
        // settings from SrcRoleID to DestRoleID, and any other value means a normal form save.
        String copy = get(request, "Copy");
        // 判断是否为复制
        if ("1".equals(copy))
        {
            copy(request);
            return;
        }
        if("2".equals(copy)){
        	copyRole(request);
        	return;
        }
        int roleID = getInt(request, "RoleID", 0);
        int fvID = getInt(request, "FVID", 0);
        // A missing or zero RoleID or FVID ends the request without saving or reporting anything.
        if (roleID == 0 || fvID == 0)
            return;
        String[] docTypeIDs = request.getParameterValues("DocTypeID");
        // With no document types submitted nothing is saved, so the existing rules stay as they
        // are.
        if (docTypeIDs == null)
            return;

        StringBuffer resultProc = new StringBuffer(255);
        StringBuffer resultUnflow = new StringBuffer(255);
        for (int i = 0; i < docTypeIDs.length; i++)
        {
            // Integer.parseInt throws NumberFormatException on a non-numeric ID, which aborts the
            // request before any write.
            int docTypeID = Integer.parseInt(docTypeIDs[i]);
            // 得到设置的流程
            String[] flowIDs = request.getParameterValues("FlowID_"
                    + docTypeID);
            if (flowIDs != null)
            {
                for (int j = 0; j < flowIDs.length; j++)
                {
                    int flowID = Integer.parseInt(flowIDs[j]);
                    // Each flow adds a string such as "12,15,", and the pieces are joined
                    // directly, one after the other.
                    resultProc.append(getOneFlow(request, flowID));
                }
            }
            // Non-flow processes are collected for every document type, even one that has no
            // FlowID_ values.
            resultUnflow.append(getUnflows(request, docTypeID));
        }

        // 文件夹流程权限的规则设置
        int[] procIDs = StringUtils.getIntArray(resultProc.toString());
        int[] unflowProcIDs = StringUtils.getIntArray(resultUnflow.toString());
        
        // 没有Code时保存FVPermission
        String code = get(request, "Code");
        if (StringUtils.isBlank(code))
        {
            permissionManager.save(roleID, fvID, procIDs, unflowProcIDs);
            boolean canDeal = canDeal(procIDs, unflowProcIDs);
            // The mask is returned so that inherit can write the identical value to the child
            // folders.
            int fvPermission = saveFolderPermission(request, roleID, fvID,
                    canDeal);
            boolean isInherit = false;
            if ("1".equals(request.getParameter("Inherit")))
            {
                inherit(roleID, fvID, procIDs, unflowProcIDs, fvPermission);
                isInherit = true;
            }
            // The report arguments are the role ID, the folder ID and whether inheritance ran, in
            // that order.
            super
                    .reportInfo(request, "info.fvproc",
                            "info.fvproc.description",
                            new Object[]
                            { new Integer(roleID), new Integer(fvID),
                                    new Boolean(isInherit) });
        }
        else
        {
            permissionManager.save(roleID, fvID, code, procIDs,
                    unflowProcIDs);

            // 下面设置权限
            boolean canDeal = canDeal(procIDs, unflowProcIDs);
            // Same bits as saveFolderPermission: 1 read, 2 transfer, 4 deal. For example, read
            // checked plus at least one rule gives 1|4 = 5. Here the mask is stored per code
            // through permissionManager rather than as an FVPermission.
            int permission = 0;
            // get permission from UI
            if ("on".equals(request.getParameter("FVCanRead")))
                permission |= 1;
            if ("on".equals(request.getParameter("FVCanTransfer")))
                permission |= 2;
            if (canDeal)
                permission |= 4;

            permission = addExPermission(request, permission);

            permissionManager.save(roleID, fvID, code, permission);
            // Unlike the blank-Code path, the report below does not record whether inheritance
            // ran.
            if ("1".equals(request.getParameter("Inherit")))
            {
                // get children and save the same permission
                inherit(roleID, fvID, code, procIDs, unflowProcIDs, permission);
            }

            super.reportInfo(request,
                    "Proc Permission",
                    "Set Proc Permission[Code:" + code + "]");
        }
    }
    
    /**
     * add exten rights for latter submit
     * @param request
     * @param permission
     * @return
     */
    protected int addExPermission(HttpServletRequest request, int permission){
    	
    	// Returns the mask unchanged. A subclass can override it to add further bits, and both
    	// save paths pass their mask through it after bits 1, 2 and 4 are set.
    	return permission;
    }

    /**
     * 判断能否去处理：有流程处理规则或非流程处理规则之一即可
     * 
     * @param procIDs
     * @param unflowProcIDs
     * @return
     */
    private boolean canDeal(int[] procIDs, int[] unflowProcIDs)
    {
        // Only two null arrays deny dealing; an empty but non-null array still counts as having a
        // rule.
        if (procIDs == null && unflowProcIDs == null)
            return false;
        return true;
    }

    /**
     * 保存文件夹处理权限
     * 
     * @param request
     * @param roleID
     * @param fvID
     * @param canDeal -
     *            是否有处理规则
     * @return
     * @throws Exception
     */
    private int saveFolderPermission(HttpServletRequest request, int roleID,
            int fvID, boolean canDeal) throws Exception
    {
        // The FVCanRead and FVCanTransfer checkboxes count only when their value is exactly "on";
        // bit 4 comes from canDeal. The result is saved as an FVPermission for this role and
        // folder.
        int permission = 0;
        // get permission from UI
        if ("on".equals(request.getParameter("FVCanRead")))
            permission |= 1;
        if ("on".equals(request.getParameter("FVCanTransfer")))
            permission |= 2;
        if (canDeal)
            permission |= 4;
        
        permission = addExPermission(request, permission);
        FVPermission p = new FVPermission(roleID, fvID, permission);
        fvPermissionManager.save(p);
        return permission;
    }

    /**
     * 得到流程的各种规则。
     * 
     * @param request
     * @param flowID
     * @return
     * @throws Exception
     */
    private String getOneFlow(HttpServletRequest request, int flowID)
            throws Exception
    {
        // Node IDs stay strings because they only serve to build parameter names such as
        // "<nodeID>_0" and "Proc_<nodeID>_0".
        String[] nodeIDs = request.getParameterValues("NodeID_" + flowID);
        // 得到设置的结点范围
        if (nodeIDs == null)
            return "";
        StringBuffer result = new StringBuffer(100);
        for (int i = 0; i < nodeIDs.length; i++)
        {
            // 得到设置的处理规则
            result.append(getProcs(request, nodeIDs[i]));
        }
        return result.toString();
    }

    private String getProcs(HttpServletRequest request, String nodeID)
    {
        // Each checkbox <nodeID>_k whose value is "on" selects the process ID held in
        // Proc_<nodeID>_k. k from 0 to 3 are the four fixed kinds, and k from 4 up are jumps.
        StringBuffer result = new StringBuffer(50);
        // 起草、正常处理、批阅、传阅
        if ("on".equals(request.getParameter((nodeID + "_" + 0))))
        {
        	appendProcID(result,request,"Proc_" + nodeID + "_0");
        }

        if ("on".equals(request.getParameter((nodeID + "_" + 1))))
        {
        	appendProcID(result,request,"Proc_" + nodeID + "_1");
        }

        if ("on".equals(request.getParameter((nodeID + "_" + 2))))
        {
        	appendProcID(result,request,"Proc_" + nodeID + "_2");
        }

        if ("on".equals(request.getParameter((nodeID + "_" + 3))))
        {
        	appendProcID(result,request,"Proc_" + nodeID + "_3");
        }

        // 跳转
        int jumpCount = getInt(request, nodeID + "_JUMPCOUNT", 0);
        for (int j = 0; j < jumpCount; j++)
        {
            if ("on".equals(request.getParameter((nodeID + "_" + (j + 4)))))
            {
            	appendProcID(result,request,"Proc_" + nodeID + "_" + (j + 4));
            }
        }
        return result.toString();
    }
    
    private void appendProcID(StringBuffer result,HttpServletRequest request,String paramName){
    	int procID = getInt(request, paramName, 0);
    	// A missing, zero or negative process ID is skipped, so a ticked box without a valid Proc
    	// value adds nothing.
    	if(procID<1)
    		return;
    	// Every ID gets a trailing comma, so 12 becomes "12,".
    	result.append(procID).append(",");
    }

    private String getUnflows(HttpServletRequest request, int docTypeID)
            throws Exception
    {
        // UnflowCount_<docTypeID> gives the number of rows to scan; a zero or absent count returns
        // an empty string.
        int nCount = getInt(request, "UnflowCount_" + docTypeID, 0);
        if (nCount == 0)
            return "";

        String prefix1 = "Unflow_" + docTypeID + "_";
        String prefix2 = "UnflowProc_" + docTypeID + "_";
        StringBuffer result = new StringBuffer(50);
        for (int j = 0; j < nCount; j++)
        {
            // Unlike the node checkboxes, a non-flow row is selected by the mere presence of
            // Unflow_<docTypeID>_<j>, whatever its value.
            if (request.getParameter(prefix1 + j) != null)
            {
        		appendProcID(result,request,prefix2 + j);
            }
        }
        return result.toString();
    }

    /**
     * 继承本文件夹的文件权限
     * 
     * @param roleID
     * @param fvID
     * @param procIDs
     * @param unflowProcIDs
     * @param fvPermission
     * @throws Exception
     */
    private void inherit(int roleID, int fvID, int[] procIDs,
            int[] unflowProcIDs, int fvPermission) throws Exception
    {
        // A null result means no children, which leaves only the parent's settings that the caller
        // already saved.
        int[] fvs = folderManager.getChildrenFVIDs(fvID);
        if (fvs == null)
            return;

        // One FVPermission object is reused, and its fvID is reset to each child before saving;
        // the fvID passed in only seeds it.
        FVPermission p = new FVPermission(roleID, fvID, fvPermission);
        for (int i = 0; i < fvs.length; i++)
        {
            p.setFvID(fvs[i]);
            fvPermissionManager.save(p);
            permissionManager.save(roleID, fvs[i], procIDs, unflowProcIDs);
        }
    }
    
    /**
     * Code-keyed inheritance writes the mask and the rule lists to each ID from getChildren.
     * getChildren returns null here, so nothing is inherited unless a subclass overrides it.
     */
    protected void inherit(int roleID, int id, String code,
    		int[] procIDs, int[] unflowProcIDs, int permission) throws Exception{
    	
    	int[] children =getChildren(id,code);
        if (children == null)
            return;
        
        for (int i = 0; i < children.length; i++)
        {	
            permissionManager.save(roleID, children[i], code, permission);
            permissionManager.save(roleID, children[i], code, procIDs,
                                                        unflowProcIDs);
        }
    }
    
    /**
     * 取得子节点ID，由子类实现
     * 
     * @param id
     * @param code
     * @return
     */
    protected int[] getChildren(int id, String code){
    	
    	// A null result tells inherit that there are no children.
    	return null;
    }
    
    private void copy(HttpServletRequest request) throws Exception
    {
        // Copies one role's rules and mask from folder SrcFVID to folder DestFVID; missing IDs
        // default to 0.
        int roleID = getInt(request, "RoleID", 0);
        int folderID = getInt(request, "SrcFVID", 0);   //根据address传过来的参数
        int destFVID=getInt(request,"DestFVID",0);
        String code = get(request, "Code");
        // A blank Code selects folder-level copying, as in handle.
        if (StringUtils.isBlank(code))
        {
            // get the source proc
            int[] p_procIDs = permissionManager.getProcs(roleID, folderID);

            // get the source proc unflow
            int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID,
                    folderID);
            
            //set the source folderID as destFVID
            permissionManager.save(roleID, destFVID, //根据jsp传过来的参数
                    p_procIDs, p_unflowProcIDs);

            // The folder-level mask is read from fvPermissionManager and written back unchanged,
            // so the copy does not recompute the deal bit.
            int permission = fvPermissionManager.get(roleID, folderID);
            FVPermission p = new FVPermission(roleID, destFVID,permission); //根据jsp传过来的参数
            fvPermissionManager.save(p);
        }
        else  //jsp传来的参数
        {
            // get the source proc
            int[] p_procIDs = permissionManager.getProcs(roleID, folderID, code);  //根据address传来的参数

            // get the source proc unflow
            int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID,
                    folderID, code);  //根据address传来的参数

           //set the source folderID as destFVID
            permissionManager.save(roleID, destFVID, code, p_procIDs,
                    p_unflowProcIDs);  //根据jsp传来的参数

            // In the code case the mask is kept in permissionManager, the same place handle saves
            // it.
            int permission = permissionManager.getPermission(roleID, folderID,
                    code);  //根据address传来的参数
            permissionManager.save(roleID, destFVID, code, permission);  //根据jsp传来的参数
        }
    }
    
    // 把一个角色的权限复制给另一个角色
    private void copyRole(HttpServletRequest request) throws Exception
    {
        // Same steps as copy, except that the folder stays fixed and the role changes from
        // SrcRoleID to DestRoleID.
        int folderID = getInt(request, "FVID", 0);   //根据address传过来的参数
        int roleID=getInt(request, "SrcRoleID", 0);;
        int destRoleID=getInt(request,"DestRoleID",0);
        String code = get(request, "Code");
        if (StringUtils.isBlank(code))
        {
            // get the source proc
            int[] p_procIDs = permissionManager.getProcs(roleID, folderID);

            // get the source proc unflow
            int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID,
                    folderID);
            
            //set the source roleID as destRoleID
            permissionManager.save(destRoleID, folderID, //根据jsp传过来的参数
                    p_procIDs, p_unflowProcIDs);

            // The source role's folder mask is copied as is to the destination role.
            int permission = fvPermissionManager.get(roleID, folderID);
            FVPermission p = new FVPermission(destRoleID, folderID,permission); //根据jsp传过来的参数
            fvPermissionManager.save(p);
        }
        else  //jsp传来的参数
        {
            // get the source proc
            int[] p_procIDs = permissionManager.getProcs(roleID, folderID, code);  //根据address传来的参数

            // get the source proc unflow
            int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID,
                    folderID, code);  //根据address传来的参数

           //set the source roleID as destRoleID
            permissionManager.save(destRoleID, folderID, code, p_procIDs,
                    p_unflowProcIDs);  //根据jsp传来的参数

            int permission = permissionManager.getPermission(roleID, folderID,
                    code);  //根据address传来的参数
            permissionManager.save(destRoleID, folderID, code, permission);  //根据jsp传来的参数
        }
    }
}
