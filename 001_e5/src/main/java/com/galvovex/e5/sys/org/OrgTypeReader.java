package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

/**
 * Reads the org types (table e5orgtype), seeded with types 1 to 3 on first start.
 */
public class OrgTypeReader extends BaseDAO {
	private static final String[] SEED = { "Company", "Branch", "Department" };

	/**
	 * Seeds the fixed types when the table is empty.
	 */
	public void init() throws E5Exception {
		if (get().length == 0) {
			for (int i = 0; i < SEED.length; i++) {
				saveEntity(new OrgType(i + 1, SEED[i]));
			}
		}
	}

	public OrgType[] get() throws E5Exception {
		return toArray(query("from OrgType order by typeID"), new OrgType[0]);
	}

	/**
	 * The name of the type, or "" when it is unknown or cannot be read.
	 */
	public String getTypeName(String typeID) {
		try {
			OrgType type = (OrgType) getEntity(OrgType.class, Integer.valueOf(typeID.trim()));
			return type == null ? "" : type.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}
}
