/*
 * Shows a category import form, or imports categories from an uploaded XML file. Without a
 * functionName parameter, handleRequest echoes catID and catType into request attributes and
 * returns the form view. With it, the multipart body is parsed and the file stream is passed to
 * CatService with the parsed category id and type. On any failure the message goes into the
 * "errors" attribute and the form view is shown again; otherwise the success view gets
 * functionName "catImport".
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatService;
import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class CatImportController implements Controller {


	private String successView = null;
	private String formView = null;
	

	protected Log log = Context.getLog("e5.cat");
	
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String functionName = request.getParameter("functionName");
		if(functionName==null||"".equals(functionName)){
			String catID = request.getParameter("catID");
			String catType = request.getParameter("catType");			
			
			request.setAttribute("catID",catID);
			request.setAttribute("catType", catType);
			   
			return new ModelAndView(formView);
		}else{
			try{
				importAction(request);
			}catch(Exception e){
				log.error("导入分类失败:",e);
				request.setAttribute("errors", e.getMessage());
				return new ModelAndView(formView);
			}
			return new ModelAndView(successView, "functionName", "catImport");
		}
	}
	
	private void importAction(HttpServletRequest request ) throws Exception {
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		List items = upload.parseRequest(request);
		FileItem fi;
		int catID = 0;
		int catType = 0;
		FileItem file = null;
		for (int i = 0; i < items.size(); i++) {
			fi = (FileItem) items.get(i);
			String fieldName = fi.getFieldName();
			if (fieldName.equals("file")) {
				file = fi;
			}else if(fieldName.equals("catID")) {
				catID = this.getInt(fi.getString());
			}else if(fieldName.equals("catType")){
				catType = this.getInt(fi.getString());
			}
		}
		// These attributes are set before the file check. If the import then fails, the
		// redisplayed form still carries the submitted category id and type.
		request.setAttribute("catID", String.valueOf(catID));
		request.setAttribute("catType", String.valueOf(catType));
		String fileName = file.getName();
		// The extension is checked by the last four characters, ignoring case. For example,
		// "cats.XML" passes, while "cats.xml.bak" throws an E5Exception.
		String sufix = fileName.substring(fileName.length()-4,fileName.length());
		if(!sufix.equalsIgnoreCase(".xml")) {
			throw new E5Exception("该文件不是xml文件.");
		}
		CatService.getIntance().importCategory(catID, catType, file.getInputStream());
	}
	
	/**
	 * A missing value becomes 0, and non-numeric text throws NumberFormatException.
	 */
	public int getInt(String s){
		if(s == null) {
			return 0;
		}
		return Integer.parseInt(s);
	}
	public void setFormView(String formView) {
		this.formView = formView;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}
}
