/*
 * Returns the custom list builders as a small XML document: all of them when no docShowTypeID
 * parameter is given, else only those whose ID matches it. Names and IDs come from the parallel
 * arrays in CustomBuilders. Both builders emit an empty docTypes element unless the arrays are
 * non-empty and of equal length.
 */
package com.galvovex.e5.web.listpage.custom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.listpage.CustomBuilders;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocCustomBuilderController extends BaseController {

	
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		
		String docShowTypeID = "";
		
		docShowTypeID = get(request,"docShowTypeID");
		// Only an absent parameter lists all builders; an empty one goes to the filtered path.
		if(docShowTypeID==null){
			output(docTypesString(),response,true);
		}else{
			output(docTypesString(docShowTypeID),response,true);			
		}

	}
	
	private String docTypesString() throws E5Exception{
		StringBuilder out = new StringBuilder();
		out.append("<docTypes>");
		if(CustomBuilders.ListBuilderIDs.length>0 && CustomBuilders.ListBuilderNames.length==CustomBuilders.ListBuilderIDs.length){
			for (int i=0;i<CustomBuilders.ListBuilderIDs.length;i++) {
				out.append("<docType id=\"").append(CustomBuilders.ListBuilderIDs[i])
						.append("\" name=\"").append(CustomBuilders.ListBuilderNames[i])
						.append("\"/>");
			}
		}
		out.append("</docTypes>");
		return out.toString();
	}
	
	private String docTypesString(String typeid) throws E5Exception{
		StringBuilder out = new StringBuilder();
		out.append("<docTypes>");
		if(CustomBuilders.ListBuilderIDs.length>0 && CustomBuilders.ListBuilderNames.length==CustomBuilders.ListBuilderIDs.length){
			for (Integer i=0;i<CustomBuilders.ListBuilderIDs.length;i++) {
				// Trimmed and lower-cased on both sides, so " Abc " matches an ID of "abc"; an
				// empty parameter only matches IDs that trim to nothing.
				if(CustomBuilders.ListBuilderIDs[i].trim().toLowerCase().equals(typeid.trim().toLowerCase())){
					out.append("<docType id=\"").append(CustomBuilders.ListBuilderIDs[i])
							.append("\" name=\"").append(CustomBuilders.ListBuilderNames[i])
							.append("\"/>");
				}
			}
		}
		out.append("</docTypes>");
		return out.toString();
	}

}
