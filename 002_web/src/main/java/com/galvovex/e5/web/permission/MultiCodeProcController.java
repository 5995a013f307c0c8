/*
 * Prepares the model for a page that lists one role's fine-grained operation permissions on one
 * folder. For each requested document type it gathers the flows the session may see, each flow's
 * nodes with their back, do, go and jump operations, and the type's operations outside any flow.
 * Each operation the role already holds is marked. Code selects the permission set: blank means
 * the folder's own set, looked up as "FV", and otherwise a document status code. The read and
 * transfer bits are also put in the model for the page's checkboxes.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.permission.FolderProcPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 显示细粒度权限列表
 * 
 */
public class MultiCodeProcController extends BaseController {
	protected FlowManager flowManager;
	protected ProcManager procManager;
	
	protected FolderProcPermissionManager permissionManager;
	protected FVPermissionManager fvPermissionManager;
	
	protected DocTypeManager docTypeManager;
	
	
	/**
	 * 传参
	 * @param docTypeManager
	 */
	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}
	
	/**
	 * 传参
	 * @param fvPermissionManager
	 */
	public void setFvPermissionManager(FVPermissionManager fvPermissionManager) {
		this.fvPermissionManager = fvPermissionManager;
	}
	
	/**
	 * 传参
	 * @param permissionManager
	 */
	public void setPermissionManager(FolderProcPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	/**
	 * 传参
	 * @param procManager
	 */
	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	/**
	 * 传参
	 * @param flowManager
	 */
	public void setFlowManager(FlowManager flowManager) {
		this.flowManager = flowManager;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int roleID = getInt(request, "RoleID", 0);
		int folderID = getInt(request, "FVID");
		String code = get(request, "Code");  //code为空表示细粒度权限，否则为文档状态
		// assembleAllDocTypes reads RoleID and FVID from the request again, so both places must
		// use the same parameter names and defaults.
		List<DocTypeFlow> retList = assembleAllDocTypes(request, code);
		
		model.put("flowList", retList);
		model.put("roleID", String.valueOf(roleID));
		model.put("fvID", String.valueOf(folderID));
		model.put("code", code);
		
		// 1：读，2：转移
		int p = StringUtils.isBlank(code)? fvPermissionManager.get(roleID, folderID) : permissionManager.getPermission(roleID, folderID, code);	
		boolean fvp = (p & 1) == 1;
		model.put("fvCanRead", new Boolean(fvp));
		fvp = (p & 2) == 2;
		model.put("fvCanTransfer", new Boolean(fvp));
	}

	/**
	 * 核心：组装所有权限树
	 * 
	 */
	protected List<DocTypeFlow> assembleAllDocTypes(HttpServletRequest request, String code) throws Exception{
		int roleID = getInt(request, "RoleID", 0);
		int folderID = getInt(request, "FVID");
		
		// A blank code becomes "FV" only for the operation lookups below; the model keeps the code
		// as the request sent it.
		if(StringUtils.isBlank(code)){
			code = "FV";
		}
					
		DocType[] typeArr = getDocTypes(get(request, "DocTypeID"));  //通过docTypeID 获得 docTypes
		
		// When no document types are found, the method returns null instead of an empty list, so
		// flowList in the model is then null.
		if(typeArr == null)
			return null;
		
		Flow[] flowArr = getFlows(request, get(request, "DocTypeID")); //通过docTypeID 获得 Flows
		// The granted operation IDs are fetched once and reused for every type and flow;
		// membership is tested with ArrayUtils.contains.
		int[] p_procIDs = permissionManager.getProcs(roleID, folderID, code);
		int[] p_unflowProcIDs = permissionManager.getProcUnflows(roleID, folderID, code);
		
		List<DocTypeFlow> retList = new ArrayList<DocTypeFlow>(typeArr.length);
		for(int i=0; i<typeArr.length; i++){
			DocTypeFlow dtf = new DocTypeFlow();
			int docTypeID = typeArr[i].getDocTypeID();
			dtf.setDocTypeID(docTypeID);
			dtf.setDocTypeName(typeArr[i].getDocTypeName());
			
			//设置流程权限
			if(flowArr != null){
				for(int j=0; j<flowArr.length; j++){
					// flowArr may hold flows of several types, so each type keeps only the flows
					// whose doc type ID matches its own.
					if(flowArr[j].getDocTypeID() == docTypeID){
						FlowBundleDTO flow = new FlowBundleDTO();
						flow.setFlowID(flowArr[j].getID());
						flow.setFlowName(flowArr[j].getName());
						setFlowProcs(flow, p_procIDs);
						dtf.addFlow(flow);
					}
				}
			}
			
			//设置无流程权限
			dtf.setUnflowArr(getUnflowProcs(docTypeID, p_unflowProcIDs));
			
			// A type is listed only if it has at least one flow or one operation outside a flow;
			// other types are dropped.
			if((dtf.getFlows() != null && dtf.getFlows().size() > 0) || dtf.getUnflowCount() > 0 ){
				retList.add(dtf);
			}
			
		}
		return retList;
	}
	
	/**
	 * A blank value, or a single 0, means all document types through getTypes(0). Otherwise each
	 * ID parsed by StringUtils.getIntArray is looked up one by one, in that order.
	 */
	private DocType[] getDocTypes(String docTypes) throws E5Exception{
		if(StringUtils.isBlank(docTypes)){
			return docTypeManager.getTypes(0);
		}
		int[] docTypeID = StringUtils.getIntArray(docTypes);
		//所有文档类型
		if(docTypeID.length == 1 && docTypeID[0] == 0){
			return docTypeManager.getTypes(0);
		}
		
		DocType[] typeArr = new DocType[docTypeID.length];
		for(int i=0; i<typeArr.length; i++){
			typeArr[i] = docTypeManager.get(docTypeID[i]);
		}
		
		return typeArr;
	}
	
	private Flow[] getFlows(HttpServletRequest request, String docTypes) throws E5Exception{
		int[] docTypeIDs;
		if(StringUtils.isBlank(docTypes))
			docTypeIDs = new int[]{0};
		else
			docTypeIDs = StringUtils.getIntArray(docTypes);
		
		// The first ID seeds the result, and the flows of each further ID are appended with joint;
		// a blank value queries doc type 0.
		Flow[] flowArr = sessionAuth.getFlowsByDocType(request, docTypeIDs[0], true);
			
		for(int i=1; i<docTypeIDs.length; i++){
			flowArr = joint(flowArr, sessionAuth.getFlowsByDocType(request, docTypeIDs[i], true));
		}
		
		return flowArr;
	}
	
	/**
	 * Concatenates the arrays in order. A null side returns the other array unchanged, so the
	 * result is null only when both are null.
	 */
	private Flow[] joint(Flow[] arr1, Flow[] arr2){
		if(arr2 == null)
			return arr1;
		
		if(arr1 == null)
			return arr2;
		
		Flow[] result = new Flow[arr1.length + arr2.length];
		for(int i=0; i<arr1.length; i++)
			result[i] = arr1[i];
		
		for(int i=0; i<arr2.length; i++){
			result[arr1.length + i] = arr2[i];
		}
		return result;
	}
	
	private ProcUnflow[] getUnflowProcs(int docTypeID, int[] p_unflowProcIDs) throws Exception{
		ProcUnflow[] procArr = procManager.getUnflows(docTypeID);
				
		if(procArr == null)
			return null;

		List<ProcUnflow> list = new ArrayList<ProcUnflow>(procArr.length);
		for(int i=0; i<procArr.length; i++){
			// opID serves as a flag: 1 when the role holds this operation and 0 otherwise. setOpID
			// is called on the objects returned by getUnflows themselves.
			if(ArrayUtils.contains(p_unflowProcIDs, procArr[i].getProcID()))
				procArr[i].setOpID(1);
			else
				procArr[i].setOpID(0);			
			list.add(procArr[i]);
		}
		return list.toArray(new ProcUnflow[0]);
	}

	@SuppressWarnings("unchecked")
	private void setFlowProcs(FlowBundleDTO flow, int[] p_procIDs) throws Exception {
		FlowNode[] nodes = flowManager.getFlowNodes(flow.getFlowID());
		if(nodes == null){
			return;
		}
		// Nodes may have different numbers of jump operations, and the largest count sets the
		// width of the page's table.
		int maxJumpCount = 0;
		List<FlowNodePermission> retList = new ArrayList<FlowNodePermission>();
		for(int i=0; i<nodes.length; i++){
			FlowNodePermission nodeData = getFlowNodePermission(p_procIDs, nodes[i]);
			if(nodeData.getJumpCount() > maxJumpCount){
				maxJumpCount = nodeData.getJumpCount();
			}
			retList.add(nodeData);
		}
		// 补齐空空
		for(int i=0; i<nodes.length; i++){			
			FlowNodePermission nodeData = retList.get(i);
			// fixCount is the number of empty cells a node needs to reach the widest node; jump
			// counts 1, 3 and 0 give maxJumpCount 3 and fix counts 2, 0 and 3.
			nodeData.setFixCount(maxJumpCount - nodeData.getJumpCount());		
		}
		flow.setMaxJumpCountPerNode(maxJumpCount);
		flow.setProcList(retList);
	}
	
	private FlowNodePermission getFlowNodePermission(int[] p_procIDs, FlowNode node) throws Exception{
		FlowNodePermission fnd = new FlowNodePermission();
		// A node whose predecessor ID is 0 is flagged as the first node of its flow.
		fnd.setFirst( node.getPreNodeID() == 0 );
		fnd.setNodeID(node.getID());
		fnd.setNodeName(node.getName());
		
		// Back, do and go are each a single operation per node and are set only when present.
		// Jumps may be several and are added in the order returned.
		ProcFlow proc = procManager.getBack(node.getID());
		if(proc != null){
			ProcPermissionPair procPair = new ProcPermissionPair(proc.getProcName(),
					ArrayUtils.contains(p_procIDs, proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcBack( procPair );
		}
		proc = procManager.getDo(node.getID());
		if(proc != null){
			ProcPermissionPair procPair = new ProcPermissionPair(proc.getProcName(),
					ArrayUtils.contains(p_procIDs, proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcDo( procPair );
		}
		proc = procManager.getGo(node.getID());
		if(proc != null){
			ProcPermissionPair procPair = new ProcPermissionPair(proc.getProcName(),
					ArrayUtils.contains(p_procIDs, proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcGo( procPair );
		}
		ProcFlow[] jumpArr = procManager.getJumps(node.getID());
		if(jumpArr != null){
			for(int j=0; j<jumpArr.length; j++){
				ProcPermissionPair procPair = new ProcPermissionPair(jumpArr[j].getProcName(),
						ArrayUtils.contains(p_procIDs, jumpArr[j].getProcID()));
				procPair.setId(jumpArr[j].getProcID());
				fnd.addProcJump( procPair );
			}
		}
		return fnd;
	}
}
