/*
 * Shows and rewrites the display order of processing classes for a document type, flow and flow
 * node. With restore=true it rebuilds the default order through reset. With restore=false it
 * stores the order posted as ProcID values, creating new separator IDs where asked. It then loads
 * the stored order, resolves each entry to a ProcOrderData row and returns the rows with the three
 * IDs to the success view.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcOrder;
import com.galvovex.e5.flow.ProcOrderManager;
import com.galvovex.e5.flow.ProcUnflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ProcOrderController extends CommonController {
	/**
	 * 处理类管理器。
	 */
	private ProcManager procManager;

	/**
	 * 处理类重排顺序管理器。
	 */
	private ProcOrderManager procOrderManager;

	/**
	 * 设置处理类管理器。
	 * 
	 * @param pm
	 *            处理类管理。
	 */
	public void setProcManager(ProcManager pm) {
		this.procManager = pm;
	}

	/**
	 * 设置处理类重排顺序管理器。
	 * 
	 * @param pom
	 *            处理类重排顺序管理器。
	 */
	public void setProcOrderManager(ProcOrderManager pom) {
		this.procOrderManager = pom;
	}

	/**
	 * 调整处理类顺序控制器主体。
	 * 
	 * @param request
	 *            HTTP请求。
	 * @param response
	 *            HTTP返回。
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// IDs default to 0 when absent; a non-numeric value makes Integer.parseInt throw out of
		// the handler.
		int docTypeID = 0;
		int flowID = 0;
		int flowNodeID = 0;

		// 文档类型标识。
		if (request.getParameter("docTypeID") != null) {
			docTypeID = Integer.parseInt(request.getParameter("docTypeID"));
		}

		// 流程标识。
		if (request.getParameter("flowID") != null) {
			flowID = Integer.parseInt(request.getParameter("flowID"));
		}

		// 流程节点标识。
		if (request.getParameter("flowNodeID") != null) {
			flowNodeID = Integer.parseInt(request.getParameter("flowNodeID"));
		}

		// The parsed IDs go into the model of every view returned below, including the early
		// returns.
		HashMap hm = new HashMap();
		hm.put("docTypeID", new Integer(docTypeID));
		hm.put("flowID", new Integer(flowID));
		hm.put("flowNodeID", new Integer(flowNodeID));

		// 是否恢复默认顺序。
		if ("true".equals(request.getParameter("restore"))) {
			// 恢复默认处理类顺序。
			reset(docTypeID, flowID, flowNodeID);

			// A positive node ID reports a change to the node's class sequence; otherwise it is
			// reported as a change to the out-of-node sequence.
			if (flowNodeID > 0) {
				reportInfo(request, "info.flow.changeprocseq",
						"report.flow.changeprocseq", getData(request, EDIT, SEQ));
			} else {
				reportInfo(request, "info.flow.changeunflowseq",
						"report.flow.changeunflowseq", getData(request, EDIT, SEQUNFLOW));
			}
		} else if ("false".equals(request.getParameter("restore"))) {
			String[] ids = request.getParameterValues("ProcID");
			// With no posted IDs nothing is stored and the stored order is not read, so the model
			// holds only the three IDs.
			if (ids == null) {
				return new ModelAndView(successView, hm);
			}

			Proc[] procs = new Proc[ids.length];
			for (int i = 0; i < procs.length; i++) {
				procs[i] = new Proc();
				// 判断是否要生成新的处理类分隔符标识。
				try {
					// A posted -1 marks a new separator and is replaced by a minus sign plus a
					// fresh ID from EUID, so a fresh ID of 40 gives -40. If EUID throws, the entry
					// stays -1 and is stored as ID -1.
					if ("-1".equals(ids[i])) {
						ids[i] = "-" + EUID.getID("ProcIDSeparator");
					}
				} catch (E5Exception ex) {
					// 不必进行处理。
				}
				procs[i].setProcID(Integer.parseInt(ids[i]));
			}

			// Only the ID is set on each Proc, and the stored sequence follows the posted order.
			procOrderManager.reset(docTypeID, flowID, flowNodeID, procs);

			if (flowNodeID > 0) {
				reportInfo(request, "info.flow.changeprocseq",
						"report.flow.changeprocseq", getData(request, EDIT, SEQ));
			} else {
				reportInfo(request, "info.flow.changeunflowseq",
						"report.flow.changeunflowseq", getData(request, EDIT, SEQUNFLOW));

			}
		}

		ProcOrder[] po = procOrderManager.getProcOrders(docTypeID, flowID,
				flowNodeID);

		// 没有处理类顺序时直接返回。
		if (po == null || po.length < 1) {
			return new ModelAndView(successView, hm);
		}

		Icon[] icons = procManager.getIcons();
		List procList = new ArrayList(po.length);
		for (int i = 0; i < po.length; i++) {
			ProcOrderData data = getProcData(po[i], icons);
			if (data != null) {
				procList.add(data);
			}
		}

		hm.put("procs", procList.toArray(new ProcOrderData[0]));

		return new ModelAndView(successView, hm);
	}

	/**
	 * Looks the ID up first as a flow class, then as an out-of-node class; an E5Exception is
	 * swallowed and treated as not found.
	 */
	private Proc getProc(int procID) {
		try {
			Proc proc = procManager.getProc(procID);
			if (proc == null) {
				proc = procManager.getUnflow(procID);
			}
			return proc;
		} catch (E5Exception ex) {
			return null;
		}
	}

	/**
	 * Builds the default order: for a positive node ID, its do, go and back classes, each only if
	 * present, then its jumps; the document type's out-of-node classes always come last. The
	 * result replaces the stored order, so if nothing is found an empty sequence is stored.
	 */
	private void reset(int docTypeID, int flowID, int flowNodeID)
			throws E5Exception {
		List procList = new ArrayList();
		Proc proc = null;
		Proc[] procs = null;
		if (flowNodeID > 0) {
			proc = procManager.getDo(flowNodeID);
			if (proc != null) {
				procList.add(proc);
			}

			proc = procManager.getGo(flowNodeID);
			if (proc != null) {
				procList.add(proc);
			}

			proc = procManager.getBack(flowNodeID);
			if (proc != null) {
				procList.add(proc);
			}

			procs = procManager.getJumps(flowNodeID);
			if (procs != null) {
				for (int i = 0; i < procs.length; i++) {
					procList.add(procs[i]);
				}
			}
		}

		ProcUnflow[] unflows = procManager.getUnflows(docTypeID);
		if (unflows != null) {
			for (int i = 0; i < unflows.length; i++) {
				procList.add(unflows[i]);
			}
		}

		procs = (Proc[]) procList.toArray(new Proc[0]);
		procOrderManager.reset(docTypeID, flowID, flowNodeID, procs);
	}

	/**
	 * Separator entries skip the lookup; a positive ID that resolves to no class returns null, and
	 * the caller drops that entry.
	 */
	private ProcOrderData getProcData(ProcOrder order, Icon[] icons) {
		// 负的标识表示分隔符。
		if (order.getProcID() < 0) {
			return getProcData(order);
		}

		Proc proc = getProc(order.getProcID());
		if (proc == null) {
			return null;
		}

		ProcOrderData data = new ProcOrderData();
		data.setProcID(order.getProcID());
		data.setProcName(proc.getProcName());
		data.setIconURL(ControllerHelper.getIconURL(icons, proc.getIconID()));

		return data;
	}

	/**
	 * Separator rows get a fixed label and icon instead of a class lookup.
	 */
	private ProcOrderData getProcData(ProcOrder order) {
		ProcOrderData data = new ProcOrderData();
		data.setProcID(order.getProcID());
		data.setProcName("分隔符");
		data.setIconURL("./images/ProcSeparator.gif");

		return data;
	}

}
