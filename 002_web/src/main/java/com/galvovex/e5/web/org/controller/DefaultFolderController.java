/*
 * Reads the OrgID request parameter, asks the injected UserFolderManager for that organization's
 * document-type folder list, and puts the list in the model under "dfList" for the view.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.org.UserFolderManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultFolderController extends BaseController {

	private UserFolderManager userFolderManager = null;
	
	public void setUserFolderManager(UserFolderManager dfManager)
	{
		this.userFolderManager = dfManager;
	}
	
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		
        //set the orgID
        int orgID = getInt(request, "OrgID");  
        
        // The two trailing arguments are fixed at 0, so only orgID varies between requests.
        List list = userFolderManager.getDocTypeFolderList(orgID,0,0);
        
        model.put("dfList", list);
	}

}
