/*
 * Builds a role's non-flow permission mask for a document type from the submitted checkboxes and
 * saves it as a FlowPermission.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提交不可处理文件
 */
public class UnflowSubmitController  extends BaseController
{	
	private FlowPermissionManager flowPermissionManager;
	
	public void setFlowPermissionManager(
            FlowPermissionManager flowPermissionManager)
    {
        this.flowPermissionManager = flowPermissionManager;
    }

	protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map model) throws Exception
    {
        log.info("UnflowSubmitController.");
        int roleID = getInt(request, "RoleID");
        int docTypeID = getInt(request, "DocTypeID");
        int nCount = Integer.parseInt(request.getParameter("UnflowCount"));
        int nPermission = 0;
        //取得公文的权限
        for (int j = nCount - 1; j >= 0; j--)
        {
            // Looping from the highest index down and shifting left first makes bit j stand for
            // Unflow_j, the same order UnflowMainController reads. A row whose checkbox is absent
            // sets its bit. With UnflowCount 3 and only Unflow_1 sent, the steps give 1, 10, 101 =
            // 5.
            nPermission <<= 1;
            if (request.getParameter("Unflow_" + j) == null)
            	nPermission |= 1;
        }

        // Only the mask carries data here; the two other numeric fields are passed as 0.
        FlowPermission permission = new FlowPermission(
                roleID, docTypeID, 0, 0, nPermission);  
        flowPermissionManager.save(permission);

        super.reportInfo(request, "info.unflow", "info.unflow.description",
                new Object[]
                { new Integer(roleID), new Integer(docTypeID) });
    }
}
