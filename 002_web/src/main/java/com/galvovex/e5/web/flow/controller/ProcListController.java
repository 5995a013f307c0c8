/*
 * Serves the list of processing classes for one flow node, or for a document type when no node is
 * given. The list goes out either as an XML tree written straight to the response or as a model of
 * ProcData rows for the e5flow/listProc view. handleView parses the IDs and picks the source; for
 * the page view it builds rows through addProc, which filters by type and calls getProcData. The
 * name lookups scan their arrays in order and fall back to an empty string when nothing matches.
 * Both managers are injected through the setters and must be set before a request is handled.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseViewController;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <pre>
 * Title:		流程处理类列表控制器。
 * Description:	显示指定点的处理类列表。
 * </pre>
 */
public class ProcListController extends BaseViewController {
	/**
	 * 流程管理器。
	 */
	private FlowManager flowManager;

	/**
	 * 处理类管理器。
	 */
	private ProcManager procManager;

	/**
	 * 设置流程管理器。
	 * 
	 * @param fm
	 *            流程管理器。
	 */
	public void setFlowManager(FlowManager fm) {
		this.flowManager = fm;
	}

	/**
	 * 设置处理类管理器。
	 * 
	 * @param pm
	 *            处理类管理器。
	 */
	public void setProcManager(ProcManager pm) {
		this.procManager = pm;
	}

	/**
	 * 显示指定点的处理类列表。
	 * 
	 * @param request
	 *            HTTP请求。
	 * @param response
	 *            HTTP返回。
	 * @param model
	 *            数据模型。
	 */
	protected String handleView(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		viewName = null;

		// 获取文档类型和流程节点的标识。
		String strDocTypeID = get(request, "docTypeID");
		int docTypeID = 0;
		if (strDocTypeID != null) {
			docTypeID = Integer.parseInt(strDocTypeID);
		}
		String strFlowNodeID = get(request, "flowNodeID");
		int flowNodeID = 0;
		if (strFlowNodeID != null) {
			flowNodeID = Integer.parseInt(strFlowNodeID);
		}

		if (log.isInfoEnabled()) {
			log.info("docTypeID:" + strDocTypeID);
			log.info("flowNodeID:" + strFlowNodeID);
		}

		// The raw strings, possibly null, go into the model rather than the parsed ints.
		model.put("docTypeID", strDocTypeID);
		model.put("flowNodeID", strFlowNodeID);

		Proc[] procItems = null;
		// A positive node ID selects that node's processing classes; 0 or a negative ID falls back
		// to the out-of-node classes of the document type.
		if (flowNodeID > 0) {
			procItems = procManager.getProcs(flowNodeID);
		} else {
			procItems = procManager.getUnflows(docTypeID);
		}

		// 树形结构
		if ("tree".equals(request.getParameter("type"))) {
			getTree(response, procItems);
			return null;
		}

		if (procItems == null) {
			return null;
		}

		// 获取数据模型。
		Operation[] ops = procManager.getOperations(docTypeID);
		Icon[] icons = procManager.getIcons();

		// For a node, rows are grouped by type in the fixed order 1, 2, 3, 4, one addProc pass per
		// type, so the list follows type rather than the manager's order; without a node only type
		// 5 rows are listed.
		List procList = new ArrayList(procItems.length);
		if (flowNodeID > 0) {
			addProc(procList, procItems, ops, icons, 1);
			addProc(procList, procItems, ops, icons, 2);
			addProc(procList, procItems, ops, icons, 3);
			addProc(procList, procItems, ops, icons, 4);
		} else {
			addProc(procList, procItems, ops, icons, 5);
		}

		model.put("procs", procList.toArray(new ProcData[0]));

		return "e5flow/listProc";
	}

	private void getTree(HttpServletResponse response, Proc[] procs)
			throws Exception {
		log.info("Get Proc Tree!");

		// Writes one self-closing tree element per non-null class inside a root tree element; only
		// the name is escaped, since ID and type are numbers, and every element gets the same
		// contextAction and click handler strings.
		response.setContentType("text/xml;charset=UTF-8");

		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbTree.append("<tree>");
		if (procs != null) {
			for (int i = 0; i < procs.length; i++) {
				if (procs[i] != null) {
					sbTree
							.append("<tree text=\"")
							.append(escapeXml(procs[i].getProcName()))
							.append("\" procID=\"")
							.append(procs[i].getProcID())
							.append("\" procType=\"")
							.append(procs[i].getProcType())
							.append("\" contextAction=\"").append(
									"popmenu(5, this)").append("\" click=\"")
							.append("procClick(this)").append("\"/>");
				}
			}
		}
		sbTree.append("</tree>");

		log.debug(sbTree.toString());

		Writer out = response.getWriter();
		out.write(sbTree.toString());
		out.close();
	}

	/**
	 * 转义XML属性值中的特殊字符。
	 */
	private String escapeXml(String value) {
		// A null name comes back as null, and StringBuffer.append then writes the text null into
		// the attribute.
		if (value == null) {
			return value;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each of the five XML special characters becomes its entity, so R&D <x> becomes
			// R&amp;D &lt;x&gt;; all other characters are copied unchanged.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Appends a ProcData row for each element of procs whose type equals procType, keeping array
	 * order. For types 1 to 3 the loop stops after the first match, so at most one row per such
	 * type is added; types 4 and 5 add every match.
	 */
	private void addProc(List procList, Proc[] procs, Operation[] ops,
			Icon[] icons, int procType) throws E5Exception {
		// 获取下一流程和流程节点列表。
		Flow[] flows = null;
		FlowNode[] nodes = null;
		// Flows and nodes are loaded only for type 4, the only type whose rows show a next flow
		// and node. If loading throws E5Exception, it goes to the caller.
		if (procType == 4) {
			flows = flowManager.getFlows(0);
			nodes = flowManager.getFlowNodes(0);
		}

		for (int i = 0; i < procs.length; i++) {
			if (procs[i].getProcType() == procType) {
				ProcData data = getProcData(procs[i], ops, icons);
				// Type 4 elements are cast to ProcFlow to read their next flow and node IDs, which
				// are resolved to names against the lists loaded above; an ID with no match gives
				// an empty name.
				if (procType == 4) {
					data.setNextFlowName(getFlowName(flows,
							((ProcFlow) procs[i]).getNextFlowID()));
					data
							.setNextFlowNodeName(getFlowNodeName(nodes,
									((ProcFlow) procs[i])
											.getNextFlowNodeID()));
				}
				procList.add(data);

				// 只有跳转和环节外处理类可以有多个。
				if (procType != 4 && procType != 5) {
					break;
				}
			}
		}
	}

	/**
	 * Wraps one class with its icon URL and operation name; an opID that matches no operation
	 * gives an empty name.
	 */
	private ProcData getProcData(Proc proc, Operation[] ops, Icon[] icons) {
		ProcData data = new ProcData();
		data.setProc(proc);
		data.setIconURL(ControllerHelper.getIconURL(icons, proc.getIconID()));
		data.setOpName(getOpName(ops, proc.getOpID()));

		return data;
	}

	private String getOpName(Operation[] ops, int opID) {
		for (int i = 0; i < ops.length; i++) {
			if (ops[i].getID() == opID) {
				return ops[i].getName();
			}
		}
		return "";
	}

	private String getFlowName(Flow[] flows, int flowID) {
		for (int i = 0; i < flows.length; i++) {
			if (flows[i].getID() == flowID) {
				return flows[i].getName();
			}
		}
		return "";
	}

	private String getFlowNodeName(FlowNode[] flowNodes, int flowNodeID) {
		for (int i = 0; i < flowNodes.length; i++) {
			if (flowNodes[i].getID() == flowNodeID) {
				return flowNodes[i].getName();
			}
		}
		return "";
	}

}
