/*
 * Serves the ajax calls of the document field editor, chosen by the "invoke" parameter: one
 * returns, as a JSON array, the edit types a data type may use, and the other creates or updates a
 * field from form values. getDocTypeFieldInfos takes the code list from getEditTypeCodes and maps
 * each code through getSeparatorFieldType, where -1 becomes the shared SEPARATOR entry. It then
 * serializes the result with JSONArray. createField joins the multi-valued "options" parameter
 * with commas, fills a DocTypeField and hands it to DocTypeManager.createExt or updateExt. It puts
 * docTypeID into the model for the DocTypeMain view in both cases.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.db.DataType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

/**
 * 属性Ajax控制器
 * 
 */
public class DocTypeFieldController extends BaseController {
	/**
	 * Injected through the setter; createField uses it to create, load and update fields.
	 */
	private DocTypeManager docTypeManager;
	/**
	 * A form editType of -1 means no choice, and createField stores 0 in its place; -1 is also the
	 * separator code in the lists from getEditTypeCodes.
	 */
	private static final int	EDITTYPE_DEFAULT = -1;

	// 以下为属性注入
	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

	/**
	 * 处理ajax请求
	 */
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		// 处理ajax请求
		final String invoke = request.getParameter("invoke");
		
		// Any other invoke value, null included, writes nothing and leaves the model untouched.
		if ("getDocTypeFieldInfos".equals(invoke)) {
			output(getDocTypeFieldInfos(request), response);
			
		} else if ("createField".equals(invoke)) { 
			this.createField(request, model);
			// The view is set even when createField failed, because createField logs E5Exception
			// and puts it under "errors" rather than throwing it.
			model.put("@VIEWNAME@", "/e5dom/DocTypeMain");
		}
	}
	
	/**
	 * ajax调用绑定数据类型
	 * 
	 * 获得datatype的可选择的DocTypeFieldEditType的集合
	 * 
	 * @param request
	 * @return json格式的字符串
	 */
	private String getDocTypeFieldInfos(HttpServletRequest request) {
		// Keeps the order of the codes; codes that FieldType.get does not know are dropped.
		List<FieldType> fieldTypeList = new ArrayList<FieldType>();
		String dataType = request.getParameter("dataType");
		// getInt turns a missing or empty value into 0, so a request without fieldID is treated as
		// a new field.
		int fieldID = getInt(request.getParameter("fieldID"));
		int editType = getInt(request.getParameter("editType"));
		// Only the exact value "modify" counts; it shortens the VARCHAR list.
		boolean isModify = "modify".equals(request.getParameter("modify"));

		FieldType current = FieldType.get(editType);
		// An existing field (fieldID > 0) whose edit type has extension fields is offered only its
		// own type, so the editor cannot switch it to another one; for example, fieldID=12 with
		// such a type yields a one-element array.
		if (fieldID > 0 && current != null && current.getExtFields() != null){
			return getJson(new FieldType[]{current});
		}

		Integer[] editTypeCodes = getEditTypeCodes(dataType, isModify);
		for (int i=0; i<editTypeCodes.length; i++) {
			// A -1 code becomes the separator entry; any other code is looked up in FieldType.
			FieldType fieldType = getSeparatorFieldType(editTypeCodes[i]);
			if(fieldType != null){
				fieldTypeList.add(fieldType);
			}
		}
		// For example, dataType=INTEGER gives codes 0,2,1,5,11,12 and so at most six entries.
		return getJson(fieldTypeList.toArray(new FieldType[0]));
	}
	
	/**
	 * Returns the edit type codes offered for a data type in display order, with -1 between
	 * groups; dataType must be the exact name of a DataTypes constant, or valueOf throws.
	 */
	private Integer[] getEditTypeCodes(String dataType, boolean isModify) {
		DataType.DataTypes dataTypes = DataType.DataTypes.valueOf(dataType);
		switch (dataTypes) {
		case CHAR:
			return new Integer[]{0,1,5,11,12};
		case VARCHAR:
			// VARCHAR is built as a list because some groups depend on isModify.
			List<Integer> li = new ArrayList<Integer>();
			li.add(0); li.add(9); li.add(10); li.add(21); li.add(-1);
			li.add(1); li.add(5); li.add(11); li.add(12); li.add(-1);
			li.add(7); li.add(13); li.add(14); li.add(15); li.add(-1);
			// Some groups are offered only for new fields; with isModify the result is
			// 0,9,10,21,-1,1,5,11,12,-1,7,13,14,15,-1,24,25,26,-1,38.
			if(!isModify){
				li.add(6); li.add(33); li.add(16); li.add(17); li.add(-1);
				li.add(29); li.add(34); li.add(-1); li.add(30); li.add(35); li.add(-1);
				li.add(36); li.add(37); li.add(-1);
			}
			li.add(24); li.add(25); li.add(26);
			if(!isModify){li.add(-1); li.add(27); li.add(28);}
			li.add(-1); li.add(38);
			return li.toArray(new Integer[0]);
		case INTEGER:
			return new Integer[]{0,2,1,5,11,12};
		case LONG:
			return new Integer[]{0,2,1,5,11,12};
		case FLOAT:
			return new Integer[]{0,1,5,11,12};
		case DOUBLE:
			return new Integer[]{0,1,5,11,12};
		// BLOB and EXTFILE offer no edit types, so the JSON is an empty array.
		case BLOB:
			return new Integer[]{};
		case CLOB:
			return new Integer[]{21};
		case DATE:
			return new Integer[]{0,1,5,11,12};
		case TIME:
			return new Integer[]{0,1,5,11,12};
		case TIMESTAMP:
			return new Integer[]{0,1,5,11,12};
		case EXTFILE:
			return new Integer[]{};
		}
		return null;
	}
	
	/**
	 * isNew == 1 inserts a new field; any other value, including a missing one, updates the field
	 * named by fieldID. E5Exception is logged, not thrown.
	 */
	private void createField(HttpServletRequest request,
			Map<String, Integer> model) {
		String optionStr = "";
		
		// The values are joined with commas and the trailing comma is cut off: ["a","b"] gives
		// "a,b", and no values give "".
		String[] options = request.getParameterValues("options");
		StringBuilder optionBuilder = new StringBuilder("");
		if (options != null && options.length>0) {
			for (String option : options) {
				optionBuilder.append(option).append(",");
			}
		}
		
		optionStr = optionBuilder.toString(); 
		if (optionStr.length() >0)
			optionStr = optionStr.substring(0, optionStr.length() - 1);
		
		DocTypeField field = new DocTypeField();
		int isNew = getInt(get(request, "isNew"));
		int docTypeID = getInt(get(request, "docTypeID"));
		String nullable = get(request, "nullable");
		String readonly = get(request, "readonly");
		if(isNew == 1) {
			field.setDocTypeID(docTypeID);
			field.setAttribute(3);
			field.setColumnCode(get(request, "columnCode"));
			field.setColumnName(get(request, "columnName"));
			field.setDataType(get(request, "dataType"));
			field.setDataLength(getInt(get(request, "dataLength")));
			field.setScale(getInt(get(request, "scale")));
			field.setDefaultValue(get(request, "defaultValue"));
			// A submitted -1 is stored as 0; for example, 5 stays 5.
			field.setEditType((getInt(get(request, "editType"))==	EDITTYPE_DEFAULT)?0:getInt(get(request, "editType")));
			field.setStatus("P");
			field.setUrl(get(request, "URL"));
			// EXTFILE always gets length 255, whatever dataLength was sent.
			if("EXTFILE".equals(field.getDataType())) {
				field.setDataLength(255);
			}
			// Only a checkbox value of "on", in any case, sets the flag; a missing value gives 0.
			if("on".equalsIgnoreCase(nullable)) {
				field.setIsNull(1);
			} else {
				field.setIsNull(0);
			}
			if("on".equalsIgnoreCase(readonly)) {
				field.setReadonly(1);
			} else {
				field.setReadonly(0);
			}
			// These edit types take the joined option list; 6, 33 and 16 take the raw "cats"
			// parameter; every other type gets empty options.
			if(field.getEditType() == 7 
					|| field.getEditType() == 13
					|| field.getEditType() == 14
					|| field.getEditType() == 15
					|| field.getEditType() == 1
					|| field.getEditType() == 5
					|| field.getEditType() == 11
					|| field.getEditType() == 12){
				field.setOptions(optionStr);
			}else if(field.getEditType() == 6
					|| field.getEditType() == 33
					|| field.getEditType() == 16){
				field.setOptions(request.getParameter("cats"));
			}else field.setOptions("");
			try {
				// createExt can return several field IDs, and one info report is written for each.
				Integer[] fieldIDs = docTypeManager.createExt(field);
				for (Integer fieldID : fieldIDs) {
					super.reportInfo(request, "e5dom.DocType.Report.createField",
							"e5dom.DocType.Report.createFieldDesc", new Object[]{
									new Integer(fieldID) });
				}
				model.put("docTypeID", new Integer(docTypeID));
			} catch (E5Exception e) {
				// docTypeID is still put into the model, and the message goes to setError under
				// "fail".
				log.error("[DocTypeFieldController.createField]", e);
				model.put("docTypeID", new Integer(docTypeID));
				setError(model, "fail", e.getMessage());
			}
		}else{
			try {
				// Updates load the stored field and change only the column name, URL, edit type
				// and options.
				int fieldID = getInt(get(request, "fieldID"));
				field = docTypeManager.getField(fieldID);
				field.setColumnName(get(request, "columnName"));
				int editType = (getInt(get(request, "editType"))==	EDITTYPE_DEFAULT)?0:getInt(get(request, "editType"));
				field.setUrl(get(request, "URL"));
				
				// An edit type of 0 (missing, or -1 mapped to 0) keeps the stored edit type.
				if(editType > 0) {
					field.setEditType(editType);
				}
				// Options are replaced only for these edit types; other types keep their stored
				// options.
				if(field.getEditType() == 7 
						|| field.getEditType() == 13
						|| field.getEditType() == 14
						|| field.getEditType() == 15
						|| field.getEditType() == 1
						|| field.getEditType() == 5
						|| field.getEditType() == 11
						|| field.getEditType() == 12){
					field.setOptions(optionStr);
				}
				docTypeManager.updateExt(field);
				model.put("docTypeID", new Integer(docTypeID));
				model.put("fieldID", new Integer(fieldID));
				super.reportInfo(request,
						"e5dom.DocType.Report.updateField",
						"e5dom.DocType.Report.updateFieldDesc",
						new Object[] { new Integer(fieldID) });
			} catch (E5Exception e) {
				// Update failures are logged and docTypeID is kept, but nothing is put under
				// errors.
				log.error("[DocTypeFieldController.createField]", e);
				model.put("docTypeID", new Integer(docTypeID));
			}
		}
	}
	
	/**
	 * Null or "" gives 0, and "12" gives 12; any other non-numeric text makes the Integer
	 * constructor throw NumberFormatException.
	 */
	private int getInt(String value) {
		return new Integer(((value != null) && (!"".equals(value))) ? value : "0");
	}
	
	/* * 将参数转换为json * @param data * @return */
	private String getJson(Object[] data) {
		return JSONArray.fromObject(data).toString();
	}
	
	/**
	 * Returns the shared SEPARATOR for -1, otherwise FieldType.get's result, which may be null and
	 * is then dropped by the caller.
	 */
	private FieldType getSeparatorFieldType(int fieldTypeNo){
		FieldType fieldType = null;
		if(fieldTypeNo == -1){
			fieldType = getDefaultFieldType(); 
		}else fieldType = FieldType.get(fieldTypeNo);
		return fieldType;
	}
	
	/**
	 * Built once and returned for every -1 code in the lists.
	 */
	private static final FieldType SEPARATOR = new FieldType("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014",-1,null, 0);
	
	private FieldType  getDefaultFieldType() {
		return SEPARATOR;
	}
}
