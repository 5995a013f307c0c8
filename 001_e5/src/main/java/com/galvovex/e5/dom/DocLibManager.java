package com.galvovex.e5.dom;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the doc libs in the table e5doclib.
 */
public class DocLibManager extends BaseDAO {

	public DocLib get(int docLibID) throws E5Exception {
		return (DocLib) getEntity(DocLib.class, docLibID);
	}

	/**
	 * The doc libs of the doc type; 0 gives all.
	 */
	public DocLib[] getByTypeID(int docTypeID) throws E5Exception {
		return toArray(docTypeID == 0 ? query("from DocLib order by docLibID")
				: query("from DocLib where docTypeID = ? order by docLibID", docTypeID), new DocLib[0]);
	}
}
