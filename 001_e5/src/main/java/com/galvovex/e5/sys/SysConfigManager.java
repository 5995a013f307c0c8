package com.galvovex.e5.sys;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the configuration items in the table e5sysconfig.
 */
public class SysConfigManager extends BaseDAO {

	/**
	 * The items of the application by project, the projects in name order.
	 */
	public Map<String, SysConfig[]> getAppProjectSysConfigs(int appID) throws E5Exception {
		List list = query("from SysConfig where appID = ? order by project, item, sysConfigID", appID);
		Map<String, List<SysConfig>> groups = new LinkedHashMap<String, List<SysConfig>>();
		for (Iterator it = list.iterator(); it.hasNext();) {
			SysConfig config = (SysConfig) it.next();
			List<SysConfig> items = groups.get(config.getProject());
			if (items == null) {
				items = new ArrayList<SysConfig>();
				groups.put(config.getProject(), items);
			}
			items.add(config);
		}
		Map<String, SysConfig[]> result = new LinkedHashMap<String, SysConfig[]>();
		for (Map.Entry<String, List<SysConfig>> e : groups.entrySet()) {
			result.put(e.getKey(), toArray(e.getValue(), new SysConfig[0]));
		}
		return result;
	}

	public SysConfig get(int sysConfigID) throws E5Exception {
		return (SysConfig) getEntity(SysConfig.class, sysConfigID);
	}

	/**
	 * Stores a new item under a new ID, which it sets on the item.
	 */
	public void create(SysConfig config) throws E5Exception {
		config.setSysConfigID((int) EUID.getID("SysConfigID"));
		saveEntity(config);
	}

	public void update(SysConfig config) throws E5Exception {
		updateEntity(config);
	}

	public void delete(int sysConfigID) throws E5Exception {
		execute("delete from SysConfig where sysConfigID = ?", sysConfigID);
	}
}
