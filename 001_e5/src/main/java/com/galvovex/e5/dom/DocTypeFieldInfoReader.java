package com.galvovex.e5.dom;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the fields of the doc types as field infos.
 */
public interface DocTypeFieldInfoReader {

	/**
	 * The user fields (not the system fields) of the doc type that are not deleted.
	 */
	public DocTypeFieldInfo[] getUserDocTypeFieldInfos(int docTypeID) throws E5Exception;
}
