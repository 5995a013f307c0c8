/*
 * Collects the folder-view IDs a user may assign permissions for in one doc library, or in all of
 * them. The DocLibID parameter chooses which. getTree lists every child folder view for an admin,
 * or only the session's granted views plus their descendants. getSubTree finds descendants by
 * recursively matching parentID within the library's folder-view array. The IDs go to "fvList"
 * along with the requested docLibID.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderMainController extends BaseController {
    private FolderManager folderManager;

    public void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    @Override
    @SuppressWarnings("rawtypes")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        // Defaults to -1, so a request without DocLibID produces an empty list.
        int docLibID = getInt(request, "DocLibID", -1);
        List list = new ArrayList();

        if (docLibID > 0) {
            getTree(request, docLibID, list);
        } else if(docLibID == 0) {  //显示所有的库;
            DocLib[] libArr = sessionAuth.getDocLibByDocType(request, 0, true);

            if(libArr != null) {
                for(int i = 0; i < libArr.length; i ++) {
                    getTree(request, libArr[i].getDocLibID(), list);
                }
            }
        }

        model.put("docLibID", new Integer(docLibID));
        model.put("fvList", list);
    }

    /**
     * 数据管理员权限树;
     * @param request
     * @param docLibID
     * @param list
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
	private void getTree(HttpServletRequest request, int docLibID, List list) throws Exception {
        // Every folder view of the library is fetched once and reused by getSubTree to find
        // descendants.
        FolderView[] fvArr = folderManager.getChildrenFVsByDocLib(docLibID);

        if (sessionAuth.isAdmin(request)) {  //系统管理员设置权限;
            for (int i = 0; i < fvArr.length; i++) {
                list.add(new Integer(fvArr[i].getFVID()));
            }
        } else {//管理员权限设置
            // A granted view nested under another granted view is listed again, with its subtree.
            FolderView[] partArr = sessionAuth.getFVsByDocLib(request, docLibID, true); //显示库权;
            for (int i = 0; i < partArr.length; i++) {
                list.add(new Integer(partArr[i].getFVID()));
                getSubTree(partArr[i].getFVID(), fvArr, list);
            }
        }
    }

    @SuppressWarnings("unchecked")
	private void getSubTree(int parentID, FolderView[] fvArr, List list) {
        for (int i = 0; i < fvArr.length; i++) {
            if (fvArr[i].getParentID() == parentID) {
                list.add(new Integer(fvArr[i].getFVID()));
                getSubTree(fvArr[i].getFVID(), fvArr, list);
            }
        }
    }
}
