package com.galvovex.e5.listpage;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Reads which list pages the folders and views have, from the table e5fvlistpage.
 */
public class FVListPageManager extends BaseDAO {

	/**
	 * The list pages of the folder or view, in their order.
	 */
	public ListPage[] get(int fvID) throws E5Exception {
		return toArray(query("select p from ListPage p, FVListPage l where l.fvID = ? and p.listID = l.listID "
				+ "order by l.listOrder", fvID), new ListPage[0]);
	}
}
