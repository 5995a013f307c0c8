/*
 * Lists the doc types that have at least one flow or unflow action, for the page that picks a
 * flow. Flows from sessionAuth are matched to each type from DocTypeManager by docTypeID and
 * stored as Flow objects. Unflow actions are only checked for types without flows. The list goes
 * to "flowList", which is left unset when there are no types.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowListController extends BaseController {
    private DocTypeManager docTypeManager;

    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }

    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        log.debug("FlowListController:enter");

        DocType[] typeArr = docTypeManager.getTypes(0);
        log.debug("FlowListController:getDocTypes");

        if (typeArr == null){
            return;
        }

        Flow[] flowArr = sessionAuth.getFlowsByDocType(request, 0, true);
        log.debug("FlowListController:getFlows");

        List retList = new ArrayList(typeArr.length);


        for(int i = 0; i < typeArr.length; i ++) {
            DocTypeFlow dtf = new DocTypeFlow();
            int docTypeID = typeArr[i].getDocTypeID();

            dtf.setDocTypeID(docTypeID);
            dtf.setDocTypeName(typeArr[i].getDocTypeName());

            if( flowArr != null) {
                for (int j = 0; j < flowArr.length; j++) {
                    if (flowArr[j].getDocTypeID() == docTypeID) {
                        // Stores the Flow itself, not a per-node permission DTO as
                        // FlowBundleController does.
                        dtf.addFlow(flowArr[j]);
                    }
                }
            }
            // A type with flows is added at once, so the unflow lookup below only runs for types
            // without flows.
            if (dtf.getFlows() != null && dtf.getFlows().size() > 0) {
                retList.add(dtf);
                continue;
            }

            // ProcManager is looked up from Context on each pass instead of being injected like
            // DocTypeManager.
            ProcManager procManager = Context.getBean(ProcManager.class);
            ProcUnflow[] unflows = procManager.getUnflows(docTypeID);
            if (unflows != null && unflows.length > 0) {
                retList.add(dtf);
            }
        }
        model.put("flowList", retList);
    }
}
