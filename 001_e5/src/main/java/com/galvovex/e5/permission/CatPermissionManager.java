package com.galvovex.e5.permission;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the rights of roles on categories in the table e5catpermission, one row per role and
 * category.
 */
public class CatPermissionManager extends BaseDAO {

	public void deleteCat(int catType, int catID) throws E5Exception {
		execute("delete from CatPermission where catType = ? and catID = ?", catType, catID);
	}

	public void deleteCatType(int catType) throws E5Exception {
		execute("delete from CatPermission where catType = ?", catType);
	}
}
