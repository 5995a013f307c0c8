package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.facade.EUIDFacade;

import org.hibernate.Session;

/**
 * Keeps the filters of the doc types in the table e5filter.
 */
public class FilterManager extends BaseDAO {

	public Filter[] getByTypeID(int docTypeID) throws E5Exception {
		return toArray(query("from Filter where docTypeID = ? order by filterID", docTypeID), new Filter[0]);
	}

	public Filter get(int filterID) throws E5Exception {
		return (Filter) getEntity(Filter.class, filterID);
	}

	/**
	 * The folders and views that use the filter.
	 */
	public FolderView[] getFolderViews(int filterID) throws E5Exception {
		return toArray(query("from FolderView where FVID in (select fvID from FVFilters where filterID = ?) "
				+ "order by FVID", filterID), new FolderView[0]);
	}

	/**
	 * Stores the new filter under a new ID, which it sets on the argument.
	 */
	public void create(Filter filter) throws E5Exception {
		check(filter);
		filter.setFilterID(EUIDFacade.getID(EUIDFacade.FILTER));
		saveEntity(filter);
	}

	public void update(Filter filter) throws E5Exception {
		check(filter);
		updateEntity(filter);
	}

	/**
	 * Deletes the filter and takes it off the folders and views using it.
	 */
	public void delete(final int filterID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { Integer.valueOf(filterID) };
				bind(s.createQuery("delete from FVFilters where filterID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from Filter where filterID = ?"), id).executeUpdate();
				return null;
			}
		});
	}

	private void check(Filter filter) throws E5Exception {
		if (StringUtils.isBlank(filter.getFilterName())) {
			throw new E5Exception("A filter needs a name");
		}
	}
}
