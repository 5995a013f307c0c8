package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the organisation tree. Lists of orgs or roles under an org are null when there are none.
 */
public interface OrgReader {
	Org get(int orgID) throws E5Exception;

	/**
	 * The direct children, in their sort order; 0 gives the top-level orgs.
	 */
	Org[] getNextChildOrgs(int orgID) throws E5Exception;

	/**
	 * All descendants, depth first.
	 */
	Org[] getChildOrgs(int orgID) throws E5Exception;

	Role[] getRolesByOrg(int orgID) throws E5Exception;

	/**
	 * The org above it; null for a top-level org.
	 */
	Org getParentOrg(int orgID) throws E5Exception;
}
