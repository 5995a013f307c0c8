package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the organisation tree. Lists of orgs or roles under an org are null when there are none;
 * name searches give an empty array when nothing matches.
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
	 * The orgs with exactly this name.
	 */
	Org[] getOrgsByName(String name) throws E5Exception;

	/**
	 * The orgs whose name contains the text.
	 */
	Org[] getOrgsIncludeName(String name) throws E5Exception;

	/**
	 * The org above it; null for a top-level org.
	 */
	Org getParentOrg(int orgID) throws E5Exception;
}
