/*
 * Serves two actions on list pages. For "cloneForm" it copies an existing list page under a new
 * name, stores it through the list manager and writes the result as JSON. For any other action it
 * fills the model for a preview of one page chosen by ListID: the page itself, its document type
 * name, the display name of its builder and an Old flag of "1" or "0". Both managers are injected
 * through the setters and must be set before a request arrives.
 */
package com.galvovex.e5.web.listpage;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.listpage.CustomBuilders;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.listpage.ListPageManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

/**
 * 功能：预览样式列表
 *
 */

public class ListPageBrowserController extends BaseController{

	private ListPageManager listManager;
	private DocTypeReader typeReader;
	
	
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		String action = request.getParameter("action");
		// The cloneForm action writes JSON straight to the response, with no view after it.
		// Every other action renders the preview.
		if("cloneForm".equals(action)){
			cloneListPage(request,response);
			model.put("@NOVIEW@", true);
		}else{
			log.info("Start Browser ListPage");
			
			int nListID = 0;
			// A missing ListID is logged and falls back to 0; a non-numeric one throws
			// NumberFormatException out of handle.
			if(request.getParameter("ListID") != null){
				nListID = Integer.parseInt(request.getParameter("ListID"));
			}else{
				log.error("ListPageBrowser::Parameter ListID is null");
			}
			
			ListPage item = listManager.getPageList(nListID);
			
			if(item != null){
				DocType docType = typeReader.get(item.getDocTypeID());
				
				if(docType != null){
					model.put("docTypeName", docType.getDocTypeName());
				}else{
					log.error("ListPageBroser::DocType is not exit["+ item.getDocTypeID() +"]!");				
				}
					
				//转换构件代码为名字
				for(int i=0;i < CustomBuilders.ListBuilderIDs.length;i++){
					if(CustomBuilders.ListBuilderIDs[i].equals(item.getListBuilderName())){
						model.put("builderName", CustomBuilders.ListBuilderNames[i]);
						break;
					}
				}
				
				if(item.isOld()){
					model.put("Old", "1");
				}else{
					model.put("Old", "0");
				}
			}else{
				log.error("ListPageBrowser::ListPage is not exist["+ nListID +"]!");
			}
			// The item is put even when null, so the view must cope with a missing page.
			model.put("item", item);
		}
	}

	/**
	 * Any failure, including an unknown listid, is printed, and the reply is a one-element JSON
	 * array holding "error:" and its message.
	 */
	private void cloneListPage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Parsed outside the try, so a non-numeric listid escapes as NumberFormatException instead
		// of becoming an error reply; a missing one becomes 0.
		int listid = getInt(request.getParameter("listid"));
		String listname = request.getParameter("listname");
		try {
			ListPage listPage = this.listManager.getPageList(listid);
			// Every property except the name is copied from the source page, including its ListID;
			// the name comes from the listname parameter, which may be null.
			ListPage newListPage = new ListPage();
			log.info("start save into database!");
			newListPage.setDocTypeID(listPage.getDocTypeID());
			newListPage.setListID(listPage.getListID());
			newListPage.setListName(listname);
			newListPage.setListBuilderName(listPage.getListBuilderName());
			newListPage.setListXML(listPage.getListXML());
			newListPage.setPathXSL(listPage.getPathXSL());
			newListPage.setPathJS(listPage.getPathJS());
			newListPage.setPathCSS(listPage.getPathCSS());
			newListPage.setTemplateSlice(listPage.getTemplateSlice());
			
			this.listManager.create(newListPage);
			// The reply is a one-element JSON array holding the page passed to create, serialized
			// from its bean properties.
			output(getJson(new ListPage[]{newListPage}), response);
		} catch (E5Exception e) {
			e.printStackTrace();
			output(getJson(new String[]{ "error:" + e.getMessage() }), response);
		} catch (Exception e) {
			e.printStackTrace();
			output(getJson(new String[]{ "error:" + e.getMessage() }), response);
		}
	}

	private int getInt(String value) {
		return new Integer((value == null) || "".equals(value) ? "0" : value);
	}
	
	/**
	 * json-lib turns each element into a JSON value, so strings stay strings and beans become
	 * objects.
	 */
	private String getJson(Object[] objects) {
		return JSONArray.fromObject(objects).toString();
	}

	public void setListManager(ListPageManager listManager) {
		this.listManager = listManager;
	}

	public void setTypeReader(DocTypeReader typeReader) {
		this.typeReader = typeReader;
	}
}
