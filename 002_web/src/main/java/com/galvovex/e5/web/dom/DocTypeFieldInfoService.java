/*
 * Copies submitted form values onto a Document according to the user field definitions of the
 * document's type, found through its library. Each field's parameter is converted by data type:
 * INTEGER is parsed with blank as 0, DATE and TIMESTAMP are set only when non-blank, and the rest
 * are stored as strings, with edit type 7 joining repeated values by semicolons. Tree edit types
 * also copy a companion "ID" parameter and collect names and IDs into the category fields. Other
 * types copy each parameter named by the column code plus an extension suffix.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.doc.Document;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.DocTypeFieldInfo;
import com.galvovex.e5.dom.DocTypeFieldInfoReader;
import com.galvovex.e5.dom.FieldType;

import java.sql.Date;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Description:DocTypeFieldInfoService</p>
 */

public class DocTypeFieldInfoService {

	/**
	 * Both are looked up from Context in the constructor, so Context must be ready before an
	 * instance is made.
	 */
	protected DocTypeFieldInfoReader reader;
	protected Log log;
	/**
	 * Target columns for the collected category IDs and names; they can be changed by the setters
	 * and are written only when a tree field was seen.
	 */
	protected String docCatIDField = "DOC_SUBCATID";
	protected String docCatNameField = "DOC_SUBCAT";

	public DocTypeFieldInfoService() {
		this.reader = Context
						.getBean(DocTypeFieldInfoReader.class);
		this.log = Context.getLog("e5.dom");
	}

	public String getDocCatIDField() {
		return docCatIDField;
	}

	public void setDocCatIDField(String docCatIDField) {
		this.docCatIDField = docCatIDField;
	}

	public String getDocCatNameField() {
		return docCatNameField;
	}

	public void setDocCatNameField(String docCatNameField) {
		this.docCatNameField = docCatNameField;
	}

	public void setDocProperty(Document doc, HttpServletRequest request) throws E5Exception {
		int docLibID = doc.getDocLibID();
		DocLibReader libReader = Context.getBean(DocLibReader.class);
		int docTypeID = libReader.getDocTypeID(docLibID);
		DocTypeFieldInfo[] infos = reader.getUserDocTypeFieldInfos(docTypeID);
		// With no definitions, the document is left unchanged.
		if (infos == null) return;
		DocTypeFieldInfo info = null;
		String value = null;
		StringBuffer catIDs = new StringBuffer();
		StringBuffer catNames = new StringBuffer();
		for (int i = 0; i < infos.length; i++) {
			info = infos[i];
			value = request.getParameter(info.getColumnCode());
			if (log.isDebugEnabled()) {
				log.debug(info.getColumnCode() + " --> " + value);
			}
			
			
			if ("INTEGER".equals(info.getDataType())) {
				if (StringUtils.isBlank(value)) value = "0";
				// A non-numeric value makes parseInt throw NumberFormatException.
				doc.set(info.getColumnCode(), Integer.parseInt(value));
			} else if ("DATE".equals(info.getDataType())) {
				if (!StringUtils.isBlank(value)){
					// Date.valueOf needs yyyy-[m]m-[d]d and Timestamp.valueOf needs yyyy-[m]m-[d]d
					// hh:mm:ss[.f]; any other text throws IllegalArgumentException, and a blank
					// value leaves the field as it was.
					doc.set(info.getColumnCode(), Date.valueOf(value));
				}
			} else if ("TIMESTAMP".equals(info.getDataType())) {
				if (!StringUtils.isBlank(value)){
					doc.set(info.getColumnCode(), Timestamp.valueOf(value));
				}
			} else {
                if(info.getEditType ()==7) //多值类型：合并同名参数的各个值
                {
                    // Takes every value of the same-named parameter, not just the first.
                    String []	values=request.getParameterValues(info.getColumnCode());
                    value=toString(values);
                }
					

				if(StringUtils.isBlank(value)) {
					value = "";
				}
				doc.set(info.getColumnCode(), value);
				// The name is appended even when it is blank; a missing ID parameter is not set on
				// the document but is appended as the text "null".
				if (info.isTreeEditType()) {
					catNames.append(value).append(";");
					value = request.getParameter(info.getColumnCode() + "ID");
					if (value != null) {
						doc.set(info.getColumnCode() + "ID", value);
					}
					catIDs.append(value).append(";");
				}else{
					FieldType fieldType = FieldType.get(info.getEditType());
					String[] ext = fieldType.getExtFields();
					// Suffix parameters that are absent leave their document fields untouched.
					if (ext != null) {
						for (String postfix : ext) {
							value = request.getParameter(info.getColumnCode() + postfix);
							if (value != null) {
								doc.set(info.getColumnCode() + postfix, value);
							}
						}						
					}
				}
			}
		}
		// The buffer fills only after some tree field appended at least ";", so both category
		// fields are written together and trimmed of the tail ';'.
		if (catIDs.toString().length() > 0) {
			doc.set(docCatIDField, StringUtils.trimTail(catIDs, ';'));
			doc.set(docCatNameField, StringUtils.trimTail(catNames, ';'));
		}
	}
	//将数组中的值以分号连接成字符串
	public String 	toString(String  []s)
	{
	 // A null array leaves the buffer empty.
	 StringBuffer bf=new StringBuffer();
	 if(s!=null)
	 {
		for (int j = 0; j < s.length; j++) {
			  bf.append(s[j]).append(";");
		}
          
	 }
	  return  StringUtils.trimTail(bf, ';');
	}
	

	public DocTypeFieldInfo[] getDocTypeFieldInfoDef(int docLibID) throws E5Exception {
		// Uses the same lookup as setDocProperty, and the result may be null.
		DocLibReader libReader = Context.getBean(DocLibReader.class);
		int docTypeID = libReader.getDocTypeID(docLibID);
		return reader.getUserDocTypeFieldInfos(docTypeID);
	}
}
