package com.galvovex.e5.listpage;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

/**
 * Keeps the list pages in the table e5listpage. What it returns is read anew on each call.
 */
public class ListPageManager extends BaseDAO {

	/**
	 * The list pages of the doc type, by ID.
	 */
	public ListPage[] get(int docTypeID) throws E5Exception {
		return toArray(query("from ListPage where docTypeID = ? order by listID", docTypeID), new ListPage[0]);
	}

	/**
	 * The list page, or null.
	 */
	public ListPage getPageList(int listID) throws E5Exception {
		return (ListPage) getEntity(ListPage.class, listID);
	}

	/**
	 * Stores the page as a new one under a new ID, which it sets, whatever ID it had.
	 */
	public void create(ListPage page) throws E5Exception {
		page.setListID((int) EUID.getID("ListPageID"));
		saveEntity(page);
	}

	public void update(ListPage page) throws E5Exception {
		updateEntity(page);
	}

	/**
	 * Deletes the page, and takes it from the folders and views that have it; null does nothing.
	 */
	public void delete(final ListPage page) throws E5Exception {
		if (page == null) {
			return;
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { page.getListID() };
				bind(s.createQuery("delete from FVListPage where listID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from ListPage where listID = ?"), id).executeUpdate();
				return null;
			}
		});
	}
}
