package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the rights of roles on the filters and rules of the doc types, as rows of the rights table
 * e5permission: the filters a role may not use (resource type "DomFilter") and the rules attached
 * to a role ("DomRule"), one row per filter or rule.
 */
public class DomPermissionManager extends BaseDAO {
	private static final String FILTER = "DomFilter";
	private static final String RULE = "DomRule";

	/**
	 * The IDs of the filters the role is denied, or null.
	 */
	public int[] getRightlessFilters(int roleID) throws E5Exception {
		return get(roleID, FILTER);
	}

	/**
	 * Denies the role exactly these filters; null denies none.
	 */
	public void saveFilters(int roleID, int[] filterIDs) throws E5Exception {
		save(roleID, FILTER, filterIDs);
	}

	/**
	 * The IDs of the rules attached to the role, or null.
	 */
	public int[] getRules(int roleID) throws E5Exception {
		return get(roleID, RULE);
	}

	/**
	 * Attaches exactly these rules to the role; null attaches none.
	 */
	public void saveRules(int roleID, int[] ruleIDs) throws E5Exception {
		save(roleID, RULE, ruleIDs);
	}

	private int[] get(int roleID, String type) throws E5Exception {
		List list = query("select resource from Permission where roleID = ? and resourceType = ? order by id",
				roleID, type);
		if (list.isEmpty()) {
			return null;
		}
		int[] ids = new int[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.parseInt((String) list.get(i));
		}
		return ids;
	}

	private void save(final int roleID, final String type, final int[] objIDs) throws E5Exception {
		final int count = objIDs == null ? 0 : objIDs.length;
		final long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = EUID.getID("PermissionID");
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from Permission where roleID = ? and resourceType = ?"),
						new Object[] { roleID, type }).executeUpdate();
				for (int i = 0; i < count; i++) {
					Permission p = new Permission();
					p.setId((int) ids[i]);
					p.setRoleID(roleID);
					p.setResourceType(type);
					p.setResource(String.valueOf(objIDs[i]));
					s.save(p);
				}
				return null;
			}
		});
	}
}
