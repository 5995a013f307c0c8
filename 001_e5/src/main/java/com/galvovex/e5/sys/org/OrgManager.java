/*
 * Reads and changes the organisation tree through BaseDAO queries, one level at a time by
 * parentID. getChildOrgs, delete and move walk the tree with repeated getNextChildOrgs or get
 * calls. Deletion first gathers the subtree, then clears its rows in one transaction, and only
 * afterwards asks both permission managers to drop each removed role.
 */
package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the organisation tree in the table e5org.
 */
public class OrgManager extends BaseDAO implements OrgReader {

	public Org get(int orgID) throws E5Exception {
		return (Org) getEntity(Org.class, orgID);
	}

	public Org[] getNextChildOrgs(int orgID) throws E5Exception {
		// Sorted by orderID, then orgID. No children gives null rather than an empty array, so
		// callers must check for null.
		List list = query("from Org where parentID = ? order by orderID, orgID", orgID);
		return list.isEmpty() ? null : toArray(list, new Org[0]);
	}

	public Org[] getChildOrgs(int orgID) throws E5Exception {
		List<Org> all = new ArrayList<Org>();
		// Depth first: each child comes before its own descendants, so for children B (with child
		// C) and D the result is B, C, D.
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
		// A parentID of 0 or less means top level and skips the second lookup. An unknown orgID
		// also gives null.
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

	public void update(Org org) throws E5Exception {
		updateEntity(org);
	}

	public Org[] getOrgsByName(String name) throws E5Exception {
		return toArray(query("from Org where name = ? order by orgID", name), new Org[0]);
	}

	public Org[] getOrgsIncludeName(String name) throws E5Exception {
		// The text is wrapped in % wildcards, so a % or _ inside it also matches loosely.
		return toArray(query("from Org where name like ? order by orgID", "%" + name + "%"), new Org[0]);
	}

	/**
	 * Same as getRolesByOrg.
	 */
	public Role[] getRoles(int orgID) throws E5Exception {
		return getRolesByOrg(orgID);
	}

	/**
	 * Deletes the org. With cascade, its sub-orgs, their roles (with grants and permissions),
	 * users (with grants and folders) and default folders go too; without it, an org that still
	 * holds anything is refused.
	 */
	public void delete(int orgID, boolean cascade) throws E5Exception {
		final List<Integer> orgIDs = new ArrayList<Integer>();
		orgIDs.add(Integer.valueOf(orgID));
		// orgIDs now holds the org first, then every descendant depth first.
		Org[] children = getChildOrgs(orgID);
		for (int i = 0; children != null && i < children.length; i++) {
			orgIDs.add(Integer.valueOf(children[i].getOrgID()));
		}
		// Without cascade, any sub-org, role or user blocks the delete; default folders alone do
		// not.
		if (!cascade && (children != null || getRolesByOrg(orgID) != null
				|| !query("from User where orgID = ?", orgID).isEmpty())) {
			throw new E5Exception("The organization is not empty: " + orgID);
		}
		List roleIDs = (List) inTransaction(new Work() {
			public Object run(Session s) {
				List roles = new ArrayList();
				for (Integer id : orgIDs) {
					Object[] org = { id };
					// Role IDs are collected before deletion because the permission cleanup after
					// the transaction needs them.
					roles.addAll(bind(s.createQuery("select roleID from Role where orgID = ?"), org).list());
					// Grants go first, both those of the org's roles and those held by its users,
					// before the roles and users themselves.
					bind(s.createQuery("delete from UserRole where roleID in (select roleID from Role where orgID = ?)"
							+ " or userID in (select userID from User where orgID = ?)"), new Object[] { id, id })
							.executeUpdate();
					bind(s.createQuery("delete from UserFolder where userID in (select userID from User where orgID = ?)"),
							org).executeUpdate();
					bind(s.createQuery("delete from Role where orgID = ?"), org).executeUpdate();
					bind(s.createQuery("delete from User where orgID = ?"), org).executeUpdate();
					bind(s.createQuery("delete from DefaultFolder where orgID = ?"), org).executeUpdate();
					bind(s.createQuery("delete from Org where orgID = ?"), org).executeUpdate();
				}
				return roles;
			}
		});
		// This is reached only if the transaction returned, so a failed delete leaves permissions
		// as they were.
		for (int i = 0; i < roleIDs.size(); i++) {
			int roleID = ((Integer) roleIDs.get(i)).intValue();
			Context.getBean(PermissionManager.class).deleteRole(roleID);
			Context.getBean(FVPermissionManager.class).deleteRole(roleID);
		}
	}

	/**
	 * Moves the org, with everything under it, under the parent (0 = top level). Moving it under
	 * itself or one of its descendants is refused.
	 */
	public void move(int orgID, int parentID, boolean withChildren) throws E5Exception {
		Org org = get(orgID);
		if (org == null) {
			throw new E5Exception("No such organization: " + orgID);
		}
		// Walks up from the new parent; meeting orgID on the way means the target lies inside the
		// moved subtree. Example: moving 5 under 9, whose parent is 5, fails on the second step.
		for (int id = parentID; id > 0;) {
			if (id == orgID) {
				throw new E5Exception("Can not move an organization under itself: " + orgID);
			}
			Org parent = get(id);
			if (parent == null) {
				throw new E5Exception("No such organization: " + id);
			}
			id = parent.getParentID();
		}
		org.setParentID(parentID);
		// Only this org's parentID changes; descendants come along because their parentID still
		// names it.
		updateEntity(org);
	}

	/**
	 * Puts the orgs in the order of the array.
	 */
	public void sortOrg(int[] orgIDs) throws E5Exception {
		for (int i = 0; orgIDs != null && i < orgIDs.length; i++) {
			// Each org gets its array position as orderID, 0 for the first; orgs not listed keep
			// their old value.
			execute("update Org set orderID = ? where orgID = ?", i, orgIDs[i]);
		}
	}

	/**
	 * The org's default folder for the doc type, or null.
	 */
	public DefaultFolder getDefaultFolder(int orgID, int docTypeID) throws E5Exception {
		return (DefaultFolder) getEntity(DefaultFolder.class, new DefaultFolder(orgID, 0, docTypeID, 0, 0));
	}

	public void create(DefaultFolder folder) throws E5Exception {
		saveEntity(folder);
	}

	public void update(DefaultFolder folder) throws E5Exception {
		updateEntity(folder);
	}

	public void delete(DefaultFolder folder) throws E5Exception {
		// Only orgID and docTypeID pick the row; other fields of the argument are ignored.
		execute("delete from DefaultFolder where orgID = ? and docTypeID = ?", folder.getOrgID(),
				folder.getDocTypeID());
	}
}
