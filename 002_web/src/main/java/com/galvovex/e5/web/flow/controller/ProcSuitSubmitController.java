/*
 * Replaces the stored suits of a document type and flow node with those encoded in the ProcID
 * parameter, one ProcSuit per listed class.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.ProcSuit;
import com.galvovex.e5.flow.ProcSuitManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcSuitSubmitController extends BaseController {
	private ProcSuitManager procSuitManager;

	public void setProcSuitManager(ProcSuitManager procSuitManager) {
		this.procSuitManager = procSuitManager;
	}

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int docTypeID = 0;
		int flowNodeID = 0;
		if (request.getParameter("docTypeID") != null
				&& !request.getParameter("docTypeID").equals("null")) {
			docTypeID = Integer.parseInt(request.getParameter("docTypeID"));
		}
		if (request.getParameter("flowNodeID") != null
				&& !request.getParameter("flowNodeID").equals("null")) {
			flowNodeID = Integer.parseInt(request.getParameter("flowNodeID"));
		}
		// 格式：套名,标志,处理类标识...;套名,标志,处理类标识...
		String[] ids = request.getParameter("ProcID").split(";");
		ArrayList list = new ArrayList();
		// Each group is name, flag, then class IDs. For example, A,1,5,8 gives two suits named A
		// with flag 1: class 5 with suit ID 0, and class 8 with suit ID 5, because every entry
		// after the first takes the first class ID as its suit ID. A group with fewer than three
		// fields adds nothing.
		for (int i = 0; i < ids.length; i++) {
			String[] s = ids[i].split(",");
			for (int j = 2; j < s.length; j++) {
				ProcSuit suit = new ProcSuit();
				suit.setSuitName(s[0]);
				suit.setFlag(Integer.parseInt(s[1]));
				suit.setDocTypeID(docTypeID);
				suit.setFlowNodeID(flowNodeID);
				suit.setProcID(Integer.parseInt(s[j]));
				if (j > 2) {
					suit.setSuitID(Integer.parseInt(s[2]));
				} else {
					suit.setSuitID(0);
				}
				list.add(suit);
			}
		}
		// The whole set goes to reset in one call, so when no group lists a class an empty array
		// is passed.
		this.procSuitManager.reset(docTypeID, flowNodeID, (ProcSuit[]) list
				.toArray(new ProcSuit[0]));
	}
}
