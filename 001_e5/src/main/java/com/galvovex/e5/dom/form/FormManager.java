package com.galvovex.e5.dom.form;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.dom.DocTypeField;

/**
 * Keeps the custom forms in the table e5form, and makes the JSP of a form.
 */
public class FormManager extends BaseDAO {

	/**
	 * The forms of the doc type, by ID.
	 */
	public Form[] getByDocType(int docTypeID) throws E5Exception {
		return toArray(query("from Form where docTypeID = ? order by id", docTypeID), new Form[0]);
	}

	/**
	 * The form, or null.
	 */
	public Form get(int formID) throws E5Exception {
		return (Form) getEntity(Form.class, formID);
	}

	/**
	 * The form of the doc type with the code, or null.
	 */
	public Form get(int docTypeID, String code) throws E5Exception {
		return (Form) queryOne("from Form where docTypeID = ? and code = ? order by id", docTypeID, code);
	}

	/**
	 * Stores a new form and sets its ID.
	 */
	public void create(Form form) throws E5Exception {
		form.setId((int) EUID.getID("FormID"));
		saveEntity(form);
	}

	public void update(Form form) throws E5Exception {
		updateEntity(form);
	}

	public void delete(int formID) throws E5Exception {
		execute("delete from Form where id = ?", formID);
	}

	/**
	 * The JSP of the form: its HTML in a table of class "tablecontent", each placeholder @CODE@
	 * replaced by the field's input, in a form posting back with the hidden FormID and the
	 * DocLibID, DocIDs, FVID and UUID it was called with.
	 */
	public String parseFormFile(Form form) throws E5Exception {
		String html = FormTemplate.html(form.getFormSlice());
		DocTypeField[] fields = FormTemplate.usedFields(form.getDocTypeID(), form.getFormFields(), html);
		StringBuilder jsp = new StringBuilder();
		jsp.append("<jsp:directive.page contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"/>\n");
		jsp.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n");
		jsp.append("<title>").append(StringUtils.encode(form.getName())).append("</title>\n");
		jsp.append(FormTemplate.head(form.getPathCSS(), form.getPathJS()));
		jsp.append("</head>\n<body>\n<form id=\"E5Form\" name=\"E5Form\" method=\"post\">\n");
		jsp.append("<input type=\"hidden\" id=\"FormID\" name=\"FormID\" value=\"").append(form.getId())
				.append("\"/>\n");
		String[] params = { "DocLibID", "DocIDs", "FVID", "UUID" };
		for (String param : params) {
			jsp.append("<input type=\"hidden\" id=\"").append(param).append("\" name=\"").append(param)
					.append("\" value=\"<%=request.getParameter(\"").append(param).append("\")%>\"/>\n");
		}
		jsp.append("<table class=\"tablecontent\">\n");
		jsp.append(FormTemplate.tableBody(FormTemplate.fill(html, fields)));
		jsp.append("\n</table>\n<p><input type=\"submit\" value=\"Save\"/></p>\n</form>\n</body>\n</html>\n");
		return jsp.toString();
	}
}
