/*
 * Serves document-type and field requests, using the "invoke" parameter to choose a handler
 * method. Most handlers turn request parameters into ints with getInt, call DocTypeManager,
 * AppManager or sessionAuth, and return a JSON array or a status string that handle passes to
 * output. createApp writes to the response itself. The two createDocType variants instead fill the
 * model, and handle then points it at a view. Field lists are decorated with their edit-type name
 * before serialisation, and most failures are logged and answered with "-1".
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

/**
 * @descption 文档类型ajax的Controller
 */
public class DocTypeController extends BaseController {

	/**
	 * Constant names are matched to the "invoke" parameter by valueOf, so an unknown or missing
	 * name throws before any action runs.
	 */
	private static enum DocTypeActions  {
		getDocTypes,getDocType,getDocTypeFields,getDocLibs,updateDocTypeRelation,getDocTypeField,deleteDocTypeField,getField,createDocType,getApps,getFieldsByField,getDocLibsToBeUpdated,getExtFields,createApp,getSysFields,createDocTypeSimple,createDocTypeCustom;
	}
	
	private DocTypeManager docTypeManager;
	private AppManager appManager;
	
	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {

		String invoke =request.getParameter("invoke");
		// Read once for the three actions that take a document type ID directly; the other actions
		// read their own parameters.
		String docTypeID= request.getParameter("docTypeID");
		DocTypeActions docTypeActions=DocTypeActions.valueOf(invoke);
		
		switch (docTypeActions) {

		case getDocTypes:
			
			output(getDocTypes(), response);
			break;
		case getDocType:
			
			output(getDocType(getInt(docTypeID)), response);
			break;
		case getDocTypeFields:
			
			output(getDocTypeFields(getInt(docTypeID)), response);
			break;
		case getDocLibs:
			
			output(getDocLibs(request,getInt(docTypeID)), response);
			break;
		case updateDocTypeRelation:
			
			output(updateDocTypeRelation(request), response);
			break;
		case getDocTypeField:
			
			output(getDocTypeField(request), response);
			break;
		case deleteDocTypeField:
			
			output(deleteDocTypeField(request), response);
			break;
		case getField:
			
			output(getField(request), response);
			break;
		case createDocType:
			
			output(createDocType(request), response);
			break;
		case getApps:
			
			output(getApps(), response);
			break;
		case getFieldsByField:
			
			output(getFieldsByField(request), response);
			break;
		case getDocLibsToBeUpdated:
			
			output(getDocLibsToBeUpdated(request), response);
			break;
		case getExtFields:
			
			output(getExtFields(request), response);
			break;
		case createApp:
			
			createApp(request,response);
			break;
		case getSysFields:
			
			output(getSysFields(request), response);
			break;
		case createDocTypeSimple:
			
			createDocTypeSimple(request,model);
			// Set after the create call whether it succeeded or failed; on failure the model
			// carries the error set by setError instead of a docTypeID.
			model.put("@VIEWNAME@", "/e5dom/DocTypeMain");
			break;
		case createDocTypeCustom:
			
			createDocTypeCustom(request,model);
			model.put("@VIEWNAME@", "/e5dom/DocTypeMain");
			break;
		}
	}
	
    public String getDocTypes() {
    	
    	DocType[] docTypes = DomUtils.EMPTY_DOCTYPE_ARRAY;
        
        try {
        	//获取文档类型
        	docTypes = docTypeManager.getTypes(0);
        	
        	if(docTypes.length<=0){
        		return "-1";
        	}
        	
			return getJson(docTypes);
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocTypes]", e);
			return "-1";
		}
    }
    
	/**
	 * Returns a one-element JSON array for a found type, and "-1" when the manager returns null or
	 * throws.
	 */
	public String getDocType(int docTypeID){
		
		DocType docType = new DocType();
        
        try {
        	//根据文档类型ID获取文档类型
        	docType = docTypeManager.get(docTypeID);
        	if(docType==null){
        		return "-1";
        	}
			return getJson(new DocType[]{docType});
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocType]", e);
			return "-1";
		}
	}
	
	public String getDocTypeFields(int docTypeID) {

		DocTypeField[] fields = DomUtils.EMPTY_DOCTYPEFIELD_ARRAY;
		try {
			//获取文档类型字段
			fields = docTypeManager.getFields(docTypeID);
			List<DocTypeField> fieldList = new ArrayList<>();

			if (fields != null && fields.length > 0) {
				for (DocTypeField field : fields) {
					//获取编辑类型的值对象
					FieldType fieldType = FieldType.get(field.getEditType());
					// Defaults to "" so a field whose edit type has no FieldType still gets a
					// non-null display name.
					String typeName = "";
					//如果存在编辑类型，则取出该类型名称
					if (fieldType != null) {
						typeName = fieldType.getTypeName();
					}
					//设置该字段的编辑类型名称，用于前台显示
					field.setBeanName(typeName);
					fieldList.add(field);
				}
			}

			return getJson(fieldList.toArray(new DocTypeField[0]));
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocTypeFields]", e);
			return "-1";
		}
	}
	
    /**
     * Returns "-1" when the user may see no libraries of this type, unlike getDocLibsToBeUpdated,
     * which returns an empty JSON array.
     */
    private String getDocLibs(HttpServletRequest request,int docTypeID){

        DocLib[] docLibs = DomUtils.EMPTY_DOCLIB_ARRAY;
        
        try {
        	//获取当前登录用户具备权限的该文档类型下的文档库列表
        	docLibs = sessionAuth.getDocLibByDocType(request, docTypeID);
        	
        	if(docLibs.length<=0){
        		return "-1";
        	}
        	
			return getJson(docLibs);
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocLibs]", e);
			return "-1";
		}
	
    }
    
	public String updateDocTypeRelation(HttpServletRequest request) {

		int docTypeID = getInt(request.getParameter("docTypeID"));
		DocTypesRelated docTypesRelated = new DocTypesRelated();
		//获取前台传过来的所有一对多关联的值
		docTypesRelated.setTypes(request.getParameterValues("types"));
		String[] types = docTypesRelated.getTypes();
		//把所有的ID用逗号隔开
		String typeStrs = "";

		for(int i=0;i<types.length;i++){
			// Builds the list with a trailing comma and then trims it; for example "3" and "7"
			// become "3,7," and then "3,7", and no values give "".
			typeStrs +=types[i]+",";
		}
		
		if(typeStrs.length()>0){
			typeStrs = typeStrs.substring(0,typeStrs.length()-1);
		}
		
		try {
			//更新文档类型的所有的一对多关联关系
			docTypeManager.updateTypeRelation(docTypeID, typeStrs);
			// The report is recorded only after updateTypeRelation returns without an exception.
			super.reportInfo(request, "e5dom.DocType.Report.updateTypeRelation",
					"e5dom.DocType.Report.updateTypeRelationDesc", new Object[] { new Integer(docTypeID) });

			return "1";

		} catch (E5Exception e) {
			log.error("DocTypeController.updateDocTypeRelation]", e);
			return "-1";
		}

	}
	
	public String getDocTypeField(HttpServletRequest request){
		
		String fieldID = request.getParameter("fieldID");
		DocTypeField[] ret = new DocTypeField[1];
		
		try {
			//获取字段的值对象
			ret[0] = docTypeManager.getField(getInt(fieldID));
			if(ret[0]==null){
				return "-1";
			}
			return getJson(ret);
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocTypeField]", e);
			return "-1";
		}
		
	}
	
	public String deleteDocTypeField(HttpServletRequest request) {
		final String fieldID = request.getParameter("fieldID");

		try {

			DocTypeField field = docTypeManager.getField(getInt(fieldID));
			//获取该字段的编辑类型，判断该类型是否有扩展的属性字段
			FieldType fieldType = FieldType.get(field.getEditType());
			if (fieldType != null && fieldType.getExtFields() != null) {
				List<DocTypeField> fieldList = docTypeManager.getFieldsExt(field);
				//循环遍历该字段的所有扩展字段并删除
				for (DocTypeField docTypeField : fieldList) {
					// Deletes every field returned by getFieldsExt for this field; the single-ID
					// delete below runs only in the other branch.
					docTypeManager.deleteField(docTypeField.getFieldID());
				}

			} else {
				docTypeManager.deleteField(getInt(fieldID));
			}
			super.reportInfo(request, "e5dom.DocType.Report.deleteDocTypeField",
					"e5dom.DocType.Report.deleteDocTypeFieldDesc", new Object[] { getInt(fieldID) });
			return "1";
		} catch (E5Exception e) {
			log.error("[DocTypeController.deleteDocTypeField]", e);
			return "-1";
		}
	}
	
	public String getField(HttpServletRequest request){
		
		// This action reads "docTypeId" with a lower-case d, not the "docTypeID" used by other
		// actions.
		String docTypeId = request.getParameter("docTypeId");
		String columnCode = request.getParameter("columnCode");
		DocTypeField[] ret = new DocTypeField[1];
		
		try {
			//根据columnCode即字段的编号在某个文档类型中找到该字段
			ret[0] = docTypeManager.getField(getInt(docTypeId), columnCode);
			if(ret[0]==null){
				return "-1";
			}
			return getJson(ret);
		} catch (E5Exception e) {
			log.error("[DocTypeController.getField]", e);
			return "-1";
		}
		
	}
	
	public String createDocType(HttpServletRequest request){
		
		String docTypeName =request.getParameter("docTypeName");
		String appID = request.getParameter("appID");
		
		try {
			//创建文档类型
			int docTypeID = docTypeManager.create(docTypeName, getInt(appID));
			super.reportInfo(request, "e5dom.DocType.Report.CreateDocType", "e5dom.DocType.Report.CreateDocTypeDesc",
					new Object[] { new Integer(docTypeID) });
			// The new ID is returned as plain text, so any value other than "-1" is the created
			// type's ID.
			return String.valueOf(docTypeID);
		} catch (E5Exception e) {
			log.error("[DocTypeController.createDocType]", e);
			return "-1";
		}
	}
	
	public String getApps(){
		
		try {
			//获取所有的业务系统
			App[] apps = appManager.get();
			return getJson(apps);
		} catch (E5Exception e) {
			// Failures here go to standard error rather than the controller's log, and the client
			// still gets "-1".
			e.printStackTrace();
			return "-1";
		}
		
	}
	
	public String getFieldsByField(HttpServletRequest request){
		
		int typeID = getInt(request.getParameter("typeID"));
		String fieldName = request.getParameter("fieldName");
		String order =request.getParameter("order");

		DocTypeField[] fields = DomUtils.EMPTY_DOCTYPEFIELD_ARRAY;
		try {
			//获取文档类型字段（自带排序功能）
			fields = docTypeManager.getFieldsOrderBy(typeID,fieldName,order);
			List<DocTypeField> fieldList = new ArrayList<>();
			if (fields != null && fields.length > 0) {
				for (DocTypeField field : fields) {
					//获取编辑类型的值对象，判断是否存在该编辑类型
					FieldType fieldType = FieldType.get(field.getEditType());
					String typeName = "";
					//如果有，则取出编辑类型名在设置到该字段中
					if (fieldType != null) {
						typeName = fieldType.getTypeName();
					}
					field.setBeanName(typeName);
					fieldList.add(field);
				}
			}
			return getJson(fieldList.toArray(new DocTypeField[0]));

		} catch (E5Exception e) {
			log.error("[DocTypeController.getFieldsByField]", e);
			return "-1";
		}
	}
	
	public String getDocLibsToBeUpdated(HttpServletRequest request) {

		int docTypeID = getInt(request.getParameter("docTypeID"));
		DocLib[] ret = DomUtils.EMPTY_DOCLIB_ARRAY;

		try {

			//获取该文档类型下需要更新的文档库
			ret = docTypeManager.getDocLibsToBeUpdated(docTypeID);
			// An empty result is still serialised, giving "[]" rather than "-1".
			return getJson(ret);
		} catch (E5Exception e) {
			log.error("[DocTypeController.getDocLibsToBeUpdated]", e);
			return "-1";
		}
	}
	
	public String getExtFields(HttpServletRequest request){
		
		int docTypeId = getInt(request.getParameter("docTypeID"));
		DocTypeField[] ret = DomUtils.EMPTY_DOCTYPEFIELD_ARRAY;
		
		try {
			//获取扩展字段，过滤掉CLOB和BLOB类型的字段
			ret = docTypeManager.getFieldsExt(docTypeId);
			List<DocTypeField> fields = new ArrayList<>();
			if (ret != null && ret.length > 0) {
				for (DocTypeField field : ret) {
					// Exact, case-sensitive matches on "CLOB" and "BLOB"; any other data type,
					// including null, is kept.
					if (!"CLOB".equals(field.getDataType()) && !"BLOB".equals(field.getDataType())) {
						fields.add(field);
					}
				}
			}
			return getJson(fields.toArray(new DocTypeField[0]));
		} catch (E5Exception e) {
			log.error("[DocTypeController.getExtFields]", e);
			return "-1";
		}
	}
	
	
	public void createApp(HttpServletRequest req, HttpServletResponse res) throws Exception {

		App app = new App();
		app.setAbsVersion(req.getParameter("absversion"));
		app.setInitInfo(req.getParameter("initinfo"));
		app.setName(req.getParameter("name"));
		app.setProvider(req.getParameter("provider"));
		app.setVersion(req.getParameter("version"));

		try {
			boolean exist = appManager.exist(app);
			// Three possible answers reach the client: the JSON array ["isExist"], "ok" after
			// creation, or "error" on any exception.
			if (exist) {
				//如果已经存在，则提示已经存在
				output(getJson(new String[] { "isExist" }), res);
			} else {
				//如果没有，则新增
				appManager.create(app);
				output("ok", res);
			}

		} catch (Exception ex) {
			log.error("invoke:[createApp] exception ", ex);
			output("error", res);
		}
	}
	
	public String getSysFields(HttpServletRequest request){
		
		try {
			//获取系统字段
			List<DocTypeField> fieldList = docTypeManager.getSysFields();
			return getJson(fieldList.toArray(new DocTypeField[0]));
		} catch (E5Exception e) {
			log.error("[DocTypeController.getSysFields]", e);
			return "-1";
		}
		
	}
	
	public void createDocTypeSimple(HttpServletRequest request,Map model){
	
		String docTypeName =request.getParameter("newDocTypeNameSimple");
		String appID = request.getParameter("appIDSimple");
		String[] columnCodes = request.getParameterValues("sysSimpleFields");
		
		try {
			
			DocType docType = new DocType();
			docType.setAppID(getInt(appID));
			docType.setDocTypeName(docTypeName);
			// This description marker is the only difference between the object built here and the
			// one built in createDocTypeCustom; the two methods also read different parameter
			// names.
			docType.setDescInfo("simple=1");
			
			int docTypeID = docTypeManager.createCustom(docType, columnCodes);
			super.reportInfo(request, "e5dom.DocType.Report.CreateDocType", "e5dom.DocType.Report.CreateDocTypeDesc",
					new Object[] { new Integer(docTypeID) });
			
			// On success the new ID goes into the model for the view; on failure setError records
			// the message under "fail" and no ID is added.
			model.put("docTypeID", new Integer(docTypeID));
			
		} catch (E5Exception e) {
			log.error("[DocTypeController.createDocType]", e);
			setError(model, "fail", e.getMessage());
		}
		
	}
	
	public void createDocTypeCustom(HttpServletRequest request,Map model){
		
		String docTypeName =request.getParameter("newDocTypeNameCustom");
		String appID = request.getParameter("appIDCustom");
		String[] columnCodes = request.getParameterValues("sysFields");
		
		try {
			
			DocType docType = new DocType();
			docType.setAppID(getInt(appID));
			docType.setDocTypeName(docTypeName);
			
			int docTypeID = docTypeManager.createCustom(docType, columnCodes);
			super.reportInfo(request, "e5dom.DocType.Report.CreateDocType", "e5dom.DocType.Report.CreateDocTypeDesc",
					new Object[] { new Integer(docTypeID) });
			
			model.put("docTypeID", new Integer(docTypeID));
			
		} catch (E5Exception e) {
			log.error("[DocTypeController.createDocType]", e);
			setError(model, "fail", e.getMessage());
		}
		
	}
	
	/**
     * 把给定的字符串解析成int类型返回，空或null则返回0
     * @param value
     * @return
     */
	private int getInt(String value){
		// Null or "" becomes 0, so a missing ID parameter is passed to the managers as 0;
		// non-numeric text throws NumberFormatException.
		return new Integer((value==null||"".equals(value)) ? "0" : value);
	}
	
    /**
     * @param objects
     * @return
     * @function 把给定的Object数组转换成json字符串
     */
    private String getJson(Object[] objects){
    	
    	// Each element becomes a JSON object built from its bean properties, which is why beanName
    	// set above reaches the client.
    	return JSONArray.fromObject(objects).toString();
    	
    }
	
}
