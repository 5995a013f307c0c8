package com.galvovex.e5.dom;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;

import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * The fields of the doc types as field infos, for the field-definition page. Reading fails with an
 * unchecked exception; a refused add, save or delete is logged, and the page lists the fields again.
 */
public class DocTypeFieldsInfoManager implements DocTypeFieldInfoReader {

	public DocTypeFieldInfo[] getUserDocTypeFieldInfos(int docTypeID) throws E5Exception {
		return toInfos(types().getFieldsExt(docTypeID));
	}

	/**
	 * Every field of the doc type that is not deleted.
	 */
	public DocTypeFieldInfo[] getDocTypeFieldsList(int docTypeID) {
		try {
			return toInfos(types().getFields(docTypeID));
		} catch (E5Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the info as a new user field, with its companion fields.
	 */
	public void addOneFieldInfo(DocTypeFieldInfo info) {
		DocTypeField field = new DocTypeField();
		BeanUtils.copyProperties(info, field);
		field.setAttribute(3);
		field.setStatus("P");
		field.setDeleted(0);
		try {
			types().createExt(field);
		} catch (E5Exception e) {
			Context.getLog("e5.dom").error("[DocTypeFieldsInfoManager.addOneFieldInfo]", e);
		}
	}

	/**
	 * Stores the name, edit type, options, URL and read-only flag of the field info.fieldID.
	 */
	public void saveOneFieldInfo(DocTypeFieldInfo info) {
		try {
			DocTypeField field = types().getField(info.getFieldID());
			if (field == null) {
				throw new E5Exception("No field " + info.getFieldID());
			}
			field.setColumnName(info.getColumnName());
			field.setEditType(info.getEditType());
			field.setOptions(info.getOptions());
			field.setUrl(info.getUrl());
			field.setReadonly(info.getReadonly());
			types().updateExt(field);
		} catch (E5Exception e) {
			Context.getLog("e5.dom").error("[DocTypeFieldsInfoManager.saveOneFieldInfo]", e);
		}
	}

	/**
	 * Deletes the field info.fieldID with its companion fields.
	 */
	public void deleteOneFieldInfo(DocTypeFieldInfo info) {
		try {
			DocTypeField field = types().getField(info.getFieldID());
			if (field == null) {
				throw new E5Exception("No field " + info.getFieldID());
			}
			List<DocTypeField> fields = types().getFieldsExt(field);
			for (DocTypeField f : fields) {
				types().deleteField(f.getFieldID());
			}
		} catch (E5Exception e) {
			Context.getLog("e5.dom").error("[DocTypeFieldsInfoManager.deleteOneFieldInfo]", e);
		}
	}

	private DocTypeFieldInfo[] toInfos(DocTypeField[] fields) {
		DocTypeFieldInfo[] infos = new DocTypeFieldInfo[fields.length];
		for (int i = 0; i < fields.length; i++) {
			infos[i] = new DocTypeFieldInfo();
			BeanUtils.copyProperties(fields[i], infos[i]);
		}
		return infos;
	}

	private DocTypeManager types() {
		return Context.getBean(DocTypeManager.class);
	}
}
