/*
 * Writes every process icon as a JSON array when no iconID parameter is sent; with an iconID
 * present the handler writes nothing.
 */
package com.galvovex.e5.web.listpage.custom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class IconViewController extends BaseController{

	private ProcManager procManager;
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		String iconID = get(request,"iconID");
		// An iconID of any value, even empty, skips all output.
		if(iconID==null){
			output(getIconViewsString(),response);
		}

		
	}
	
	private String getIconViewsString() throws E5Exception{
		StringBuilder out = new StringBuilder();
		Icon[] icons = procManager.getIcons();
		// With no icons the reply is an empty body rather than "[]".
		if(icons.length>0){
			JSONArray jsonArray = JSONArray.fromObject(icons);
			out.append(jsonArray.toString());
		}
		return out.toString();
	}

	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}
}
