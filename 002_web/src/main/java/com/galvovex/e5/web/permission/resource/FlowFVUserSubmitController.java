/*
 * Saves per-role procedure permissions for one folder view from a checkbox form. For each role in
 * IDExpanded, it rebuilds either the flow set (flag 0) or the unflow set (any other flag). The
 * other set is written back as it was loaded. It then reports an info message naming the target.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.permission.FolderProcPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowFVUserSubmitController extends BaseController {

	private FolderProcPermissionManager permissionManager;

	public void setPermissionManager(FolderProcPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int flag = getInt(request, "flag", 0);
		int targetID = getInt(request, "targetID");
		int fvID = getInt(request, "fvID");
		String roles = request.getParameter("IDExpanded");
		String procIDs = request.getParameter("procIDs");

		int[] roleArr = !StringUtils.isBlank(roles) ? StringUtils
				.getIntArray(roles) : null;
		int[] procIDArr = !StringUtils.isBlank(procIDs) ? StringUtils
				.getIntArray(procIDs) : null;

		// Nothing is saved or reported when either the role list or the procedure list is blank.
		if (roleArr == null || procIDArr == null)
			return;
		for (int i = 0; i < roleArr.length; i++) {
			oneRole(roleArr[i], flag, fvID, procIDArr, request);
		}

		if (flag == 0) {
			super.reportInfo(request, "info.resource.flow",
					"info.resource.flow.description",
					new Object[] { targetID });
		} else {
			super.reportInfo(request, "info.resource.unflow",
					"info.resource.unflow.description",
					new Object[] { targetID });
		}
	}

	/**
	 * Loads both stored sets for the role because save always writes both, even though only one is
	 * rebuilt.
	 */
	private void oneRole(int roleID, int flag, int fvID, int[] procIDArr,
			HttpServletRequest request) throws E5Exception {
		int[] p_procIDs = permissionManager.getProcs(roleID, fvID);
		int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID, fvID);

		List<Integer> procIDs = new ArrayList<Integer>();

		int[] oldIDs = (flag == 0) ? p_procIDs : p_unflowProcIDs;
		// Stored IDs that were not shown on the page are kept untouched. For example, stored [5,
		// 7, 9] with page procIDs [7, 9, 11] and boxes p0 off, p1 on, p2 on gives [5, 9, 11]. Here
		// 7 is dropped because its box was unchecked.
		if (oldIDs != null) {
			for (int i : oldIDs) {
				if (!ArrayUtils.contains(procIDArr, i))
					procIDs.add(new Integer(i));
			}
		}

		for (int i = 0; i < procIDArr.length; i++) {
			// Box names use the position i in procIDArr, not the procedure ID. The page must
			// therefore number its boxes in the same order as the procIDs parameter.
			if ("on".equals(request.getParameter("p" + i + "-" + roleID)))
				procIDs.add(new Integer(procIDArr[i]));
		}

		if (flag == 0)
			p_procIDs = ArrayUtils.getArray(procIDs);
		else
			p_unflowProcIDs = ArrayUtils.getArray(procIDs);
		permissionManager.save(roleID, fvID, p_procIDs, p_unflowProcIDs);
	}
}
