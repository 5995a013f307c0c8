/*
 * Builds the model for the page that edits a role's operation permissions within one folder view.
 * handle resolves the folder view and, if none is given, its document type, then assemble gathers
 * every flow of that type with its nodes. Each node gets back, do, go and jump operations, and
 * each operation is marked granted when its ID appears in the role's stored permissions for that
 * folder. Non-flow operations are marked the same way, and the folder view's own read and transfer
 * bits are added separately.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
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

//列出某个目录下的所有流程，以及流程操作的权限
public class FVProcPermissionController extends BaseController{
	protected FlowManager flowManager;
	protected ProcManager procManager;
	protected FolderProcPermissionManager permissionManager;
	protected FVPermissionManager fvPermissionManager;
	protected boolean useLineSelect;
	
	public void setFvPermissionManager(FVPermissionManager pFvPermissionManager){
		fvPermissionManager=pFvPermissionManager;
	}
	public void setPermissionManager(FolderProcPermissionManager pPermissionManager){
		permissionManager=pPermissionManager;
	}
	public void setProcManager(ProcManager pProcManager){
		procManager=pProcManager;
	}
	public void setFlowManager(FlowManager pFlowManager){
		flowManager=pFlowManager;
	}
	public void setUseLineSelect(boolean pUseLineSelect){
		useLineSelect=pUseLineSelect;
	}

	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		// RoleID and DocTypeID default to 0; a DocTypeID of 0 is replaced below by the folder
		// view's own type.
		int roleID=getInt(request,"RoleID",0);
		int folderID=getInt(request,"FVID");
		int docTypeID=getInt(request,"DocTypeID",0);
		
		// FolderManager is looked up from Context on each request rather than injected like the
		// other managers.
		FolderManager folderManager=Context.getBean(FolderManager.class);
		FolderView fv=folderManager.get(folderID); //取得目录视图对象
		String fvName=fv.getFVName(); //取得目录视图的视图名称
		if(docTypeID==0) docTypeID=fv.getDocTypeID();

		DocTypeFlow dtf=assemble(roleID,docTypeID,folderID);
		model.put("docType",dtf);
		model.put("roleID",String.valueOf(roleID));
		model.put("fvID",String.valueOf(folderID));
		
		// The folder permission is a bitmask: bit 1 means read, bit 2 means transfer. Example: 3
		// gives both flags true, 2 gives only transfer.
		int permission=fvPermissionManager.get(roleID,folderID);
		boolean fvp=(permission&1)==1;
		model.put("fvCanRead",new Boolean(fvp));
		fvp=(permission&2)==2;
		model.put("fvCanTransfer",new Boolean(fvp));
		model.put("fvName",fvName);
		
		model.put("useLineSelect",useLineSelect);
	}
	
	//组织出形式为{流程
	//                   结点
	//                   前进、后退、跳转}的数据结构
	protected DocTypeFlow assemble(int roleID, int docTypeID,int folderID) throws Exception{//返回DocTypeFlow对象，包含流程列表、无流程直接经办人操作列表。
		Flow[] flowArr=flowManager.getFlows(docTypeID); //取得某类型的流程数组
		// These ID arrays are the grant sets; an operation counts as permitted exactly when
		// ArrayUtils.contains finds its ID here.
		int[] procIDs=permissionManager.getProcs(roleID,folderID); //取得某文件夹下某角色的流程权限ID
		int[] unflowProcIDs=permissionManager.getProcUnflows(roleID,folderID); //取得某文件夹下某角色的非流程权限ID

		DocTypeFlow dtf=new DocTypeFlow();
		if(flowArr!=null){
			for(int j=0;j<flowArr.length;j++){  //遍历每个流程
				FlowBundleDTO flow=new FlowBundleDTO();
				flow.setFlowID(flowArr[j].getID()); //流程ID
				flow.setFlowName(flowArr[j].getName()); //流程名称
				setFlowProcs(flow,procIDs);   //加入结点信息，及其流程权限ID信息

				dtf.addFlow(flow);
			}
		}
		// Non-flow operations are set even when the document type has no flows.
		dtf.setUnflowArr(getUnflowProcs(docTypeID,unflowProcIDs));  //直接经办操作(无流程)权限，及其ID信息
		return dtf;
	}
	
	/**
	 * Reuses each operation's opID as a granted flag, 1 if its ID is in unflowProcIDs and 0
	 * otherwise, writing it onto the objects ProcManager returned.
	 */
	private ProcUnflow[] getUnflowProcs(int docTypeID,int[] unflowProcIDs) throws Exception{
		ProcUnflow[] procArr=procManager.getUnflows(docTypeID);//直接经办操作(无流程)
		if(procArr==null) return null;
		List list=new ArrayList(procArr.length);
		for(int i=0;i<procArr.length;i++){
			if(ArrayUtils.contains(unflowProcIDs,procArr[i].getProcID())) procArr[i].setOpID(1);
			else procArr[i].setOpID(0);
			list.add(procArr[i]);
		}
		return (ProcUnflow[])list.toArray(new ProcUnflow[0]);
	}
	
	//检查给定的流程结点中，是否有该结点的权限信息
	private void setFlowProcs(FlowBundleDTO flow,int[] procIDs) throws Exception{//FlowBundleDTO:流程结点信息对，其中包含了结点、流程、权限的信息
		FlowNode[] nodes=flowManager.getFlowNodes(flow.getFlowID());//取得流程结点数组
		// A flow without nodes keeps its DTO's default procList and max jump count.
		if(nodes==null) return;
		
		List<FlowNodePermission> retList=new ArrayList<FlowNodePermission>(); //结点及其权限对，每个元素对应流程当中的一个结点
		// Two passes let every node row pad to the widest jump list. Example: jump counts 1, 3 and
		// 0 give a max of 3 and fixCounts of 2, 0 and 3.
		int maxJumpCount=0;
		for(int i=0;i<nodes.length;i++){  //遍历每个结点, 组织其信息及其操作（前进、后退、跳转）的权限信息
			FlowNodePermission nodeData=getFlowNodePermission(procIDs,nodes[i]);  //组织结点与其权限信息
			if(nodeData.getJumpCount()>maxJumpCount)
				maxJumpCount=nodeData.getJumpCount();
			retList.add(nodeData);
		}
		
		for(int i=0;i<nodes.length;i++){  //再次循环，组织固定跳转的个数占位。
			// retList was filled in node order, so index i matches nodes[i].
			FlowNodePermission nodeData=retList.get(i);  //找到此结点对应的FlowNodePermission
			nodeData.setFixCount(maxJumpCount-nodeData.getJumpCount());  //加入跳转占用列数
		}
		
		flow.setMaxJumpCountPerNode(maxJumpCount);
		flow.setProcList(retList);
	}
	
	private FlowNodePermission getFlowNodePermission(int[] procIDs,FlowNode node) throws Exception{
		FlowNodePermission fnd=new FlowNodePermission();
	
		// A node with no previous node (preNodeID 0) is marked as the flow's first node.
		fnd.setFirst(node.getPreNodeID()==0);//置流程的初始结点boolean值
		fnd.setNodeID(node.getID()); //结点ID
		fnd.setNodeName(node.getName()); //结点名称
	
		// Back, do and go are each optional; a missing operation leaves that slot unset, and each
		// present one becomes a pair of its name, granted flag and ID.
		ProcFlow proc=procManager.getBack(node.getID());//取得对应流程结点的后退操作
		if(proc!=null){//如果有后退操作，则设置后退操作的权限信息
			ProcPermissionPair procPair=new ProcPermissionPair(proc.getProcName(),ArrayUtils.contains(procIDs,proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcBack(procPair);
		}
		
		proc=procManager.getDo(node.getID());//取得对应流程结点的处理操作
		if(proc!=null){//如果有处理操作，则设置处理操作的权限信息
			ProcPermissionPair procPair=new ProcPermissionPair(proc.getProcName(),ArrayUtils.contains(procIDs,proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcDo(procPair);
		}
		
		proc=procManager.getGo(node.getID()); //取得对应流程结点的前进操作
		if(proc!=null){//如果有前进操作，则设置前进操作的权限信息
			ProcPermissionPair procPair=new ProcPermissionPair(proc.getProcName(),ArrayUtils.contains(procIDs,proc.getProcID()));
			procPair.setId(proc.getProcID());
			fnd.setProcGo(procPair);
		}
		
		// Jumps are added in the order ProcManager returns them, and their number sets this node's
		// jump count.
		ProcFlow[] jumpArr=procManager.getJumps(node.getID()); //得到流程的跳转操作
		if(jumpArr!=null){
			for(int j=0;j<jumpArr.length;j++){//遍历每个跳转操作，设置权限信息
				ProcPermissionPair procPair=new ProcPermissionPair(jumpArr[j].getProcName(),ArrayUtils.contains(procIDs,jumpArr[j].getProcID()));
				procPair.setId(jumpArr[j].getProcID());
				fnd.addProcJump(procPair);
			}
		}
		return fnd;
	}

}
