package com.galvovex.e5.dom.queryForm;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.form.FormTemplate;

/**
 * Keeps the query forms in the table e5queryform, and makes the page of a query form.
 */
public class QueryFormManager extends BaseDAO {

	/**
	 * The query forms of the doc type, by ID.
	 */
	public QueryForm[] getByDocType(int docTypeID) throws E5Exception {
		return toArray(query("from QueryForm where docTypeID = ? order by id", docTypeID), new QueryForm[0]);
	}

	/**
	 * The query form, or null.
	 */
	public QueryForm get(int formID) throws E5Exception {
		return (QueryForm) getEntity(QueryForm.class, formID);
	}

	/**
	 * Stores a new query form and sets its ID.
	 */
	public void create(QueryForm form) throws E5Exception {
		form.setId((int) EUID.getID("QueryFormID"));
		saveEntity(form);
	}

	public void update(QueryForm form) throws E5Exception {
		updateEntity(form);
	}

	public void delete(int formID) throws E5Exception {
		execute("delete from QueryForm where id = ?", formID);
	}

	/**
	 * The page of the query form: its HTML in a table of class "tablecontent", each placeholder
	 * @CODE@ replaced by the field's input, in a form that sends the conditions with the hidden
	 * QueryID.
	 */
	public String parseFormFile(QueryForm form) throws E5Exception {
		String html = FormTemplate.html(form.getFormSlice());
		DocTypeField[] fields = FormTemplate.usedFields(form.getDocTypeID(), form.getFormFields(), html);
		StringBuilder page = new StringBuilder();
		page.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n");
		page.append("<title>").append(StringUtils.encode(form.getName())).append("</title>\n");
		page.append(FormTemplate.head(form.getPathCSS(), form.getPathJS()));
		page.append("</head>\n<body>\n<form id=\"QueryForm\" name=\"QueryForm\" method=\"get\">\n");
		page.append("<input type=\"hidden\" id=\"QueryID\" name=\"QueryID\" value=\"").append(form.getId())
				.append("\"/>\n<table class=\"tablecontent\">\n");
		page.append(FormTemplate.tableBody(FormTemplate.fill(html, fields)));
		page.append("\n</table>\n<p><input type=\"submit\" value=\"Query\"/></p>\n</form>\n</body>\n</html>\n");
		return page.toString();
	}
}
