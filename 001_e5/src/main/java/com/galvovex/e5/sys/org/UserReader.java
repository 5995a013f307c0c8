package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads users. Name searches give an empty array when nothing matches.
 */
public interface UserReader {
	User getUserByID(int userID) throws E5Exception;

	User getUserByCode(String userCode) throws E5Exception;

	User[] getUsersByName(String name) throws E5Exception;

	/**
	 * The users whose name contains the text.
	 */
	User[] getUsersIncludeName(String name) throws E5Exception;

	/**
	 * The users of the org, in their sort order.
	 */
	User[] getUsersByOrg(int orgID) throws E5Exception;

	/**
	 * The users granted the role, whether the grant is in its period or not.
	 */
	User[] getUsersByRole(int roleID) throws E5Exception;

	int getUserCountByOrg(int orgID) throws E5Exception;
}
