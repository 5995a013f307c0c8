package com.galvovex.e5.listpage;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import org.hibernate.Session;

/**
 * Keeps which list pages the folders and views have, in the table e5fvlistpage.
 */
public class FVListPageManager extends BaseDAO {

	/**
	 * The list pages of the folder or view, in their order.
	 */
	public ListPage[] get(int fvID) throws E5Exception {
		return toArray(query("select p from ListPage p, FVListPage l where l.fvID = ? and p.listID = l.listID "
				+ "order by l.listOrder", fvID), new ListPage[0]);
	}

	/**
	 * The folder or view has these list pages, in this order, and no others; null or none
	 * leaves it none.
	 */
	public void save(final int fvID, final int[] listIDs) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from FVListPage where fvID = ?"), new Object[] { fvID }).executeUpdate();
				for (int i = 0; listIDs != null && i < listIDs.length; i++) {
					FVListPage page = new FVListPage(fvID, listIDs[i], i);
					if (s.get(FVListPage.class, page) == null) {
						s.save(page);
					}
				}
				return null;
			}
		});
	}
}
