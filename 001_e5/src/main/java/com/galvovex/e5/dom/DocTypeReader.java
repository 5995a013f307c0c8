package com.galvovex.e5.dom;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the doc types.
 */
public interface DocTypeReader {

	public DocType get(int docTypeID) throws E5Exception;

	/**
	 * The doc types of the application; 0 gives all.
	 */
	public DocType[] getTypes(int appID) throws E5Exception;

	/**
	 * The doc type of the code, or null.
	 */
	public DocType getByCode(String code) throws E5Exception;
}
