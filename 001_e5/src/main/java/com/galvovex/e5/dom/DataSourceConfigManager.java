/*
 * Stores bindings of names to data sources through BaseDAO, with the name as the entity ID. Lookup
 * returns -1 for an unbound name, creation refuses a name already bound, and both creation and
 * update require a non-blank name and a data source that DSManager finds.
 */
package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5Exception;

/**
 * Keeps the bindings of names to data sources in the table e5dsconfig.
 */
public class DataSourceConfigManager extends BaseDAO {

	/**
	 * The data source bound to the name, or -1 when the name is not bound.
	 */
	public int get(String dsName) throws E5Exception {
		// A null name returns -1 without a lookup.
		DataSourceConfig config = dsName == null ? null : (DataSourceConfig) getEntity(DataSourceConfig.class, dsName);
		return config == null ? -1 : config.getDsID();
	}

	public DataSourceConfig[] getAllDSConfigs() throws E5Exception {
		return toArray(query("from DataSourceConfig order by dsName"), new DataSourceConfig[0]);
	}

	public void create(DataSourceConfig config) throws E5Exception {
		check(config);
		// The check runs first, so a blank name fails before this duplicate test.
		if (get(config.getDsName()) != -1) {
			throw new E5Exception("The name " + config.getDsName() + " is bound already");
		}
		saveEntity(config);
	}

	public void update(DataSourceConfig config) throws E5Exception {
		check(config);
		updateEntity(config);
	}

	public void delete(String dsName) throws E5Exception {
		execute("delete from DataSourceConfig where dsName = ?", dsName);
	}

	private void check(DataSourceConfig config) throws E5Exception {
		// DSManager.get gives null for an ID with no stored data source, so a binding to an
		// unknown ID is refused.
		if (StringUtils.isBlank(config.getDsName()) || Context.getBean(DSManager.class).get(config.getDsID()) == null) {
			throw new E5Exception("A binding needs a name and an existing data source");
		}
	}
}
