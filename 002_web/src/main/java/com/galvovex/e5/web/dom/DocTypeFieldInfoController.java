/*
 * Manages the field info definitions of a document type through Spring's command controller, which
 * binds the request into a DocTypeFieldInfo before handle runs. The "action" parameter applies
 * add, save or delete through DocTypeFieldsInfoManager. Every request then ends in the list view
 * of one document type. The listing hides child columns of fields whose edit type has extension
 * fields, matched by column-code suffix.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeFieldInfo;
import com.galvovex.e5.dom.DocTypeFieldsInfoManager;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * <p>
 * Description: 文档属性定义管理
 * </p>
 */
public class DocTypeFieldInfoController extends AbstractCommandController {
	
	/**		  成功页面	 */
	private String successView;
	
	/**		  失败页面 	 */
	private String failView;
	
	/**		  文档属性定义管理接口	 */
	private DocTypeFieldsInfoManager docTypeFieldsInfoManager;
	
	/**
	 * @return 成功页面
	 */
	public String getSuccessView() {
		return successView;
	}

	/**
	 * @param successView
	 *            成功页面
	 */
	public void setSuccessView(String successView) {
		this.successView = successView;
	}

	/**
	 * @return 失败页面
	 */
	public String getFailView() {
		return failView;
	}

	/**
	 * @param failView 失败页面
	 */
	public void setFailView(String failView) {
		this.failView = failView;
	}
	

	public DocTypeFieldsInfoManager getDocTypeFieldsInfoManager() {
		return docTypeFieldsInfoManager;
	}

	public void setDocTypeFieldsInfoManager(DocTypeFieldsInfoManager docTypeFieldsInfoManager) {
		this.docTypeFieldsInfoManager = docTypeFieldsInfoManager;
	}
	
	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		DocTypeFieldInfo fieldInfo = (DocTypeFieldInfo) command;
		String action = request.getParameter("action");
		// "add" is tested apart from save and delete; a missing or unknown action only lists.
		if ("add".equals(action)) {
			add(fieldInfo);
		}
		if ("save".equals(action)) {
			save(fieldInfo);
		} else if ("delete".equals(action)) {
			delete(fieldInfo);
		}
		
		// The view gets docTypes, docTypeID as a string, and infos, which is added by list.
		HashMap map=new 	HashMap();
		DocType[]	docTypes=getDocType();
		map.put("docTypes", docTypes);
		
		// Without a docTypeID parameter, the first type from getTypes(0) is listed; while there is
		// no document type, no fields are.
		String 	sDocType=request.getParameter("docTypeID");
     if(sDocType==null)
    {
    sDocType=docTypes.length == 0 ? "0" : docTypes[0].getDocTypeID()+"";
    }
		// A non-numeric docTypeID parameter makes parseInt throw NumberFormatException.
		int docTypeID=Integer.parseInt(sDocType);
	    map.put("docTypeID", docTypeID+"");
		return list(docTypeID,map);
	}
	
	
	protected	DocType[]	getDocType() throws E5Exception{
	
		// Taken from Context on each call; it is not injected like the fields manager.
		DocTypeManager	typeManager=Context.getBean(DocTypeManager.class);
		return	typeManager.getTypes(0);
	}
	
	private void add(DocTypeFieldInfo fieldInfo) {
		docTypeFieldsInfoManager.addOneFieldInfo(fieldInfo);
	}

	private void save(DocTypeFieldInfo fieldInfo) {
		docTypeFieldsInfoManager.saveOneFieldInfo(fieldInfo);
	}

	private void delete(DocTypeFieldInfo fieldInfo) {
		docTypeFieldsInfoManager.deleteOneFieldInfo(fieldInfo);
	}

	private ModelAndView list(int  docTypeID,Map map ) {
		DocTypeFieldInfo[] infos=docTypeFieldsInfoManager.getDocTypeFieldsList(docTypeID);
		List<DocTypeFieldInfo> list = new ArrayList<DocTypeFieldInfo>();
		for (int i = 0; i < infos.length; i++) {
			// Fields of types without extension fields are always listed; for the others, a column
			// that ends in one of the type's suffixes is taken as a child and hidden.
			String[] ext = FieldType.get(infos[i].getEditType()).getExtFields();
			if (ext == null) {
				list.add(infos[i]);
			} else {
				if (!isChildField(ext, infos[i].getColumnCode()))
					list.add(infos[i]);
			}		
		}
		map.put("infos", list);
		return new ModelAndView(getSuccessView(), map);
	}
	
	private boolean isChildField(String[] ext, String columnCode) {
		// Starts at index 1, so ext[0] is never tested: with ext = {"A","B"}, a column "XB" is
		// hidden and "XA" is kept.
		for (int i = 1; i < ext.length; i++) {
			if (columnCode.endsWith(ext[i]))
				return true;
		}
		return false;
	}
	
}
