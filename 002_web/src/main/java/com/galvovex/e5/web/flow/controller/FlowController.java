/*
 * Prepares the model for the flow edit page. A positive flowID loads that flow from the injected
 * FlowManager; otherwise a new empty Flow is supplied, so the same page can create a flow.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <h2>Flow
 * <P>
 * 为流程编辑窗口准备流程对象<br>
 * 此类继承{@link com.galvovex.e5.web.BaseController}<br>
 * <p>
 */
public class FlowController extends BaseController{

	//业务的引用--流程管理器
    private FlowManager flowManager;

    public void setFlowManager(FlowManager fm){
      flowManager=fm;
    }
	@SuppressWarnings("unchecked")
	public void handle(HttpServletRequest request, HttpServletResponse response, Map model)
			throws Exception {
    	
        int flowID = getInt(request, "flowID",0);
    	Flow flow;
		if(flowID>0)
		flow= flowManager.getFlow(flowID);
		else{
		    flow=new Flow();			
		}
    	// If the second parameter is present, with any value, the model gets 1 under "second".
    	if(request.getParameter("second")!=null)
    		model.put("second", new Integer(1));
        model.put("flow",flow);
       	model.put("docTypeID",this.get(request,"docTypeID"));
	}
}
