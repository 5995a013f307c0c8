/*
 * Loads the non-flow processes of a document type and marks each one as allowed or not for the
 * role held in the session, using a bitmask from flowPermissionManager.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 定义不可处理文件，显示
 */
public class UnflowMainController extends BaseController
{
	private FlowPermissionManager flowPermissionManager;
	private ProcManager procManager;

	public void setProcManager(ProcManager procManager)
    {
		this.procManager = procManager;
	}
	
	public void setFlowPermissionManager(
            FlowPermissionManager flowPermissionManager)
    {
        this.flowPermissionManager = flowPermissionManager;
    }
	
	protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map model) throws Exception
    {
	    int docTypeID = getInt(request, "DocTypeID");
        ProcUnflow[] procArr = procManager.getUnflows(docTypeID);
        // With no non-flow processes the model gets only an error, and none of the other entries.
        if (procArr == null || procArr.length == 0)
        {
            setError(model, "flow.fail.nounflow", "DocTypeID="+docTypeID);
            return;
        }

        //得到权限
        int roleID = getIntInSession(request, "permissionRoleID");
        int permission = flowPermissionManager.getUnflowPermission(roleID,
                docTypeID);
        //从permission得到可用不可用的情况
        for (int i = 0; i < procArr.length; i++)
        {
            // Bit i of the mask, lowest first, belongs to procArr[i]. A set bit gives procID 0 and
            // a clear one gives procID 1, so mask 5 (binary 101) over three entries yields 0, 1,
            // 0. procID is reused here as that flag for the view.
            if ((permission & 1) == 0)
                procArr[i].setProcID(1);
            else
                procArr[i].setProcID(0);
            permission >>= 1;
        }

        model.put("unflows", procArr);
        model.put("unflowCount", new Integer(procArr.length));
        model.put("docTypeID", new Integer(docTypeID));
    }
	
}
