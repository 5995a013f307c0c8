/*
 * Answers requests for flow data as JSON, chosen by the method parameter. It can return a doc
 * type's operations, the flows of a doc type obtained through sessionAuth, the nodes of a flow, or
 * a whole flow with its nodes and their procedures. The three list handlers write nothing when the
 * result is null or empty, and an empty string on failure. getFlowInfo assembles VisualFlow,
 * VisualFlowNode and VisualFlowNodeProc objects and fills in each procedure's target flow and node
 * from its type before serialising.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.flow.controller.ControllerHelper;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FlowNodeController extends BaseController
{
  /**
   * Set through the setters below and used without a null check, so both must be injected before
   * handle runs.
   */
  private ProcManager procManager;
  private FlowManager flowManager;

  public void setProcManager(ProcManager procManager)
  {
    this.procManager = procManager;
  }

  public void setFlowManager(FlowManager fm)
  {
    flowManager = fm;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
    // A blank or unrecognised method writes nothing to the response.
    String method = get(request, "method");
    if (StringUtils.isBlank(method)) return;

    if (method.equals("getFlowNodeActions")) {
      getFlowNodeActions(request, response);
    } else if (method.equals("getFlows")) {
      getFlows(request, response);
    } else if (method.equals("getFlowNodes")) {
      getFlowNodes(request, response);
    } else if (method.equals("getFlowInfo")) {
      getFlowInfo(request, response);
    }
  }

  private void getFlowNodeActions(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    try
    {
      // Any exception, including one raised while reading the parameter, is logged and answered
      // with an empty string, while an empty result returns with no output at all.
      Integer docTypeID = getInt(request, "docTypeID");
      Operation[] operations = this.procManager.getOperations(docTypeID);
      if ((operations == null) || (operations.length <= 0)) { return; }

      JSONArray jsonArray = JSONArray.fromObject(operations);
      output(jsonArray.toString(), response);
    }
    catch (Exception e) {
      log.error(e);
      output("", response);
    }
  }
  private void getFlows(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    try
    {
      Integer docTypeID = getInt(request, "docTypeID");

      // Flows come from sessionAuth, which is given the request, rather than from flowManager.
      Flow[] flows = sessionAuth.getFlowsByDocType(request, docTypeID.intValue());
      if ((flows == null) || (flows.length <= 0)) return;

      JSONArray jsonArray = JSONArray.fromObject(flows);
      output(jsonArray.toString(), response);
    }
    catch (Exception e) {
      log.error(e);
      output("", response); }
  }

  private void getFlowNodes(HttpServletRequest request, HttpServletResponse response) throws Exception {
    try {
      // The parameter name here is lowercase flowid, unlike docTypeID in the handlers above.
      Integer flowID = getInt(request, "flowid");

      FlowNode[] flowNodes = this.flowManager.getFlowNodes(flowID);
      if ((flowNodes == null) || (flowNodes.length <= 0)) return;

      JSONArray jsonArray = JSONArray.fromObject(flowNodes);
      output(jsonArray.toString(), response);
    }
    catch (Exception e) {
      log.error(e);
      output("", response);
    }
  }

  /**
   * Unlike the other handlers this one has no catch, so any exception from the managers propagates
   * out of handle.
   */
  private void getFlowInfo(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    VisualFlow vFlow = new VisualFlow();

    Integer flowID = getInt(request, "flowid");
    Flow flow = flowManager.getFlow(flowID);
    vFlow.setVisualFlow(flow);

    Icon[] icons = procManager.getIcons();
    FlowNode[] flowNodes = flowManager.getFlowNodes(flowID);

    ArrayList<VisualFlowNode> vfNodes = new ArrayList();

    if (flowNodes != null) {
      for (int i = 0; i < flowNodes.length; ++i) {
        VisualFlowNode vNode = new VisualFlowNode();
        vNode.setVisualFlowNode(flowNodes[i]);

        // A node whose procedure lookup returns null gets no actions set.
        ProcFlow[] Procs = procManager.getProcs(flowNodes[i].getID());
        ArrayList vProcs = new ArrayList();

        if (Procs != null) {
          for(ProcFlow p:Procs){
        	  // Sets each procedure's target from its type, always within the procedure's own
        	  // flow: type 3 points to the node's previous node, 2 to its next node and 1 to the
        	  // node itself. Other types keep whatever targets they already carry. Example: on a
        	  // node whose previous node is 5 and next node is 9, a type-2 procedure gets next
        	  // node 9.
        	  if(p.getProcType()==3){
    			  
    			  p.setNextFlowID(p.getFlowID());
    			  p.setNextFlowNodeID(flowNodes[i].getPreNodeID());
    		  }else if(p.getProcType()==2){
    			  p.setNextFlowID(p.getFlowID());
    			  p.setNextFlowNodeID(flowNodes[i].getNextNodeID());
    		  }else if(p.getProcType()==1){
    			  p.setNextFlowID(p.getFlowID());
    			  p.setNextFlowNodeID(p.getFlowNodeID());
    		  }
        	VisualFlowNodeProc vpFlowNodeProc = new VisualFlowNodeProc();
              vpFlowNodeProc.setProcFlow(p);  
              vpFlowNodeProc.setIconUrl(ControllerHelper.getIconURL(icons, p.getIconID()));
              vProcs.add(vpFlowNodeProc);
          }

          vNode.setActions(vProcs);
        }
        vfNodes.add(vNode);
      }
    }
    vFlow.setNodes(vfNodes);

    if (vFlow != null) {
      JSONObject jsonObject = JSONObject.fromObject(vFlow);
      output(jsonObject.toString(), response);
    }
  }
 
}
