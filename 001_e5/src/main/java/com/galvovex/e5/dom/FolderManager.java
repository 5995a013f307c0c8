package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.facade.EUIDFacade;
import com.galvovex.e5.listpage.FVListPage;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * Keeps the folder trees of the doc libs in the table e5folderview, folders and views alike, with
 * the filters, rules and list pages of each.
 */
public class FolderManager extends BaseDAO implements FolderReader {

	public Folder get(int fvID) throws E5Exception {
		return (Folder) getEntity(FolderView.class, fvID);
	}

	/**
	 * The root folder of the doc lib, or null.
	 */
	public Folder getRoot(int docLibID) throws E5Exception {
		return (Folder) queryOne("from FolderView where docLibID = ? and parentID = 0", docLibID);
	}

	public FolderView[] getSubFVs(int fvID) throws E5Exception {
		return toArray(query("from FolderView where parentID = ? order by treeOrder, FVID", fvID), new FolderView[0]);
	}

	public int[] getSubFoldersID(int fvID) throws E5Exception {
		List<Integer> ids = new ArrayList<Integer>();
		FolderView[] fvs = getSubFVs(fvID);
		for (int i = 0; i < fvs.length; i++) {
			if (fvs[i].getClass() == Folder.class) {
				ids.add(Integer.valueOf(fvs[i].getFVID()));
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i).intValue();
		}
		return result;
	}

	/**
	 * Every folder and view of the doc lib, level by level.
	 */
	public FolderView[] getChildrenFVsByDocLib(int docLibID) throws E5Exception {
		return toArray(query("from FolderView where docLibID = ? order by treeLevel, treeOrder, FVID", docLibID),
				new FolderView[0]);
	}

	/**
	 * Every folder and view below the folder, at any depth.
	 */
	public FolderView[] getChildrenFVs(int fvID) throws E5Exception {
		FolderView fv = get(fvID);
		List<FolderView> children = new ArrayList<FolderView>();
		if (fv != null) {
			List<Integer> parents = new ArrayList<Integer>();
			parents.add(Integer.valueOf(fvID));
			FolderView[] all = getChildrenFVsByDocLib(fv.getDocLibID());
			for (int i = 0; i < all.length; i++) {
				if (parents.contains(Integer.valueOf(all[i].getParentID()))) {
					children.add(all[i]);
					parents.add(Integer.valueOf(all[i].getFVID()));
				}
			}
		}
		return toArray(children, new FolderView[0]);
	}

	/**
	 * The IDs of every folder and view below the folder, at any depth.
	 */
	public int[] getChildrenFVIDs(int fvID) throws E5Exception {
		FolderView[] children = getChildrenFVs(fvID);
		int[] ids = new int[children.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = children[i].getFVID();
		}
		return ids;
	}

	/**
	 * Stores a new folder or view with its rules, filters and list pages, any of which may be null;
	 * returns the new ID, which it also sets on all of them.
	 */
	public int create(final Folder folder, FVRules[] rules, FVFilters[] filters, int[] listPageIDs)
			throws E5Exception {
		if (StringUtils.isBlank(folder.getFVName())) {
			throw new E5Exception("A folder or view needs a name");
		}
		folder.setFVID(EUIDFacade.getID(EUIDFacade.FOLDERVIEW));
		save(folder, rules, filters, listPageIDs, true);
		return folder.getFVID();
	}

	/**
	 * Stores the folder or view and replaces its rules, filters and list pages.
	 */
	public void update(Folder folder, FVRules[] rules, FVFilters[] filters, int[] listPageIDs) throws E5Exception {
		if (StringUtils.isBlank(folder.getFVName())) {
			throw new E5Exception("A folder or view needs a name");
		}
		save(folder, rules, filters, listPageIDs, false);
	}

	private void save(final Folder folder, final FVRules[] rules, final FVFilters[] filters,
			final int[] listPageIDs, final boolean isNew) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { Integer.valueOf(folder.getFVID()) };
				if (isNew) {
					s.save(folder);
				} else {
					s.update(folder);
					bind(s.createQuery("delete from FVRules where fvID = ?"), id).executeUpdate();
					bind(s.createQuery("delete from FVFilters where fvID = ?"), id).executeUpdate();
					bind(s.createQuery("delete from FVListPage where fvID = ?"), id).executeUpdate();
				}
				for (int i = 0; rules != null && i < rules.length; i++) {
					rules[i].setFvID(folder.getFVID());
					s.save(rules[i]);
				}
				for (int i = 0; filters != null && i < filters.length; i++) {
					filters[i].setFvID(folder.getFVID());
					s.save(filters[i]);
				}
				for (int i = 0; listPageIDs != null && i < listPageIDs.length; i++) {
					s.save(new FVListPage(folder.getFVID(), listPageIDs[i], i));
				}
				return null;
			}
		});
	}

	/**
	 * Deletes the folder or view and everything below it.
	 */
	public void delete(int fvID) throws E5Exception {
		FolderView[] children = getChildrenFVs(fvID);
		final List<Integer> ids = new ArrayList<Integer>();
		ids.add(Integer.valueOf(fvID));
		for (int i = 0; i < children.length; i++) {
			ids.add(Integer.valueOf(children[i].getFVID()));
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				String[] entities = { "FVRules", "FVFilters", "FVListPage" };
				for (int i = 0; i < entities.length; i++) {
					s.createQuery("delete from " + entities[i] + " where fvID in (:ids)").setParameterList("ids", ids)
							.executeUpdate();
				}
				s.createQuery("delete from FolderView where FVID in (:ids)").setParameterList("ids", ids)
						.executeUpdate();
				return null;
			}
		});
	}

	/**
	 * Puts the sub-folders in the given order.
	 */
	public void reArrangeSubFVs(final int[] fvIDs) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				for (int i = 0; i < fvIDs.length; i++) {
					bind(s.createQuery("update FolderView set treeOrder = ? where FVID = ?"),
							new Object[] { Integer.valueOf(i), Integer.valueOf(fvIDs[i]) }).executeUpdate();
				}
				return null;
			}
		});
	}

	/**
	 * The filters of the folder or view, one array per group, in their order.
	 */
	public List<Filter[]> getFilters(int fvID) throws E5Exception {
		List<Filter[]> groups = new ArrayList<Filter[]>();
		List<Filter> group = new ArrayList<Filter>();
		int flag = -1;
		List links = query("from FVFilters f where f.fvID = ? order by f.defaultFlag, f.index", fvID);
		for (int i = 0; i < links.size(); i++) {
			FVFilters link = (FVFilters) links.get(i);
			if (link.getDefaultFlag() != flag && !group.isEmpty()) {
				groups.add(toArray(group, new Filter[0]));
				group.clear();
			}
			flag = link.getDefaultFlag();
			Filter filter = (Filter) getEntity(Filter.class, link.getFilterID());
			if (filter != null) {
				group.add(filter);
			}
		}
		if (!group.isEmpty()) {
			groups.add(toArray(group, new Filter[0]));
		}
		return groups;
	}

	/**
	 * The rules of the folder or view, in their order.
	 */
	public Rule[] getRules(int fvID) throws E5Exception {
		return toArray(query("select r from Rule r, FVRules l where l.fvID = ? and r.ruleID = l.ruleID "
				+ "order by l.subIndex", fvID), new Rule[0]);
	}
}
