package com.galvovex.e5.rel.service;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.rel.model.RelTableDocLibFields;

/**
 * Reads the field pairs of a binding of a relation table to a doc lib.
 */
public class RelTableDocLibFieldsManager extends BaseDAO {

	public RelTableDocLibFields[] getRelTableDocLibFields(int docLibID, int catTypeID) throws E5Exception {
		return toArray(query("from RelTableDocLibFields where docLibID = ? and catTypeID = ? order by tableField, libField",
				docLibID, catTypeID), new RelTableDocLibFields[0]);
	}
}
