package com.galvovex.e5.dom;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the doc types in the table e5doctype.
 */
public class DocTypeManager extends BaseDAO {

	public DocType get(int docTypeID) throws E5Exception {
		return (DocType) getEntity(DocType.class, docTypeID);
	}

	/**
	 * The doc types of the application; 0 gives all.
	 */
	public DocType[] getTypes(int appID) throws E5Exception {
		return toArray(appID == 0 ? query("from DocType order by docTypeID")
				: query("from DocType where appID = ? order by docTypeID", appID), new DocType[0]);
	}

	public void setDefaultFlow(int docTypeID, int flowID) throws E5Exception {
		execute("update DocType set defaultFlow = ? where docTypeID = ?", flowID, docTypeID);
	}
}
