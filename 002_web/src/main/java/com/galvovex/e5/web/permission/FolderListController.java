/*
 * Puts the doc libraries that sessionAuth returns for the current session into the model as
 * "docLibList".
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderListController extends BaseController {
    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        DocLib[] libArr = sessionAuth.getDocLibByDocType(request, 0, true);

        model.put("docLibList", libArr);
    }
}
