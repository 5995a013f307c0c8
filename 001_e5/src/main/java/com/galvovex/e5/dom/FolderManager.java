package com.galvovex.e5.dom;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the folder trees of the doc libs in the table e5folderview.
 */
public class FolderManager extends BaseDAO {

	public FolderView get(int fvID) throws E5Exception {
		return (FolderView) getEntity(FolderView.class, fvID);
	}

	/**
	 * The root folder of the doc lib, or null.
	 */
	public FolderView getRoot(int docLibID) throws E5Exception {
		return (FolderView) queryOne("from FolderView where docLibID = ? and parentID = 0", docLibID);
	}
}
