/*
 * Handles a request that can save a set of integer values for one FVID and then shows the list
 * pages of a document type. When a "save" parameter is present, the comma-free parsing of "value"
 * is left to StringUtils.getIntArray and the result goes to the FV manager first. The lookup of
 * pages by DocTypeID runs afterwards on every request, and the model gets the pages plus the raw
 * request parameters.
 */
package com.galvovex.e5.web.listpage;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.listpage.FVListPageManager;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.listpage.ListPageManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FVListPageController extends BaseController {

	private FVListPageManager fvListPageManager;
	private ListPageManager listPageManager;
	

	public void setListPageManager(ListPageManager listPageManager) {
		this.listPageManager = listPageManager;
	}

	public void setFvListPageManager(FVListPageManager fvListPageManager) {
		this.fvListPageManager = fvListPageManager;
	}

	

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		int fvID = getInt(request.getParameter("FVID"));
		int DocTypeID = getInt(request.getParameter("DocTypeID"));
		String type=request.getParameter("type");
		// Presence alone triggers the save: any value, even an empty one, counts.
		if (request.getParameter("save") != null) {
			int[] values = StringUtils.getIntArray(request.getParameter("value"));
			fvListPageManager.save(fvID, values);
		}		
		ListPage[] listPages = listPageManager.get(DocTypeID);
		
		model.put("listPages", listPages);
		// The raw parameter text is stored, not the parsed int, so a missing FVID reaches the view
		// as null rather than 0.
		model.put("FVID", request.getParameter("FVID"));
		model.put("DocTypeID", request.getParameter("DocTypeID"));
		model.put("type", type);
		
	}

	/**
	 * Null or empty text becomes 0; any other non-numeric text throws NumberFormatException out of
	 * handle.
	 */
	private int getInt(String value) {
		return new Integer((value == null) || "".equals(value) ? "0" : value);
	}

}
