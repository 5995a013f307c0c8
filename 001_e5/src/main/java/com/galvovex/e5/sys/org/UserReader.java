package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads users. Name searches give an empty array when nothing matches.
 */
public interface UserReader {
	User getUserByID(int userID) throws E5Exception;

	User getUserByCode(String userCode) throws E5Exception;

	User[] getUsersByName(String name) throws E5Exception;
}
