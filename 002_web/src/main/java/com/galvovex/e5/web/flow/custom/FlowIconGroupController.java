/*
 * Serves requests that list a flow node's procedures, icons, saved groupings and display orders as
 * JSON, and that save new groupings and orders. handle reads the method parameter and dispatches
 * to one private handler per FlowIconGroupActions value. Each handler reads IDs from request
 * parameters, calls the injected ProcManager, ProcGroupManager or ProcOrderManager, and writes
 * JSON, "OK" or an empty string. Orders are keyed by doc type, flow and node, with a flowNodeID of
 * 0 selecting the doc type's unflow list. Writes to an order also log an audit entry through
 * reportInfo, whose arguments getData assembles.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcGroup;
import com.galvovex.e5.flow.ProcGroupManager;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcOrder;
import com.galvovex.e5.flow.ProcOrderManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.flow.controller.ControllerHelper;
import com.galvovex.e5.web.flow.controller.ProcOrderData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class FlowIconGroupController extends BaseController{
	
	/**
	 * Operation types passed to getData as optype; together with a content type below, each one
	 * picks which request values go into the audit arguments.
	 */
	static final int ADD = 0;
	static final int DEL = 1;
	static final int EDIT = 2;

	/**
	 * Content types passed to getData as contentType. SEQ and SEQUNFLOW are handled only under
	 * EDIT, and a pair with no case, such as ADD with JUMP, makes getData return null.
	 */
	static final int FLOW = 0;
	static final int FLOWNODE = 1;
	static final int PROC = 2;
	static final int unPROC = 2;
	static final int OP = 3;
	static final int ICON = 4;
	
	//排序
	static final int SEQ = 5;
	static final int UNFLOW = 6;
	static final int JUMP = 7;
	static final int SEQUNFLOW = 8;

	
	/**
	 * Set through the setters below and used by the handlers without a null check, so each must be
	 * injected before handle runs.
	 */
	private ProcManager procManager;
	private ProcGroupManager procGroupManager;
	private ProcOrderManager procOrderManager;
	
	

	/**
	 * Values accepted in the method request parameter; handle maps the string with valueOf, so it
	 * must match a constant name exactly, including case.
	 */
	private enum FlowIconGroupActions {
		getProcIcons,
		getProcOrderData,
		getProcGroup,
		resetIconGroup,
		setProcsSort,
		getSortProcOrders,
		resetProcOrder		
	}

	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	public void setProcGroupManager(ProcGroupManager procGroupManager) {
		this.procGroupManager = procGroupManager;
	}
	public void setProcOrderManager(ProcOrderManager pom){
		this.procOrderManager = pom;
	}

	@SuppressWarnings("rawtypes")
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception 
	{
		// A blank method writes nothing to the response. Any other string that is not a constant
		// name makes valueOf throw IllegalArgumentException, which propagates out of handle.
		String method = get(request, "method");
		if (StringUtils.isBlank(method)) {return;}
		FlowIconGroupActions action = FlowIconGroupActions.valueOf(method);
		switch (action)
		{
		case getProcIcons:
			getProcIcons(request, response);
			break;
		case getProcOrderData:
			getProcOrderData(request, response);
			break;
		case getProcGroup:
			getProcGroup(request, response);
			break;
		case resetIconGroup:
			resetIconGroup(request, response);
			break;
		case setProcsSort:
			setProcsSort(request, response);
			break;
		case getSortProcOrders:
			getSortProcOrders(request, response);
			break;
		case resetProcOrder://reset
			resetProcOrder(request, response);
			break;
		}
	}
	
	/**
	 * 保存节点前后排序
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void setProcsSort(HttpServletRequest request,HttpServletResponse response) throws Exception {
		int flowNodeID = 0 ;// 节点ID
		int docTypeID = 0;// 业务类型ID
		int flowID = 0;
		
		
		// A flowNodeID of 0 means the order being saved is the doc type's unflow list rather than
		// a node's; it also decides which audit message is reported below.
		docTypeID = getInt(request, "docTypeID", 0);
		flowNodeID = getInt(request, "flowNodeID", 0);
		flowID = getInt(request, "flowID", 0);
		String procIDs = get(request, "ProcID");
		
		if(StringUtils.isBlank(procIDs)){
			output("", response);
			return;
		}
		// ProcID is a comma-separated list of procedure IDs in display order, e.g. "12,-1,15".
		String ids[] = procIDs.split(",");
		if(ids==null){
			output("", response);
			return;
		}
		Proc[] procs = new Proc[ids.length];
		for(int i=0;i<procs.length;i++){
			procs[i] = new Proc();
			try {
				// Each -1 marks a separator and is replaced by the negation of a freshly issued
				// ID, so "12,-1,15" is saved as 12, -N, 15, where N is the issued ID;
				// getSortProcOrders treats any negative ID as a separator.
				if("-1".equals(ids[i])){
					ids[i]="-"+EUID.getID("ProcIDSeparator");
				}
			} catch (E5Exception e) {
			}
			// A non-numeric entry makes parseInt throw NumberFormatException, which propagates out
			// of this method before procOrderManager.reset is called, so nothing is saved.
			procs[i].setProcID(Integer.parseInt(ids[i]));
		}
		
		procOrderManager.reset(docTypeID , flowID, flowNodeID, procs);
		
		// The audit arguments come from getData: EDIT with SEQ logs only the node ID, while EDIT
		// with SEQUNFLOW logs only the doc type ID.
		if (flowNodeID > 0) {
			reportInfo(request, "info.flow.changeprocseq", "report.flow.changeprocseq", getData(request, EDIT, SEQ));			
		}
		else {
			reportInfo(request, "info.flow.changeunflowseq", "report.flow.changeunflowseq", getData(request, EDIT, SEQUNFLOW));			
		}		
		output("OK", response);
	}

	/**
	 * Builds the argument array for an audit message from request parameters, chosen by optype and
	 * contentType. Numeric values go through ControllerHelper.parseInt and names through
	 * parseNull. The result is null when the pair has no case. Example: EDIT with FLOWNODE gives
	 * {flowID, flowNodeID, flowNodeName}.
	 */
	protected Object[] getData(HttpServletRequest request, int optype, int contentType)
	{
		Object[] objs = null;
	    String strProcType = "";
		// objectid
	    int docType = ControllerHelper.parseInt(request.getParameter("docTypeID"));
		int flowID = ControllerHelper.parseInt(request.getParameter("flowID"));
		int flownodeID = ControllerHelper.parseInt(request.getParameter("flowNodeID"));
		int procID = ControllerHelper.parseInt(request.getParameter("procID"));
		int opID = ControllerHelper.parseInt(request.getParameter("operationID"));
		int iconID = ControllerHelper.parseInt(request.getParameter("iconID"));
		
		int procType = ControllerHelper.parseInt(request.getParameter("procType"));
		try
		{
			// procType 1 maps to DO, 2 to GO, 3 to BACK and 4 to JUMP; any other value leaves
			// strProcType empty, and that empty string is what the PROC cases then carry.
			if (procType > 0 && procType <4)
			{
		        switch (procType)
		        {
		        case 1:
		          strProcType = "DO";
		          break;
		        case 2:
		          strProcType = "GO";
		          break;
		        case 3:
		          strProcType = "BACK";
		          break;
		        }
			}
			else if (procType==4)
			{
				 strProcType = "JUMP";
			}
		}
		catch (Exception e)
		{
			log.error("[FlowIconGroupController.getData]", e);
		}

		// name
		String flowname = ControllerHelper.parseNull(request.getParameter("flowName"));
		String nodeName = ControllerHelper.parseNull(request.getParameter("flowNodeName"));
		String procName = ControllerHelper.parseNull(request.getParameter("procName"));
		String opName = ControllerHelper.parseNull(request.getParameter("operationName"));
		String iconName = ControllerHelper.parseNull(request.getParameter("fileName"));
		switch (optype)
		{
		case ADD:
			switch (contentType)
			{
			case FLOW:
				objs = new Object[] { new Integer(docType), flowname };
				break;
			case FLOWNODE:
				objs = new Object[] { new Integer(flowID), nodeName };
				break;
			case PROC:
				objs = new Object[] { new Integer(flownodeID), procName, strProcType };
				break;
			case OP:
				objs = new Object[] { new Integer(docType), opName };
				break;
			case ICON:
				objs = new Object[] { iconName };
				break;
			case UNFLOW:
				objs = new Object[] { new Integer(docType), procName };
				break;
			}
			break;
		case DEL:
			switch (contentType)
			{
			case FLOW:
				objs = new Object[] { new Integer(docType), new Integer(flowID) };
				break;
			case FLOWNODE:
				objs = new Object[] { new Integer(flowID), new Integer(flownodeID) };
				break;
			case PROC:
				objs = new Object[] { new Integer(flownodeID), strProcType };
				break;
			case OP:
				objs = new Object[] { new Integer(docType), new Integer(opID) };
				break;
			case ICON:
				objs = new Object[] { new Integer(iconID) };
				break;
			case UNFLOW:
				objs = new Object[] { new Integer(docType), new Integer(procID) };
				break;
			case JUMP:
				objs = new Object[] { new Integer(flownodeID), new Integer(procID) };
				break;
			}
			break;
		case EDIT:
			switch (contentType)
			{
			case FLOW:
				objs = new Object[] { new Integer(docType), new Integer(flowID), flowname };
				break;
			case FLOWNODE:
				objs = new Object[] { new Integer(flowID), new Integer(flownodeID), nodeName };
				break;
			case PROC:
				objs = new Object[] { new Integer(flownodeID), strProcType };
				break;
			case OP:
				objs = new Object[] { new Integer(docType), new Integer(opID), opName };
				break;
			case ICON:
				objs = new Object[] { new Integer(iconID), iconName };
				break;
			case UNFLOW:
				objs = new Object[] { new Integer(docType), new Integer(procID), procName };
				break;
			case SEQ:
				objs = new Object[] { new Integer(flownodeID) };
				break;
			case JUMP:
				objs = new Object[] { new Integer(flownodeID), new Integer(procID), procName };
				break;
			case SEQUNFLOW:
				objs = new Object[] { new Integer(docType) };
				break;
			}
			break;
		}
		return objs;		
	}
	
	/**
	 * Replaces the procedure groups of a doc type and node with those in the groupxml parameter,
	 * shaped as root with doctypeid, flownodeid and groups/group/procid elements. Each group
	 * element becomes one ProcGroup whose ProcOrder entries follow the order of its procid
	 * elements. Any failure is logged and answered with an empty string instead of OK. This covers
	 * malformed XML, a DOCTYPE, a missing doctypeid or flownodeid element (selectSingleNode
	 * returns null) and a non-numeric ID.
	 */
	private void resetIconGroup(HttpServletRequest request, HttpServletResponse response)throws Exception {
		try{
			String groupxml = get (request, "groupxml");
			SAXReader reader = new SAXReader();
			// 禁止DOCTYPE，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(groupxml));
			Integer doctypeID = 0;
			String  strDocTypeIDString = doc.selectSingleNode("/root/doctypeid").getText();
			// A blank element text keeps the ID at 0.
			if(!StringUtils.isBlank(strDocTypeIDString)){
				doctypeID = Integer.parseInt(strDocTypeIDString);
			}
			Integer flownodeID = 0;
			String strFlowNodeIdString = doc.selectSingleNode("/root/flownodeid").getText();
			if(!StringUtils.isBlank(strFlowNodeIdString)){
				flownodeID = Integer.parseInt(strFlowNodeIdString);
			}
			List<Node> list = doc.selectNodes("/root/groups/group");
			ProcGroup[] groups = new ProcGroup[list.size()];
			for(Integer i=0;i<list.size();i++){
				Node node = list.get(i);
				groups[i] = new ProcGroup();
				List<Node> list2= node.selectNodes("procid");
				for(Integer j=0;j<list2.size();j++){
					Node node2 = list2.get(j);
					ProcOrder procOrder = new ProcOrder();
					procOrder.setProcID(Integer.parseInt(node2.getText()));
					groups[i].addProc(procOrder);
				}
			}
			// Reached only after every group has parsed, so a bad procid leaves the stored groups
			// untouched.
			procGroupManager.reset(doctypeID, flownodeID, groups);
			output("OK", response);
		}catch(Exception e){
			log.error(e);
			output("", response);
		}
		
	}

	/**
	 * Returns every icon from ProcManager as a JSON array; a null result or a failure gives an
	 * empty string.
	 */
	private void getProcIcons(HttpServletRequest request, HttpServletResponse response)throws Exception {
		try{
			Icon[] icons = procManager.getIcons();
			if (icons != null) {
				JSONArray jsonArray = JSONArray.fromObject(icons);
				output(jsonArray.toString(), response);	
			} else {
				output("", response);	
			}
		}catch(Exception e){
			log.error(e);
			output("", response);
		}
	}

	/**
	 * Lists procedures for the ordering view as JSON, each with ID, name and icon URL from
	 * getProcData. A positive flownodeid lists the node's procedures followed by the doc type's
	 * unflow procedures; otherwise only the unflow procedures are listed. The parameter names here
	 * are lowercase, unlike in setProcsSort.
	 */
	private void getProcOrderData(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Proc[] procs=null;
		Integer flowNodeID = getInt (request, "flownodeid", 0);
		Integer docTypeID = getInt (request, "doctypeid", 0);
		List<ProcOrderData> result = new ArrayList<ProcOrderData>();
		Icon[] icons = procManager.getIcons();
		if(flowNodeID > 0){
			procs = procManager.getProcs(flowNodeID);
			if(procs != null){
				for(int i=0;i<procs.length;i++){
					ProcOrderData data = getProcData(procs[i],icons);
					result.add(data);
				}
			}
			//获取非转发
			ProcUnflow[] unflows = procManager.getUnflows(docTypeID);
			if(unflows != null){
				for(int j=0;j<unflows.length;j++){
					ProcOrderData data =getProcData(unflows[j],icons);
					result.add(data);
				}
			}
		}else{
			//获取非转发
			ProcUnflow[] unflows = procManager.getUnflows(docTypeID);
			if(unflows != null){
				for(int i=0;i<unflows.length;i++){
					ProcOrderData data =getProcData(unflows[i],icons);
					result.add(data);
				}
			}
		}
		
		ProcOrderData[] procarrayDatas = result.toArray(new ProcOrderData[0]);
		try{
			if (procarrayDatas != null) {
				JSONArray jsonArray = JSONArray.fromObject(procarrayDatas);
				output(jsonArray.toString(), response);	
			} else {
				output("", response);	
			}
		}catch(Exception e){
			log.error(e);
			output("", response);
		}
	}
	
	/**
	 * Restores the default order for a doc type, flow and node by rebuilding it from the current
	 * procedures (see reset), then logs the same audit message as setProcsSort. Any failure is
	 * logged and answered with an empty string.
	 */
	private void resetProcOrder(HttpServletRequest request,HttpServletResponse response) throws Exception {
		try {
			int flowNodeID = 0 ;// 节点ID
			int docTypeID = 0;// 业务类型ID
			int flowID = 0;
			
			
			docTypeID = getInt(request, "docTypeID", 0);
			flowNodeID = getInt(request, "flowNodeID", 0);
			flowID = getInt(request, "flowID", 0);
			
			this.reset(docTypeID , flowID, flowNodeID);
			reset(docTypeID , flowID, flowNodeID);
			
			if (flowNodeID > 0) {
				reportInfo(request, "info.flow.changeprocseq", "report.flow.changeprocseq", getData(request, EDIT, SEQ));			
			} else {
				reportInfo(request, "info.flow.changeunflowseq", "report.flow.changeunflowseq", getData(request, EDIT, SEQUNFLOW));			
			}		
			output("OK", response);
		} catch (Exception e) {
			log.error(e);
			output("", response);
		}
	}
	
	/**
	 * Builds the default order and passes it to procOrderManager.reset. For a positive flowNodeID
	 * it adds the node's DO, GO and BACK procedures (each only if present), then its jump
	 * procedures. In every case it then adds the doc type's unflow procedures. The array holds no
	 * negative IDs, so it carries no separators.
	 */
	private void reset(int docTypeID,int flowID,int flowNodeID) throws E5Exception
	{
		List<Proc> procList = new ArrayList<Proc>();
		Proc[] procs = null;
		
		
		if (flowNodeID > 0)
		{
			//do类型
			Proc proc = procManager.getDo(flowNodeID);
			if (proc != null)
			{
				procList.add(proc);
			}			    
			
			//后发
			proc = procManager.getGo(flowNodeID);
			if (proc != null)
			{
				procList.add(proc);
			}
			
			//退回
			proc = procManager.getBack(flowNodeID);
			if (proc != null)
			{
				procList.add(proc);
			}
			
			//跳转(jump)类型
			procs = procManager.getJumps(flowNodeID);
			if (procs != null)
			{						
				for (int i=0;i<procs.length;i++)
				{
					procList.add(procs[i]);
				}
			}						
		}
		
		//非转发(unflow)
		ProcUnflow[] unflows = procManager.getUnflows(docTypeID);
		if (unflows != null)
		{
			for (int i=0;i<unflows.length;i++)
			{
				procList.add(unflows[i]);
			}
		}
			
		procs = procList.toArray(new Proc[0]);	
		procOrderManager.reset(docTypeID , flowID, flowNodeID, procs);
	}
	
	/**
	 * Returns the saved order for a doc type, flow and node as JSON, in stored order. Positive IDs
	 * resolve to their current procedure's name and icon, and separator entries get a fixed name
	 * and image. A null order from ProcOrderManager gives an empty string.
	 */
	private void getSortProcOrders(HttpServletRequest request, HttpServletResponse response) throws Exception{
		int flowNodeID = 0 ;// 节点ID
		int docTypeID = 0;// 业务类型ID
		int flowID = 0;
		docTypeID = getInt(request, "docTypeID", 0);
		flowNodeID = getInt(request, "flowNodeID", 0);
		flowID = getInt(request, "flowID", 0);
		ProcOrder[] listOrders = procOrderManager.getProcOrders(docTypeID, flowID, flowNodeID);
		Icon[] icons = procManager.getIcons();
		List<ProcOrderData> result = new ArrayList<ProcOrderData>();
		if(listOrders != null){
			for(Integer i=0;i<listOrders.length;i++){
				ProcOrderData data;
				// As in ProcOrderController: a negative ID is a separator, and an entry whose proc
				// is gone is dropped.
				if (listOrders[i].getProcID() < 0) {
					data = new ProcOrderData();
					data.setProcID(listOrders[i].getProcID());
					data.setProcName("分隔符");
					data.setIconURL("./images/ProcSeparator.gif");
				} else {
					Proc proc = procManager.get(listOrders[i].getProcID());
					if (proc == null) continue;
					data = getProcData(proc,icons);
				}
				result.add(data);
			}
			ProcOrderData[] procarrayDatas = result.toArray(new ProcOrderData[0]);
			if (procarrayDatas != null) {
				JSONArray jsonArray = JSONArray.fromObject(procarrayDatas);
				output(jsonArray.toString(), response);	
			} else {
				output("", response);	
			}
		}else{
			output("", response);	
		}
	}
	
	/**
	 * Returns the saved groups for a doc type and node as JSON, reading the lowercase parameter
	 * names; a null result gives an empty string.
	 */
	private void getProcGroup(HttpServletRequest request, HttpServletResponse response)throws Exception {
		Integer flowNodeID = getInt (request, "flownodeid", 0);
		Integer docTypeID = getInt (request, "doctypeid", 0);
		ProcGroup groups[] = procGroupManager.getProcGroups(docTypeID, flowNodeID);
		try{
			if (groups != null) {
				JSONArray jsonArray = JSONArray.fromObject(groups);
				output(jsonArray.toString(), response);	
			} else {
				output("", response);	
			}
		}catch(Exception e){
			log.error(e);
			output("", response);
		}
	}
	
	/**
	 * Copies a procedure's ID and name into a ProcOrderData and looks up its icon URL by icon ID
	 * in the given array; a blank lookup result is stored as an empty string. Unflow procedures
	 * pass through here too.
	 */
	private ProcOrderData getProcData(Proc proc,Icon[] icons){
		ProcOrderData data = new ProcOrderData();
		data.setProcID(proc.getProcID());
		data.setProcName(proc.getProcName());
		String strIconUrl = ControllerHelper.getIconURL(icons, proc.getIconID());
		if (StringUtils.isBlank(strIconUrl)) {
			strIconUrl ="";
		}
		data.setIconURL(strIconUrl);
		return data;
	}
}
