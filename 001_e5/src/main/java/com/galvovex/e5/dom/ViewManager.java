package com.galvovex.e5.dom;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;

import java.util.List;

/**
 * The views of the folder trees, kept by FolderManager beside the folders.
 */
public class ViewManager extends BaseDAO {

	/**
	 * The view, or null when there is none of that ID.
	 */
	public View get(int fvID) throws E5Exception {
		FolderView fv = folders().get(fvID);
		return fv instanceof View ? (View) fv : null;
	}

	public int create(View view, FVRules[] rules, FVFilters[] filters, int[] listPageIDs) throws E5Exception {
		return folders().create(view, rules, filters, listPageIDs);
	}

	public void update(View view, FVRules[] rules, FVFilters[] filters, int[] listPageIDs) throws E5Exception {
		folders().update(view, rules, filters, listPageIDs);
	}

	/**
	 * Deletes the view and what lies below it; a folder is not deleted here.
	 */
	public void delete(int fvID) throws E5Exception {
		if (get(fvID) == null) {
			throw new E5Exception("No view " + fvID);
		}
		folders().delete(fvID);
	}

	public List<Filter[]> getFilters(int fvID) throws E5Exception {
		return folders().getFilters(fvID);
	}

	public Rule[] getRules(int fvID) throws E5Exception {
		return folders().getRules(fvID);
	}

	private FolderManager folders() {
		return Context.getBean(FolderManager.class);
	}
}
