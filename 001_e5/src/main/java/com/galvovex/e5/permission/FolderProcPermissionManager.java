package com.galvovex.e5.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import org.hibernate.Session;

/**
 * Keeps the procs roles may use on folders, in the table e5folderprocpermission, one row per role,
 * folder and code. The forms without a code are the folder's own, the code "FV".
 */
public class FolderProcPermissionManager extends BaseDAO {
	private static final String FV = "FV";

	/**
	 * The IDs of the flow procs the role may use on the folder, or null.
	 */
	public int[] getProcs(int roleID, int fvID) throws E5Exception {
		return getProcs(roleID, fvID, FV);
	}

	/**
	 * The IDs of the procs outside the flow the role may use on the folder, or null.
	 */
	public int[] getProcUnflows(int roleID, int fvID) throws E5Exception {
		return getProcUnflows(roleID, fvID, FV);
	}

	/**
	 * Replaces both lists; null empties one.
	 */
	public void save(int roleID, int fvID, int[] procIDs, int[] unflowProcIDs) throws E5Exception {
		save(roleID, fvID, FV, procIDs, unflowProcIDs);
	}

	public int[] getProcs(int roleID, int id, String code) throws E5Exception {
		FolderProcPermission p = get(roleID, id, code);
		return p == null ? null : StringUtils.getIntArray(p.getProcs());
	}

	public int[] getProcUnflows(int roleID, int id, String code) throws E5Exception {
		FolderProcPermission p = get(roleID, id, code);
		return p == null ? null : StringUtils.getIntArray(p.getUnflows());
	}

	/**
	 * Replaces both lists under the code, keeping its permission bits.
	 */
	public void save(int roleID, int id, String code, int[] procIDs, int[] unflowProcIDs) throws E5Exception {
		update(new FolderProcPermission(roleID, id, code), procIDs, unflowProcIDs, null);
	}

	/**
	 * The permission bits under the code; 0 when none are stored.
	 */
	public int getPermission(int roleID, int id, String code) throws E5Exception {
		FolderProcPermission p = get(roleID, id, code);
		return p == null ? 0 : p.getPermission();
	}

	/**
	 * Stores the permission bits under the code, keeping its lists.
	 */
	public void save(int roleID, int id, String code, int permission) throws E5Exception {
		update(new FolderProcPermission(roleID, id, code), null, null, Integer.valueOf(permission));
	}

	private FolderProcPermission get(int roleID, int id, String code) throws E5Exception {
		return (FolderProcPermission) getEntity(FolderProcPermission.class, new FolderProcPermission(roleID, id, code));
	}

	/**
	 * Loads or makes the row and sets the permission bits when given, else both lists.
	 */
	private void update(final FolderProcPermission key, final int[] procIDs, final int[] unflowProcIDs,
			final Integer permission) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				FolderProcPermission p = (FolderProcPermission) s.get(FolderProcPermission.class, key);
				if (p == null) {
					p = key;
					s.save(p);
				}
				if (permission != null) {
					p.setPermission(permission.intValue());
				} else {
					p.setProcs(join(procIDs));
					p.setUnflows(join(unflowProcIDs));
				}
				return null;
			}
		});
	}

	private static String join(int[] ids) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; ids != null && i < ids.length; i++) {
			sb.append(i > 0 ? "," : "").append(ids[i]);
		}
		return sb.toString();
	}
}
