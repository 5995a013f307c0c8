package com.galvovex.e5.dom.docView;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.form.FormTemplate;

/**
 * Keeps the detail views in the table e5docview.
 */
public class DocViewManager extends BaseDAO {

	/**
	 * Every detail view, by doc type and ID.
	 */
	public DocView[] getAll() throws E5Exception {
		return toArray(query("from DocView order by docTypeID, id"), new DocView[0]);
	}

	public DocView[] getByDocType(int docTypeID) throws E5Exception {
		return toArray(query("from DocView where docTypeID = ? order by id", docTypeID), new DocView[0]);
	}

	/**
	 * The view, or null.
	 */
	public DocView get(int id) throws E5Exception {
		return (DocView) getEntity(DocView.class, id);
	}

	/**
	 * Stores a new view under a new ID, which it sets.
	 */
	public void create(DocView view) throws E5Exception {
		view.setId((int) EUID.getID("DocViewID"));
		saveEntity(view);
	}

	public void update(DocView view) throws E5Exception {
		updateEntity(view);
	}

	public void delete(int id) throws E5Exception {
		execute("delete from DocView where id = ?", id);
	}

	/**
	 * The HTML of the view, a table of class "tablecontent" with the placeholder @CODE@ of each
	 * field where its value goes; "" for no view.
	 */
	public String getDocViewFile(int id) throws E5Exception {
		DocView view = get(id);
		if (view == null) {
			return "";
		}
		return "<table class=\"tablecontent\">\n" + FormTemplate.tableBody(FormTemplate.html(view.getSlice()))
				+ "\n</table>";
	}

	/**
	 * The fields of its doc type that the view lists or shows.
	 */
	public DocTypeField[] getFields(DocView view) throws E5Exception {
		return FormTemplate.usedFields(view.getDocTypeID(), view.getFields(), FormTemplate.html(view.getSlice()));
	}
}
