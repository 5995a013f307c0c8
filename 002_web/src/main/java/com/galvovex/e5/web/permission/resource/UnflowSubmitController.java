/*
 * Saves one unflow permission per role for a document type, built from the checkboxes the
 * submitted form posts.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.permission.FlowPermission;
import com.galvovex.e5.permission.FlowPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnflowSubmitController extends BaseController {

	private FlowPermissionManager permissionManager;
	
	/**
	 * 系统的Permission Manager的Bean定义
	 * @param permissionManager
	 */
	public void setPermissionManager(FlowPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int docTypeID = this.getInt(request, "DocTypeID");
		int procCount = this.getInt(request, "ProcCount");
		String[] roleArr = null;
		String tmp = request.getParameter("IDExpanded");
		// With no IDExpanded value there are no roles, and the method returns without saving or
		// reporting anything.
		if (tmp != null && !"".equals(tmp)) roleArr = tmp.split(",");
		if (roleArr == null) return;
		if (log.isInfoEnabled()) {
			log.info("[UnflowSubmit]ProcCount:" + procCount);
			log.info("[UnflowSubmit]Roles:" + tmp);
		}
		List list = new ArrayList();
		for (int i = 0; i < roleArr.length; i++) {
			int permission = 0;
			// Each bit is set when its checkbox p<j>-<roleID> is absent, and bit j stands for
			// procedure j. For example, ProcCount 3, role 7 and only p1-7 posted: j=2 gives 1, j=1
			// gives 10, j=0 gives 101, which is 5.
			for (int j = procCount - 1; j >= 0; j--) {
				permission = permission << 1;
				if (request.getParameter("p" + j + "-" + roleArr[i]) == null)
					permission = permission | 1;
			}
			// A role ID that is not numeric makes parseInt throw, and nothing is saved.
			FlowPermission flowPermission = new FlowPermission(
						Integer.parseInt(roleArr[i]), docTypeID, 0, 0, permission);
			list.add(flowPermission);
		}
		// All roles are saved in a single call after every permission has been built.
		permissionManager.save((FlowPermission[]) list.toArray(new FlowPermission[0]));
		
		super.reportInfo(request, "info.resource.unflow", "info.resource.unflow.description", 
				new Object[]{String.valueOf(docTypeID)});
	}

}
