package com.galvovex.e5.dom;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the doc libs.
 */
public interface DocLibReader {

	/**
	 * The doc libs of the doc type, never null; 0 gives all.
	 */
	public DocLib[] getByTypeID(int docTypeID) throws E5Exception;

	/**
	 * The doc type of the doc lib, 0 for an unknown lib.
	 */
	public int getDocTypeID(int docLibID) throws E5Exception;
}
