/*
 * Saves a processing class from a submitted form: a positive procID updates an existing class, and
 * anything else creates a new one. Type 5 classes are out-of-node classes tied to a document type;
 * other types are flow classes tied to a flow and node, and type 4 also carries a next flow and
 * next node. Both paths copy name, description, operation and icon from the request and report the
 * change. They return the success view, or on any exception the error view with a message.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Proc;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ProcSubmitController extends CommonController {
	ProcManager procManager;

	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	/**
	 * procID is parsed with Integer.parseInt outside any try block, so a missing or non-numeric
	 * value throws out of the handler instead of reaching the error view.
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int procID = Integer.parseInt(request.getParameter("procID"));
		if (procID > 0) {
			return handleUpdate(request, response);
		} else {
			return handleAdd(request, response);
		}
	}

	private ModelAndView handleAdd(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HashMap hm = new HashMap();
		try {
			String strDocTypeID = request.getParameter("docTypeID");
			int docTypeID = 0;
			if (strDocTypeID != null) {
				docTypeID = Integer.parseInt(strDocTypeID);
			}

			int procType = ControllerHelper.parseInt(request
					.getParameter("procType"));
			Proc proc = null;
			if (procType == 5) {
				proc = new ProcUnflow();
				((ProcUnflow) proc).setDocTypeID(docTypeID);
			} else {
				proc = new ProcFlow();
				((ProcFlow) proc).setFlowID(ControllerHelper.parseInt(request
						.getParameter("flowID")));
				((ProcFlow) proc).setFlowNodeID(ControllerHelper
						.parseInt(request.getParameter("flowNodeID")));
				if (procType == 4) {
					((ProcFlow) proc).setNextFlowID(ControllerHelper
							.parseInt(request.getParameter("nextFlowID")));
					((ProcFlow) proc).setNextFlowNodeID(ControllerHelper
							.parseInt(request.getParameter("nextFlowNodeID")));
				}

				// flowNodeID goes into the model only for flow classes, so an out-of-node add
				// returns without it.
				hm.put("flowNodeID", new Integer(((ProcFlow) proc)
						.getFlowNodeID()));
			}

			proc.setProcType(procType);
			proc.setProcName(ControllerHelper.parseNull(request
					.getParameter("procName")));
			proc.setDescription(ControllerHelper.parseNull(request
					.getParameter("description")));
			proc.setOpID(ControllerHelper.parseInt(request
					.getParameter("operationID")));
			proc.setIconID(ControllerHelper.parseInt(request
					.getParameter("iconID")));

			// Type 5 goes to createUnflow. Of the flow types, 3, 1 and 2 each have their own add
			// call on the node, and 4 or any other value goes through createProc.
			if (procType == 5) {
				procManager.createUnflow(docTypeID, (ProcUnflow) proc);

				reportInfo(request, "info.flow.addunflow",
						"report.flow.addunflow", getData(request, ADD, UNFLOW));
			} else {
				// 根据处理类的类型来添加处理类。
				if (procType == 3) {
					procManager.addBack(((ProcFlow) proc).getFlowNodeID(),
							proc);
				} else if (procType == 1) {
					procManager.addDo(((ProcFlow) proc).getFlowNodeID(), proc);
				} else if (procType == 2) {
					procManager.addGo(((ProcFlow) proc).getFlowNodeID(), proc);
				} else {
					procManager.createProc((ProcFlow) proc);
				}

				reportInfo(request, "info.flow.addproc", "report.flow.addproc",
						getData(request, ADD, PROC));
			}

			// An add always asks the page to refresh, whereas an update does so only when the name
			// changed.
			hm.put("needRefresh", new Boolean(true));
			hm.put("docTypeID", new Integer(docTypeID));
		} catch (Exception ex) {
			// Any exception in the add path is logged and returned as the error view rather than
			// thrown.
			log.error("[ProcAdd]", ex);
			setError(hm, "flow.error.typeMisMatch", ex.toString());

			return new ModelAndView(errView, hm);
		}

		return new ModelAndView(successView, hm);
	}

	private ModelAndView handleUpdate(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		log.info("[UpdateProcController] start!");

		HashMap hm = new HashMap();
		int flowNodeID = 0;
		try {
			Proc proc = null;

			int procID = ControllerHelper.parseInt(request
					.getParameter("procID"));
			int procType = ControllerHelper.parseInt(request
					.getParameter("procType"));
			// An update reloads the stored class by ID, from the out-of-node store for type 5 and
			// the flow store otherwise; flowNodeID is read only for flow classes and stays 0 for
			// type 5.
			if (procType == 5) {
				proc = procManager.getUnflow(procID);
			} else {
				flowNodeID = ControllerHelper.parseInt(request
						.getParameter("flowNodeID"));
				proc = procManager.getProc(procID);
			}

			if (proc == null) {
				log.error("[UpdateProcController]:Get Old Proc is NULL!");
				setError(
						hm,
						"flow.error.BusinessException",
						"[UpdateProcController]:Get Old Proc is NULL!!!!!!!!!!!!!!");
				return new ModelAndView(errView, hm);
			}

			// The old name is kept to decide below whether the page must refresh.
			String name = proc.getProcName();

			proc.setProcName(ControllerHelper.parseNull(request
					.getParameter("procName")));
			proc.setOpID(ControllerHelper.parseInt(request
					.getParameter("operationID")));
			proc.setIconID(ControllerHelper.parseInt(request
					.getParameter("iconID")));
			proc.setDescription(ControllerHelper.parseNull(request
					.getParameter("description")));

			if (procType == 5) {
				// 更新环节外处理类信息。
				procManager.updateUnflow((ProcUnflow) proc);

				reportInfo(request, "info.flow.editunflow",
						"report.flow.editunflow", getData(request, EDIT, UNFLOW));
			} else {
				// Only type 4 rewrites its next flow and node; other flow types keep their stored
				// values.
				if (procType == 4) {
					int nextFlowID = ControllerHelper.parseInt(request
							.getParameter("nextFlowID"));
					int nextFlowNodeID = ControllerHelper.parseInt(request
							.getParameter("nextFlowNodeID"));

					((ProcFlow) proc).setNextFlowID(nextFlowID);
					((ProcFlow) proc).setNextFlowNodeID(nextFlowNodeID);
				}

				procManager.updateProc((ProcFlow) proc);
				if (procType == 4) {
					reportInfo(request, "info.flow.editjump",
							"report.flow.editjump", getData(request, EDIT, JUMP));
				} else {
					reportInfo(request, "info.flow.editproc",
							"report.flow.editproc", getData(request, EDIT, PROC));
				}
			}

			if (!name.equals(proc.getProcName())) {
				hm.put("needRefresh", new Boolean(true));
			}

			hm.put("flowNodeID", new Integer(flowNodeID));
			// docTypeID is passed back as the raw request string, while the add path stores it as
			// an Integer.
			hm.put("docTypeID", request.getParameter("docTypeID"));

		} catch (Exception ex) {
			log.error("[ProcUpdate]", ex);
			setError(hm, "flow.error.paramErr", ex.toString());
			return new ModelAndView(errView, hm);
		}

		return new ModelAndView(successView, hm);
	}
}
