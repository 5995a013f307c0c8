package com.galvovex.e5.commons;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.queryForm.QueryForm;
import com.galvovex.e5.dom.queryForm.QueryFormManager;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.listpage.ListPageManager;

/**
 * The list page and query form a doc type is shown by in the document module.
 */
public class DomHelper {
	private static final Log log = Context.getLog("e5.dom");

	private DomHelper() {
	}

	/**
	 * The doc type's first list page; 0 when it has none.
	 */
	public static int getListID(int docTypeID) {
		ListPage[] pages = pages(docTypeID);
		return pages.length == 0 ? 0 : pages[0].getListID();
	}

	/**
	 * The doc type's list page of the name; 0 when it has none.
	 */
	public static int getListID(int docTypeID, String listName) {
		ListPage[] pages = pages(docTypeID);
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getListName() != null && pages[i].getListName().equals(listName)) {
				return pages[i].getListID();
			}
		}
		return 0;
	}

	/**
	 * The doc type's first query form, or null.
	 */
	public static QueryForm getQuery(int docTypeID) {
		try {
			QueryForm[] forms = Context.getBean(QueryFormManager.class).getByDocType(docTypeID);
			return forms.length == 0 ? null : forms[0];
		} catch (E5Exception e) {
			log.error("[DomHelper] the query forms of doc type " + docTypeID, e);
			return null;
		}
	}

	private static ListPage[] pages(int docTypeID) {
		try {
			return Context.getBean(ListPageManager.class).get(docTypeID);
		} catch (E5Exception e) {
			log.error("[DomHelper] the list pages of doc type " + docTypeID, e);
			return new ListPage[0];
		}
	}
}
