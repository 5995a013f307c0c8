/*
 * Looks up the folder view given by FVID and puts its name into the model for the folder
 * permission page. When no folder view is found, FVName is simply absent from the model.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderMainController extends BaseController {
	FolderManager folderManager;
	
	
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int fvID = getInt(request, "FVID");
		FolderView fv = folderManager.get(fvID);
		if (fv != null) {
			model.put("FVName", fv.getFVName());
		}
	}

}
