/*
 * Shows all list pages grouped by document type, after optionally deleting one page when action is
 * "del". The delete step first loads the page to capture its name and document type, deletes it,
 * then files an audit report with the user's code and role, the type ID, the list ID and the name.
 * The listing then asks the type reader for types via getTypes(0) and, for each type, the list
 * manager for its pages, wrapping them in ListPageData entries for the view.
 */
package com.galvovex.e5.web.listpage;

import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.listpage.ListPageManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListPageInitController extends BaseController {
	private ListPageManager listManager;
	protected DocTypeReader typeReader;
	
	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response,
			Map model) throws Exception {
		log.info("Enter ListInitController::handle");
		
		if("del".equals(request.getParameter("action"))){
			//删除列表样式
			int nListID 	= 0;
			String sListName = null;
			int nDocTypeID 	= 0;
			// Any failure here, such as a missing or non-numeric ListID or a failed delete, is
			// only logged, and the listing below still renders.
			try{
				nListID = Integer.parseInt(request.getParameter("ListID"));
				ListPage list = listManager.getPageList(nListID);
				// When no page is found, the report carries a null name and type ID 0, and delete
				// is still called with the null.
				if(list != null){
					sListName = list.getListName();
					nDocTypeID = list.getDocTypeID();
				}
				listManager.delete(list);
				super.reportInfo(request, "pagelist.del", "pagelist.deldesc",
												new Object[]{sessionAuth.getUserInfo(request).getUserCode(),
												String.valueOf(sessionAuth.getUserInfo(request).getRoleID()),
												String.valueOf(nDocTypeID),
												String.valueOf(nListID),
												sListName});
			}catch(Exception e){
				log.error("ListInitController::delete PageList has error!", e);
			}
		}
		DocType[] docTypes = typeReader.getTypes(0);
		List<ListPageData> listpageMap = new ArrayList<ListPageData>();
		if(docTypes!=null && docTypes.length>0){
			for(DocType docType:docTypes){
				ListPage[] pagelists = listManager.get(docType.getDocTypeID());
				// A type whose lookup returns null is left out; an empty array still yields an
				// entry with an empty item list.
				if(pagelists!=null  ){
					ListPageData data = new ListPageData();
					data.setDocTypeID(docType.getDocTypeID());
					data.setDocTypeName(docType.getDocTypeName());
					data.setList(assembleItems(docType.getDocTypeName(),pagelists));
					listpageMap.add(data);
				}
			}
		}
		model.put("listpageMap",listpageMap);
		// Echoed as raw text, so the view sees null when no ListID was sent.
		model.put("ListID", request.getParameter("ListID"));
	}
	/**
	 * Makes one item per page, in array order, each tagged with the same document type name.
	 */
	private List<ListPageItem> assembleItems(String docTypeName,ListPage[] pagelists) {
		List<ListPageItem> items = new ArrayList<ListPageItem>();
		for(ListPage list:pagelists){
			ListPageItem item = new ListPageItem();
			item.setListid(list.getListID());
			item.setListname(list.getListName());
			item.setDoctypename(docTypeName);
			items.add(item);
		}
		return items;
	}
	public void setListManager(ListPageManager listManager) {
		this.listManager = listManager;
	}
	public void setTypeReader(DocTypeReader typeReader) {
		this.typeReader = typeReader;
	}

}
