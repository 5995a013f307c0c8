package com.galvovex.e5.cat;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the category types (table e5cattype) and their categories (table e5category).
 */
public class CatManager extends BaseDAO {

	public CatType[] getTypes() throws E5Exception {
		return toArray(query("from CatType order by catType"), new CatType[0]);
	}

	/**
	 * The category of the type, or null. extType is null for the categories' own names.
	 */
	public Category getCat(int catType, int catID, Integer extType) throws E5Exception {
		return (Category) queryOne("from Category where catType = ? and catID = ?", catType, catID);
	}

	/**
	 * The direct children of the category in their display order; 0 gives the top level.
	 */
	public Category[] getSubCats(int catType, int parentID, Integer extType) throws E5Exception {
		return toArray(query("from Category where catType = ? and parentID = ? order by displayOrder, catID",
				catType, parentID), new Category[0]);
	}
}
