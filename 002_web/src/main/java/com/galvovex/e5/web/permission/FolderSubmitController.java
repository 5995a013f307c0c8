/*
 * Saves a role's folder permissions from a submitted form. The comma-separated IDExpanded
 * parameter lists the folder IDs on the page. For each one, three checkbox parameters are folded
 * into a bit mask. All the resulting FVPermission objects are saved in one call, then an info
 * message naming the role is reported.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 控制器,修改权限
 * 
 */
public class FolderSubmitController extends BaseController {

	private FVPermissionManager fvPermissionManager;

	/**
	 * 传参
	 * @param fvPermissionManager
	 */
	public void setFvPermissionManager(FVPermissionManager fvPermissionManager) {
		this.fvPermissionManager = fvPermissionManager;
	}

	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int roleID = getInt(request, "RoleID");
		String[] idArr = new String[0];
		String tmp = request.getParameter("IDExpanded");
		// A missing or empty IDExpanded leaves idArr empty, so save receives a zero-length array.
		if(tmp != null && !"".equals(tmp)){
			idArr = tmp.split(",");
		}
		List list = new ArrayList();
		
		for(int i=0; i<idArr.length; i++){
			int permission = 0;
			if("on".equals(request.getParameter("read-" + idArr[i])))
				permission |= 1;
			// The bits are read 1, transfer 2 and deal 4; for example, read and deal checked on
			// folder 12 give 1|4 = 5. Any value other than "on", including an absent parameter,
			// counts as unchecked.
			permission |= (("on".equals(request.getParameter("transfer-" + idArr[i]))) ? 2 : 0);
			permission |= (("on".equals(request.getParameter("deal-" + idArr[i]))) ? 4 : 0);
			
			// Integer.parseInt throws NumberFormatException on a non-numeric ID, which ends the
			// request before save is called.
			FVPermission fvPermission = new FVPermission(roleID, Integer.parseInt(idArr[i]), permission);
			list.add(fvPermission);
		}
		fvPermissionManager.save((FVPermission[])list.toArray(new FVPermission[0]));
		
		super.reportInfo(request, "info.folder", "info.folder.description", new Object[]{new Integer(roleID)});
	}	
}
