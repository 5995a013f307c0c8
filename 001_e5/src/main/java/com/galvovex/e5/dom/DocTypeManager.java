package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.db.ColumnInfo;
import com.galvovex.e5.db.DBType;
import com.galvovex.e5.dom.facade.EUIDFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.springframework.beans.BeanUtils;

/**
 * Keeps the doc types in the table e5doctype and their fields in e5doctypefield.
 */
public class DocTypeManager extends BaseDAO implements DocTypeReader {

	/**
	 * The system fields: code, name, data type, length, and 1 when every doc type has it.
	 */
	private static final Object[][] SYS_FIELDS = { { "SYS_DOCUMENTID", "Document ID", "LONG", 0, 1 },
			{ "SYS_DOCLIBID", "Doc lib", "INTEGER", 0, 1 }, { "SYS_FOLDERID", "Folder", "INTEGER", 0, 1 },
			{ "SYS_DELETEFLAG", "Deleted", "INTEGER", 0, 1 }, { "SYS_TOPIC", "Topic", "VARCHAR", 1024, 2 },
			{ "SYS_AUTHORS", "Authors", "VARCHAR", 255, 2 }, { "SYS_CREATED", "Created", "TIMESTAMP", 0, 2 },
			{ "SYS_LASTMODIFIED", "Last modified", "TIMESTAMP", 0, 2 },
			{ "SYS_CURRENTFLOW", "Current flow", "INTEGER", 0, 2 },
			{ "SYS_CURRENTNODE", "Current node", "INTEGER", 0, 2 },
			{ "SYS_CURRENTSTATUS", "Current status", "VARCHAR", 64, 2 },
			{ "SYS_CURRENTUSER", "Current user", "VARCHAR", 255, 2 }, { "SYS_ISLOCKED", "Locked", "INTEGER", 0, 2 },
			{ "SYS_HAVEATTACH", "Has attachments", "INTEGER", 0, 2 } };

	/** The field properties getFieldsOrderBy sorts by. */
	private static final List<String> ORDER_BY = Arrays.asList("fieldID", "columnCode", "columnName", "dataType",
			"dataLength", "editType", "attribute", "status");

	public DocType get(int docTypeID) throws E5Exception {
		return (DocType) getEntity(DocType.class, docTypeID);
	}

	public DocType getByCode(String code) throws E5Exception {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		return (DocType) queryOne("from DocType where code = ? order by docTypeID", code);
	}

	/**
	 * The doc types of the application; 0 gives all.
	 */
	public DocType[] getTypes(int appID) throws E5Exception {
		return toArray(appID == 0 ? query("from DocType order by docTypeID")
				: query("from DocType where appID = ? order by docTypeID", appID), new DocType[0]);
	}

	/**
	 * A new doc type with every system field; returns its ID.
	 */
	public int create(String docTypeName, int appID) throws E5Exception {
		DocType type = new DocType();
		type.setDocTypeName(docTypeName);
		type.setAppID(appID);
		String[] codes = new String[SYS_FIELDS.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (String) SYS_FIELDS[i][0];
		}
		return createCustom(type, codes);
	}

	/**
	 * A new doc type with the system fields every type has and the chosen ones; returns its ID,
	 * which it also sets on the argument.
	 */
	public int createCustom(final DocType type, String[] sysCodes) throws E5Exception {
		if (StringUtils.isBlank(type.getDocTypeName())) {
			throw new E5Exception("A doc type needs a name");
		}
		List<String> chosen = sysCodes == null ? new ArrayList<String>() : Arrays.asList(sysCodes);
		final List<DocTypeField> fields = new ArrayList<DocTypeField>();
		for (DocTypeField field : getSysFields()) {
			if (field.getAttribute() == 1 || chosen.contains(field.getColumnCode())) {
				fields.add(field);
			}
		}
		type.setDocTypeID(EUIDFacade.getID(EUIDFacade.DOCTYPE));
		if (StringUtils.isBlank(type.getCode())) {
			type.setCode(String.valueOf(type.getDocTypeID()));
		}
		for (DocTypeField field : fields) {
			field.setDocTypeID(type.getDocTypeID());
			field.setFieldID(EUIDFacade.getID(EUIDFacade.FIELD));
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				s.save(type);
				for (DocTypeField field : fields) {
					s.save(field);
				}
				return null;
			}
		});
		return type.getDocTypeID();
	}

	/**
	 * The catalogue of system fields, new objects on each call.
	 */
	public List<DocTypeField> getSysFields() throws E5Exception {
		List<DocTypeField> list = new ArrayList<DocTypeField>();
		for (int i = 0; i < SYS_FIELDS.length; i++) {
			DocTypeField field = new DocTypeField();
			field.setColumnCode((String) SYS_FIELDS[i][0]);
			field.setColumnName((String) SYS_FIELDS[i][1]);
			field.setDataType((String) SYS_FIELDS[i][2]);
			field.setDataLength(((Integer) SYS_FIELDS[i][3]).intValue());
			field.setAttribute(((Integer) SYS_FIELDS[i][4]).intValue());
			field.setIsNull(i == 0 ? 0 : 1);
			field.setStatus("N");
			list.add(field);
		}
		return list;
	}

	public void updateTypeRelation(int docTypeID, String relatedTypes) throws E5Exception {
		DocType type = get(docTypeID);
		if (type == null) {
			throw new E5Exception("No doc type " + docTypeID);
		}
		type.setRelatedTypes(relatedTypes);
		updateEntity(type);
	}

	/**
	 * The fields of the doc type that are not deleted.
	 */
	public DocTypeField[] getFields(int docTypeID) throws E5Exception {
		return getFieldsOrderBy(docTypeID, "fieldID", "asc");
	}

	/**
	 * The same, sorted by the named field property ("fieldID" when it is none of them), "desc" or
	 * ascending.
	 */
	public DocTypeField[] getFieldsOrderBy(int docTypeID, String property, String order) throws E5Exception {
		String by = ORDER_BY.contains(property) ? property : "fieldID";
		String dir = "desc".equalsIgnoreCase(order) ? "desc" : "asc";
		return toArray(query("from DocTypeField where docTypeID = ? and deleted = 0 order by " + by + " " + dir,
				docTypeID), new DocTypeField[0]);
	}

	public DocTypeField getField(int fieldID) throws E5Exception {
		return (DocTypeField) getEntity(DocTypeField.class, fieldID);
	}

	public DocTypeField getField(int docTypeID, String columnCode) throws E5Exception {
		return (DocTypeField) queryOne("from DocTypeField where docTypeID = ? and upper(columnCode) = upper(?)",
				docTypeID, columnCode);
	}

	/**
	 * The user fields of the doc type that are not deleted.
	 */
	public DocTypeField[] getFieldsExt(int docTypeID) throws E5Exception {
		return toArray(query("from DocTypeField where docTypeID = ? and deleted = 0 and attribute = 3 order by fieldID",
				docTypeID), new DocTypeField[0]);
	}

	/**
	 * The field and its companion fields, deleted or not, the field first.
	 */
	public List<DocTypeField> getFieldsExt(DocTypeField field) throws E5Exception {
		List<DocTypeField> list = new ArrayList<DocTypeField>();
		list.add(field);
		FieldType type = FieldType.get(field.getEditType());
		String[] ext = type == null ? null : type.getExtFields();
		for (int i = 1; ext != null && i < ext.length; i++) {
			DocTypeField companion = getField(field.getDocTypeID(), field.getColumnCode() + ext[i]);
			if (companion != null) {
				list.add(companion);
			}
		}
		return list;
	}

	/**
	 * Stores a new field and one companion field per column suffix of its edit type; returns
	 * their IDs, the field's first. The column code must be a free SQL name in the doc type.
	 */
	public Integer[] createExt(DocTypeField field) throws E5Exception {
		if (get(field.getDocTypeID()) == null) {
			throw new E5Exception("No doc type " + field.getDocTypeID());
		}
		FieldType type = FieldType.get(field.getEditType());
		String[] ext = type == null || type.getExtFields() == null ? new String[] { "" } : type.getExtFields();
		final List<DocTypeField> fields = new ArrayList<DocTypeField>();
		for (int i = 0; i < ext.length; i++) {
			DocTypeField f = field;
			if (i > 0) {
				f = new DocTypeField();
				BeanUtils.copyProperties(field, f);
				f.setColumnCode(field.getColumnCode() + ext[i]);
				f.setColumnName(field.getColumnName() + ext[i]);
			}
			DBType.getColumnDDL("H2", toColumn(f));
			if (getField(f.getDocTypeID(), f.getColumnCode()) != null) {
				throw new E5Exception("The doc type has a field " + f.getColumnCode() + " already");
			}
			f.setFieldID(EUIDFacade.getID(EUIDFacade.FIELD));
			fields.add(f);
		}
		Integer[] ids = new Integer[fields.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.valueOf(fields.get(i).getFieldID());
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				for (DocTypeField f : fields) {
					s.save(f);
				}
				return null;
			}
		});
		return ids;
	}

	public void updateExt(DocTypeField field) throws E5Exception {
		updateEntity(field);
	}

	/**
	 * Marks the field deleted; its column stays in the doc lib tables. The system fields every
	 * doc type has cannot be deleted.
	 */
	public void deleteField(int fieldID) throws E5Exception {
		DocTypeField field = getField(fieldID);
		if (field == null || field.getAttribute() == 1) {
			throw new E5Exception("Field " + fieldID + " cannot be deleted");
		}
		execute("update DocTypeField set deleted = 1 where fieldID = ?", fieldID);
	}

	public DocTypeField[] getFieldsDeleted(int docTypeID) throws E5Exception {
		return toArray(query("from DocTypeField where docTypeID = ? and deleted = 1 order by fieldID", docTypeID),
				new DocTypeField[0]);
	}

	public void restoreField(Integer fieldID) throws E5Exception {
		execute("update DocTypeField set deleted = 0 where fieldID = ?", fieldID.intValue());
	}

	/**
	 * Only a deleted user field may be removed for good.
	 */
	public boolean canDeleteThoroughly(Integer fieldID) throws E5Exception {
		DocTypeField field = getField(fieldID.intValue());
		return field != null && field.getDeleted() == 1 && field.getAttribute() == 3;
	}

	/**
	 * Drops the field's column from the tables of the doc type's libs, then the field.
	 */
	public void deleteFieldThoroughly(Integer fieldID) throws E5Exception {
		if (!canDeleteThoroughly(fieldID)) {
			throw new E5Exception("Field " + fieldID + " cannot be removed");
		}
		DocTypeField field = getField(fieldID.intValue());
		DocLibManager libManager = Context.getBean(DocLibManager.class);
		DocLib[] libs = libManager.getByTypeID(field.getDocTypeID());
		for (int i = 0; i < libs.length; i++) {
			libManager.dropColumn(libs[i], field.getColumnCode());
		}
		deleteEntity(field);
	}

	/**
	 * The doc libs of the doc type whose tables lack some of its fields.
	 */
	public DocLib[] getDocLibsToBeUpdated(int docTypeID) throws E5Exception {
		DocLibManager libManager = Context.getBean(DocLibManager.class);
		DocLib[] libs = libManager.getByTypeID(docTypeID);
		List<DocLib> list = new ArrayList<DocLib>();
		for (int i = 0; i < libs.length; i++) {
			if (!libManager.getMissingFields(libs[i]).isEmpty()) {
				list.add(libs[i]);
			}
		}
		return toArray(list, new DocLib[0]);
	}

	/**
	 * The column a field stands for.
	 */
	public static ColumnInfo toColumn(DocTypeField field) {
		ColumnInfo column = new ColumnInfo();
		column.setName(field.getColumnCode());
		column.setE5TypeName(field.getDataType());
		column.setDataLength(field.getDataLength());
		column.setScale(field.getScale());
		column.setNullable(field.getIsNull() == 1);
		column.setDefaultValue(field.getDefaultValue());
		return column;
	}

	public void setDefaultFlow(int docTypeID, int flowID) throws E5Exception {
		execute("update DocType set defaultFlow = ? where docTypeID = ?", flowID, docTypeID);
	}
}
