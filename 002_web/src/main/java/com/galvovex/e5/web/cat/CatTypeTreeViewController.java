/*
 * Writes an XML <tree> listing the category types the current user may see, one node per type, for
 * the client tree widget. handle takes the types from session authorization and filters them by an
 * optional "catTypes" list, the field-group rule and typeShow. For non-admins it also drops types
 * with no categories, then appends one node per remaining type built by assembleOne. When the
 * "treeType" parameter is present, children load from CatSelectTree.do and nodes carry no menu or
 * click handler; otherwise children load from CatTreeView.do.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.fieldgroup.FieldGroupManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.util.HtmlEncoder;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 显示当前可以用的分类类型
 */
public class CatTypeTreeViewController extends BaseController {
	
	public CatTypeTreeViewController() {
		this.log = Context.getLog("e5.cat");
	}
	
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model)
	throws Exception {
		String treeType = request.getParameter("treeType");
		String treeUrl = (treeType != null) ? "../e5cat/CatSelectTree.do" : "../e5cat/CatTreeView.do";
		CatType[] types = null;		
		try	{
			types = sessionAuth.getCatType(request);
		}
		catch(E5Exception e) {
			log.error("取得分类类型失败:" + e.getMessage());
			// If the types cannot be read, nothing is written to the response.
			return;
		}
		int[] limited_types = StringUtils.getIntArray(get(request, "catTypes"));
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<tree>");
		if(types != null) {
			for(int i = 0; i < types.length; i++) {
				// A type absent from a given catTypes list is skipped. The field-group type is
				// judged by ArrayUtils.contains on that list instead of typeShow, so it is listed
				// only when catTypes names it.
				if( (limited_types != null &&
						!ArrayUtils.contains(limited_types, types[i].getCatType())) 
						|| ( isFieldGroup(types[i]) ? 
								!ArrayUtils.contains(limited_types, types[i].getCatType()) : !typeShow(types[i]) ) )
					continue;
				//判断权限
				try {
					// Admins skip this check. If the check throws E5Exception, the trace is
					// printed and the type is still added.
					if(!sessionAuth.isAdmin(request)) {
						Category[] cats = sessionAuth.getCatByCatType(request, types[i].getCatType());
						if(cats == null || cats.length == 0)
							continue;
					}
				} catch (E5Exception e) {
					e.printStackTrace();
				}
				sbTree.append(assembleOne(types[i], treeUrl, treeType));
			}
		}
		sbTree.append("</tree>");
		if(log.isDebugEnabled())
			log.debug(sbTree.toString());
		this.output(sbTree.toString(),response,true);
	}
	
	/**
	 * Example: type 7 named "News" with treeType null yields
	 * src="../e5cat/CatTreeView.do?catType=7", catType="7", the three support flags, popmenu(2)
	 * and catTypeClick.
	 */
	protected String assembleOne(CatType catType,String treeUrl, String treeType) {
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(catType.getName()))		
			.append("\" src=\"").append(treeUrl)
			.append("?catType=").append(catType.getCatType())
			.append("\" catType=\"").append(catType.getCatType()).append("\"");
		//	catType的一些信息
		sbTree.append(" refType=\"").append(catType.isSupportRefType()).append("\" publish=\"")
			.append(catType.isSupportPublish()).append("\" linkType=\"")
			.append(catType.isSupportLinkType()).append("\"");
		if(treeType == null)
			sbTree.append(" contextAction=\"popmenu(2, this)").append("\" click=\"catTypeClick(this)\"");
		sbTree.append(" icon=\"../images/blue_folder.gif\"")
		 .append(" openIcon=\"../images/blue_folderopen.gif\"")
		 .append(" fileIcon=\"../images/blue_folder.gif\"")
		 .append("/>");
		return sbTree.toString();
	}
	
	/**
	 * Hook that lets every non-field-group type through; subclasses can override it to hide types.
	 */
	protected boolean typeShow(CatType catType) {
		return true;
	}
	
	protected boolean isFieldGroup(CatType catType) {
		// Matching is by exact name, so a type whose getName() returns null throws
		// NullPointerException here.
		return catType.getName().equals(FieldGroupManager.CAT_TYPE_NAME);
	}
}
