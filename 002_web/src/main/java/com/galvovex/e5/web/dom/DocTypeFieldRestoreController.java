/*
 * Lists the fields deleted from a document type and restores them (dealflag "0") or removes them
 * for good (dealflag "1"). A field whose edit type has extension fields is handled as the group
 * returned by getFieldsExt, so its companion columns follow it. Results reach the page through
 * saveModel keys.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;
import com.galvovex.e5.web.BaseListController;
import com.galvovex.e5.web.ControllerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:文档字段的恢复和彻底删除</p>
 */
public class DocTypeFieldRestoreController extends BaseListController	{
    
    /** 文档类型管理接口 */
    private DocTypeManager docTypeManager;

	/**
     * @param docTypeManager 要设置的 docTypeManager。
     */
    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }
    
	/**
	 * 文档字段的彻底删除和恢复:0为恢复，1为彻底删除
	 */
	public void deleteAction(ControllerContext context, String id) throws Exception {
		// fieldID must be numeric; new Integer throws NumberFormatException for null or other
		// text.
		String dealflag = context.getRequest().getParameter("dealflag");
		String fieldID = context.getRequest().getParameter("fieldID");
		String sDocTypeID = context.getRequest().getParameter("docTypeID");
		int docTypeID = 0;
		if (sDocTypeID != null && !sDocTypeID.equals("")) {
			docTypeID = Integer.parseInt(sDocTypeID);
		}
		if ("0".equals(dealflag)) { //恢复操作
			DocTypeField field = docTypeManager.getField(new Integer(fieldID).intValue());
			// Fields with extension fields are restored as a whole group.
			if (FieldType.get(field.getEditType()).getExtFields() != null) {
				List<DocTypeField> fieldList = docTypeManager.getFieldsExt(field);
				for (DocTypeField docTypeField : fieldList) {
					docTypeManager.restoreField(docTypeField.getFieldID());
				}
			} else	{
				docTypeManager.restoreField(new Integer(fieldID));
			}
			saveModel(context, "restore", "ok");
		} else if ("1".equals(dealflag)) {
			//彻底删除操作
			boolean canDelete = docTypeManager.canDeleteThoroughly(new Integer(fieldID));
			// When deletion is refused, delete=no goes into the model together with the request's
			// docTypeID, fieldID and dealflag.
			if (!canDelete) {
				saveModel(context, "delete","no");
				saveModel(context, "sDocTypeID", sDocTypeID);
				saveModel(context, "fieldID", fieldID);
				saveModel(context, "dealflag", dealflag);
			} else {
				deleteFieldThoroughly(fieldID, docTypeID, context);
			}
		}
	}
	
	private void deleteFieldThoroughly(String fieldID, int docTypeID, ControllerContext context) throws Exception {
		DocTypeField field = docTypeManager.getField(new Integer(fieldID).intValue());
		// Uses the same grouping as restore, so a parent and its extension columns are removed
		// together.
		if (FieldType.get(field.getEditType()).getExtFields() != null) {
			List<DocTypeField> fieldList = docTypeManager.getFieldsExt(field);
			for (DocTypeField docTypeField : fieldList) {
				docTypeManager.deleteFieldThoroughly(docTypeField.getFieldID());
			}
		} else	{
			docTypeManager.deleteFieldThoroughly(new Integer(fieldID));
		}
		saveModel(context, "delete","ok");
	}
	
	public Object[] listAction(ControllerContext context) throws Exception
	{
		String sDocTypeID = context.getRequest().getParameter("docTypeID");
		int docTypeID = 0;
		if(sDocTypeID != null && !sDocTypeID.equals(""))
			docTypeID = Integer.parseInt(sDocTypeID);
		// The raw string is saved, possibly null, while the query uses 0 when it is missing.
		saveModel(context, "docTypeID", sDocTypeID);
		DocTypeField[] fields = docTypeManager.getFieldsDeleted(docTypeID);
		List<DocTypeField> fieldList = new ArrayList<DocTypeField>();
		if (fields != null && fields.length > 0) {
			for (DocTypeField field : fields) {
				FieldType fieldType = FieldType.get(field.getEditType());
				String typeName = "";
				// An unknown edit type gives an empty type name instead of an exception.
				if (fieldType != null)
					typeName = fieldType.getTypeName();
				field.setBeanName(typeName);
				fieldList.add(field);
			}
		}
		// Returns an empty array when nothing is deleted or the manager returns null.
		return fieldList.toArray(new DocTypeField[0]);
	}
}
