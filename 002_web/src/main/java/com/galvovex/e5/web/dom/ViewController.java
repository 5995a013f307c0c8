/*
 * Serves view administration requests by dispatching on the invoke parameter and writing each
 * action's string result through output. Read actions return JSON arrays holding the view, its
 * filters, its rules or its list pages. createView and updateView parse comma-separated id lists
 * for rules, filters and list pages from the request, then hand them to ViewManager together with
 * the view. deleteView also removes the folder's permissions. Manager failures are logged and
 * answered with "-1".
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FVFilters;
import com.galvovex.e5.dom.FVRules;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.Folder;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.dom.Rule;
import com.galvovex.e5.dom.View;
import com.galvovex.e5.dom.ViewManager;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.listpage.FVListPageManager;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class ViewController extends BaseController{
	
	private ViewManager viewManager;

	private FolderManager folderManager;

	private FVListPageManager fvListPageManager;

	/**
	 * Each constant name is a value the client may send as invoke; valueOf below matches it
	 * exactly and throws on a missing or unknown name.
	 */
	private enum ViewActions {getView,getFilters, getRules, getListPages,deleteView,createView,updateView};
	
	public void setFvListPageManager(FVListPageManager fvListPageManager) {
		this.fvListPageManager = fvListPageManager;
	}
	
	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}
	
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			Map model) throws Exception {
		String invoke = request.getParameter("invoke");
		ViewActions viewActions = ViewActions.valueOf(invoke);
		
		switch (viewActions) {
		case getView:	
			output(getView(request), response);
			break;
		case getFilters:
			output(getFilters(request), response);
			break;
		case getRules:
			output(getRules(request), response);
			break;
		case getListPages:
			output(getListPages(request), response);
			break;
		case deleteView:
			output(deleteView(request), response);
			break;
		case createView:
			output(createView(request), response);
			break;
		case updateView:
			output(updateView(request), response);
			break;
		}
		
	}
	
	public String getView(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		View[] views=new View[1];
		try {
			views[0] = viewManager.get(fvid);
			return getJson(views);
		} catch (E5Exception e) {
			log.error("[ViewController.getView]", e);
			return "-1";
		}
	}
	
	public String getFilters(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		List filterList = null;
		Filter[][] filters = null;
		try {
			filterList = viewManager.getFilters(fvid);
			// The manager returns a list of Filter arrays; converting it to Filter[][] makes the
			// JSON an array of arrays, with one inner array per list element.
			filters = (Filter[][])filterList.toArray(new Filter[0][0]);
			return getJson(filters);
		} catch (E5Exception e) {
			log.error("[ViewController.getFilters]", e);
			return "-1";
		}	
	}
	
	public String getRules(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		Rule[] rules = DomUtils.EMPTY_RULE_ARRAY;
		try {
			rules = viewManager.getRules(fvid);
			return getJson(rules);
		} catch (E5Exception e) {
			log.error("[ViewController.getRules]", e);
			return "-1";
		}	
	}

	public String getListPages(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		ListPage[] listPages = new ListPage[0];
		try {
			listPages = fvListPageManager.get(fvid);
			return getJson(listPages);
		} catch (E5Exception e) {
			log.error("[ViewController.getListPages]", e);
			return "-1";
		}
	}
	
	public String deleteView(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		try {
			viewManager.delete(fvid);
			super.reportInfo(request, "e5dom.View.Report.deleteView", "e5dom.View.Report.deleteViewDesc", new Object[]{new Integer(fvid)});
		} catch (E5Exception e) {
			log.error("[ViewController.deleteView]", e);
			return "-1";
		}
		
		/*删除该目录的权限，如果失败，记日志*/
		try {
			FVPermissionManager fvPermissionManager = Context.getBean(FVPermissionManager.class);
			fvPermissionManager.deleteFolder(fvid);
			return "1";
		} catch (Exception e) {
			log.error("[ViewController.deleteView]Error when delete permission.fvid=" + fvid, e);
			return "-1";
		}
	}
	
	public String createView(HttpServletRequest request){
		try {
			int parentID = getInt(request.getParameter("parentFolderID"));
		
			Folder parentFolder = this.folderManager.get(parentID);
			// The new view inherits its doc type, library, keep days, default layout and root from
			// the parent, which is loaded as a Folder from parentFolderID.
			int docTypeID = parentFolder.getDocTypeID();//该目录的文档类型。
			View view = new View();
			view.setParentID(parentID);
			view.setDocTypeID(parentFolder.getDocTypeID());
			view.setDocLibID(parentFolder.getDocLibID());
			view.setFVName(request.getParameter("viewName"));
			view.setKeepDay(parentFolder.getKeepDay());
			view.setDefaultLayoutID(parentFolder.getDefaultLayoutID());
			view.setRootID(parentFolder.getRootID());
			view.setTreeLevel(parentFolder.getTreeLevel() + 1);//父目录下层
			
			FolderView[] subFVs = this.folderManager.getSubFVs(parentID);
			// treeOrder is the count of existing children, which places the view last; a parent
			// with three sub-folders or views gives order 3, and a null array gives 0.
			view.setTreeOrder(subFVs == null ? 0 : subFVs.length);
			view.setViewFormula(request.getParameter("viewFormula"));
			
			//视图过滤器
			List fvFilterList = assembleFvFilters(request, docTypeID, 0);
			FVFilters[] fvFilters = (FVFilters[])fvFilterList.toArray(new FVFilters[0]);
			
			//视图规则
			String ruleIDs = request.getParameter("viewFVRules");
			FVRules[] fvRules = new FVRules[0];
				
			if(ruleIDs != null  && !("").equals(ruleIDs)){
				String[] fvRuleArr = null;
				// A single id with no comma becomes a one-element array. Otherwise, list order
				// becomes subIndex: "4,2" gives rule 4 at subIndex 0 and rule 2 at subIndex 1.
				if(ruleIDs.contains(",")){
					fvRuleArr = ruleIDs.split(",");
				}
				else{
					fvRuleArr = new String[1];
					fvRuleArr[0] = ruleIDs;
				}
				if(fvRuleArr!=null){
					fvRules = new FVRules[fvRuleArr.length];
					for (int i=0;i<fvRuleArr.length;i++)
					{
						int ruleID = Integer.parseInt(fvRuleArr[i]);
						FVRules fvRule = new FVRules();
						fvRule.setRuleID(ruleID);
						fvRule.setSubIndex(i);
						fvRules[i] = fvRule;
					}
				}
			}
			
			String listPageIDs = request.getParameter("viewFVListPages");
			int[] listPageIDArr=null;
			// listPageIDArr stays null when the parameter is absent or empty, and the manager then
			// receives null.
			if(listPageIDs!=null&&!("").equals(listPageIDs)){
				String[] fvListPageArr = null;
				if(listPageIDs.contains(",")){
					fvListPageArr = listPageIDs.split(",");
				}
				else{
					fvListPageArr = new String[1];
					fvListPageArr[0] = listPageIDs;
				}
				if(fvListPageArr!=null&&fvListPageArr.length>0){
					listPageIDArr = new int[fvListPageArr.length];
					for(int i=0;i<fvListPageArr.length;i++){
						listPageIDArr[i]=new Integer(fvListPageArr[i]).intValue();
					}
				}
			}

			int viewID = viewManager.create(view,fvRules,fvFilters,listPageIDArr);
			super.reportInfo(request, "e5dom.View.Report.createView", "e5dom.View.Report.createViewDesc", new Object[]{new Integer(viewID)});
			// The returned id is copied into the view so that the JSON reply carries the new
			// view's id.
			view.setFVID(viewID);
			return getJson(new View[]{view});
		} catch (E5Exception e) {
			log.error("[ViewController.createView]", e);
			return "-1";
		}
	}
	
	public String updateView(HttpServletRequest request){
		int fvid = getInt(request.getParameter("fvid"));
		try {
			// The saved view is loaded and only its name and formula are replaced; its position
			// and inherited settings stay as stored.
			View view = this.viewManager.get(fvid);
			int docTypeID = view.getDocTypeID();
			view.setFVName(request.getParameter("viewName"));
			view.setViewFormula(request.getParameter("viewFormula"));
			
			List fvFilterList = assembleFvFilters(request, docTypeID, fvid);
			FVFilters[] fvFilters = (FVFilters[])fvFilterList.toArray(new FVFilters[0]);
			
			String ruleIDs = request.getParameter("viewFVRules");
			FVRules[] fvRules = new FVRules[0];
			
			if(ruleIDs != null && !("").equals(ruleIDs)){
				String[] fvRuleArr = null;
				if(ruleIDs.contains(",")){
					fvRuleArr = ruleIDs.split(",");
				}
				else{
					fvRuleArr = new String[1];
					fvRuleArr[0] = ruleIDs;
				}
				
				if(fvRuleArr!=null){
					fvRules = new FVRules[fvRuleArr.length];
					for (int i=0;i<fvRuleArr.length;i++)
					{
						int ruleID = Integer.parseInt(fvRuleArr[i]);
						FVRules fvRule = new FVRules();
						fvRule.setRuleID(ruleID);
						fvRule.setSubIndex(i);
						// The rule links get the view id here because, unlike in createView, it is
						// already known.
						fvRule.setFvID(fvid);
						fvRules[i] = fvRule;
					}
				}
			}
			
			String listPageIDs = request.getParameter("viewFVListPages");
			int[] listPageIDArr=null;
			if(listPageIDs!=null&&!("").equals(listPageIDs)){
				String[] fvListPageArr = null;
				if(listPageIDs.contains(",")){
					fvListPageArr = listPageIDs.split(",");
				}
				else{
					fvListPageArr = new String[1];
					fvListPageArr[0] = listPageIDs;
				}
				if(fvListPageArr!=null&&fvListPageArr.length>0){
					listPageIDArr = new int[fvListPageArr.length];
					for(int i=0;i<fvListPageArr.length;i++){
						listPageIDArr[i]=new Integer(fvListPageArr[i]).intValue();
					}
				}
			}
			// The full rule, filter and list page selections are sent on every update. An omitted
			// parameter therefore arrives as an empty rule array, an empty filter array or a null
			// list page array.
			this.viewManager.update(view,fvRules,fvFilters,listPageIDArr);
			super.reportInfo(request, "e5dom.View.Report.updateView", "e5dom.View.Report.updateViewDesc", new Object[]{new Integer(fvid)});
			return getJson(new View[]{view});
		} catch (E5Exception e) {
			log.error("[ViewController.updateView]", e);
			return "-1";
		}
	}
	
	/**
	 * Parses viewFVFilters into FVFilters links, where commas separate groups and hyphens separate
	 * the filters inside a group. defaultFlag holds the group position and index holds the
	 * position inside the group, so "5-7,9" yields filter 5 (flag 0, index 0), filter 7 (flag 0,
	 * index 1) and filter 9 (flag 1, index 0). A null or empty parameter yields an empty list, and
	 * every entry must be an integer.
	 */
	public List assembleFvFilters(HttpServletRequest request, int docTypeID, int viewID){
		//视图过滤器
		List fvFilterList = new ArrayList();
		String filterIDStr = request.getParameter("viewFVFilters");
		String[] filterIDs = null;
		if(filterIDStr != null && filterIDStr.contains(",")){
			filterIDs = filterIDStr.split(",");
		}
		else
		{
			filterIDs = new String[1];
			filterIDs[0] = filterIDStr;
		}
		
		// The test on filterIDStr is what guards the null or empty case, because the else branch
		// above still builds a one-element array holding that value.
		if(filterIDs != null && filterIDStr != null && !("").equals(filterIDStr)){	
			for (int i = 0; i < filterIDs.length; i++) {
				if(filterIDs[i] != null && !("").equals(filterIDs[i]) && filterIDs[i].contains("-"))
				{
					//同一组内的多个过滤器以-分隔
					String[] filters = filterIDs[i].split("-");
					for(int j = 0; j < filters.length; j++){
						int filterId = Integer.parseInt(filters[j]);
						FVFilters fvFilter = new FVFilters();
						fvFilter.setDefaultFlag(i);
						fvFilter.setDocTypeID(docTypeID);
						fvFilter.setFilterID(filterId);
						fvFilter.setIndex(j);
						fvFilter.setFvID(viewID);
						fvFilterList.add(fvFilter);
					}
				}
				else{
					int filterId = Integer.parseInt(filterIDs[i]);
					FVFilters fvFilter = new FVFilters();
					fvFilter.setDefaultFlag(i);
					fvFilter.setDocTypeID(docTypeID);
					fvFilter.setFilterID(filterId);
					fvFilter.setIndex(0);
					fvFilter.setFvID(viewID);
					fvFilterList.add(fvFilter);
				}
			}
		}
		return fvFilterList;
	}
	

	private int getInt(String value) {
		// Null or empty text maps to 0, so a missing fvid or parentFolderID is treated as id 0.
		return new Integer(value != null && !"".equals(value) ? value : "0");
	}
	
	private String getJson(Object[] objects){
		return JSONArray.fromObject(objects).toString();
	}

}
