package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads roles. Name searches give an empty array when nothing matches.
 */
public interface RoleReader {
	Role get(int roleID) throws E5Exception;

	Role[] getRolesByName(String name) throws E5Exception;

	/**
	 * The roles whose name contains the text.
	 */
	Role[] getRolesIncludeName(String name) throws E5Exception;
}
