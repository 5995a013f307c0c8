/*
 * Answers XML lookups for a list-page editor. With docType 0 it lists every document type from
 * getTypes(0) as id/name pairs. With a non-zero docType it lists that type's fields, each passed
 * through needExclude and written by fieldsString. The withflag and withext parameters switch the
 * exclusions: a value of 0 drops BLOB and EXTFILE fields or extension fields respectively, any
 * other value keeps them.
 */
package com.galvovex.e5.web.listpage.custom;

import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocTypeController extends BaseController {

	DocTypeManager docTypeManager;
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int docTypeID = getInt(request, "docType", 0);
		int withflag = getInt(request, "withflag", 0);
		int withext = getInt(request, "withext", 0);
		if (docTypeID == 0) {
			// 文档类型
			DocType[] docTypes = docTypeManager.getTypes(0);
			output(docTypeString(docTypes), response, true);
		} else {
			// 文档类型字段
			DocTypeField[] fields = docTypeManager.getFields(docTypeID);
			List<DocTypeField> fieldSet = new ArrayList<DocTypeField>();
			for(DocTypeField field:fields) {
				// The zero tests invert the flags: withflag=1 and withext=0 keep BLOB fields but
				// still drop extension fields.
				if(!needExclude(field, withflag==0, withext==0))
				   fieldSet.add(field);
			}
			output(fieldsString(fieldSet.toArray(new DocTypeField[0])), response, true);
		}
	}

	/**
	 * 判断字段是否需要排除
	 * @param field
	 * @param noBlob 是否需要排除Blob字段
	 * @param noExt 是否需要排除扩展字段
	 * @return boolean 是否需要排除
	 */
	private boolean needExclude(DocTypeField field,boolean noBlob ,boolean noExt) {
		// The flag only ever turns true, so either test alone is enough to exclude a field.
		boolean flag =false;
		if (noExt) {
			// Extension fields are found by suffix: a column code ending in any of the edit type's
			// extension names is excluded.
			FieldType fieldType = FieldType.get(field.getEditType());
			// 称之为扩展字段的，都不要
			String[] extFields = fieldType.getExtFields();
			if (extFields != null && extFields.length > 0) {
				for (String extField : extFields) {
					// Empty names are skipped because every column code ends with the empty string
					// and would otherwise always be excluded.
					if (!"".equals(extField) && field.getColumnCode().endsWith(extField)) {
						flag =true;
						break;
					}
				}
			}
		}
		if(noBlob) {
			//排除blob字段
			if ("BLOB".equals(field.getDataType())) {
				flag =true;
			}
			//排除外部文件字段
			if ("EXTFILE".equals(field.getDataType())) {
				flag =true;
			}

		}
		return flag;
	}

	private String docTypeString(DocType[] docTypes) {
		StringBuilder out = new StringBuilder();
		out.append("<docTypes>");
		for (int i=0;i<docTypes.length;i++) {
			out.append("<docType id=\"").append(docTypes[i].getDocTypeID())
					.append("\" name=\"").append(docTypes[i].getDocTypeName())
					.append("\"/>");
					
		}
		out.append("</docTypes>");
		return out.toString();
	}
	
	/**
	 * Writes one field element per remaining field, carrying its ID, column name, column code,
	 * edit type and data type as attributes, in array order.
	 */
	private String fieldsString(DocTypeField[] fields) {
		StringBuilder out = new StringBuilder();
		out.append("<fields>");
		for (int i=0;i<fields.length;i++) {
			out.append("<field id=\"").append(fields[i].getFieldID())
					.append("\" name=\"").append(fields[i].getColumnName())
					.append("\" code=\"").append(fields[i].getColumnCode())
					.append("\" fieldtype=\"").append(fields[i].getEditType())
					.append("\" datatype=\"").append(fields[i].getDataType())		
					.append("\"/>");
		}
		out.append("</fields>");
		return out.toString();
	}
	
	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

}
