package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the organisation tree in the table e5org.
 */
public class OrgManager extends BaseDAO implements OrgReader {

	public Org get(int orgID) throws E5Exception {
		return (Org) getEntity(Org.class, orgID);
	}

	public Org[] getNextChildOrgs(int orgID) throws E5Exception {
		List list = query("from Org where parentID = ? order by orderID, orgID", orgID);
		return list.isEmpty() ? null : toArray(list, new Org[0]);
	}

	public Org[] getChildOrgs(int orgID) throws E5Exception {
		List<Org> all = new ArrayList<Org>();
		addChildren(orgID, all);
		return all.isEmpty() ? null : all.toArray(new Org[all.size()]);
	}

	private void addChildren(int orgID, List<Org> all) throws E5Exception {
		Org[] children = getNextChildOrgs(orgID);
		for (int i = 0; children != null && i < children.length; i++) {
			all.add(children[i]);
			addChildren(children[i].getOrgID(), all);
		}
	}

	public Role[] getRolesByOrg(int orgID) throws E5Exception {
		List list = query("from Role where orgID = ? order by orderID, roleID", orgID);
		return list.isEmpty() ? null : toArray(list, new Role[0]);
	}

	public Org getParentOrg(int orgID) throws E5Exception {
		Org org = get(orgID);
		return org == null || org.getParentID() <= 0 ? null : get(org.getParentID());
	}

	/**
	 * Stores a new org at the end of its siblings and sets its new ID on the argument.
	 */
	public void create(Org org) throws E5Exception {
		org.setOrgID((int) EUID.getID("OrgID"));
		org.setOrderID(org.getOrgID());
		saveEntity(org);
	}
}
