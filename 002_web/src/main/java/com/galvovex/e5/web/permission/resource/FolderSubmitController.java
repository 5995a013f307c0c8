/*
 * Saves read, transfer and deal flags for one folder view for every role in IDExpanded. The boxes
 * read-<roleID>, transfer-<roleID> and deal-<roleID> are packed into one integer per role. Nothing
 * is saved when IDExpanded is missing or empty. Otherwise all records are saved in one call, and
 * an info message naming the FVID is reported.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.permission.FVPermission;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderSubmitController extends BaseController {
	private FVPermissionManager permissionManager;
	
	
	public void setPermissionManager(FVPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int fvID = getInt(request, "FVID");
		
		String[] roleArr = null;
		String tmp = request.getParameter("IDExpanded");
		if(tmp!=null && !"".equals(tmp))
		{
			roleArr = tmp.split(",");
		}
		
		if(roleArr==null)
			return;
		
		List list=new ArrayList();		
		// Every listed role gets a record, so a role with all boxes unchecked is saved with
		// permission 0 rather than skipped. For example, read and deal checked give 1 | 4 = 5.
		for (int i = 0; i < roleArr.length; i++) {
			log.info("roleID:" + roleArr[i]);
			// read = 1, transfer = 2, deal = 4
			int permission = 0;
			if ("on".equals(request.getParameter("read-" + roleArr[i])))
				permission |= 1;
			if ("on".equals(request.getParameter("transfer-" + roleArr[i])))
				permission |= 2;
			if ("on".equals(request.getParameter("deal-" + roleArr[i])))
				permission |= 4;
			log.info("permission:" + permission);
			
			// Integer.parseInt throws on a non-numeric role ID before the save call, so nothing
			// from the request is stored.
			FVPermission fvPermission = new FVPermission(Integer
					.parseInt(roleArr[i]), fvID, permission);
			
			list.add(fvPermission);
		}
		
		permissionManager.save((FVPermission[])list.toArray(new FVPermission[0]));
		
		super.reportInfo(request, "info.resource.folder",
	    				 "info.resource.folder.description", new Object[] { String.valueOf(fvID) });
	}

}
