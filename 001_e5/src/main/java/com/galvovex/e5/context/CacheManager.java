package com.galvovex.e5.context;

import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.config.InfoCache;
import com.galvovex.e5.config.InfoCacheGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the caches named in the platform configuration. A cache is a class with a public
 * refresh() method: the root context's bean of that class, or else the object its static
 * getInstance() gives.
 */
public final class CacheManager {

	private CacheManager() {
	}

	/**
	 * The cache classes of every group, in the configuration's order; the cache page numbers its
	 * rows in this order.
	 */
	public static String[] getCacheClasses() {
		List<String> classes = new ArrayList<String>();
		for (InfoCacheGroup group : ConfigReader.getInstance().getCacheConfig().getGroups()) {
			for (InfoCache cache : group.getCaches()) {
				classes.add(cache.getClassName());
			}
		}
		return classes.toArray(new String[classes.size()]);
	}

	public static void refresh(String className) throws Exception {
		Class type = Class.forName(className);
		Object cache = Context.getBean(type);
		if (cache == null) {
			cache = type.getMethod("getInstance").invoke(null);
		}
		type.getMethod("refresh").invoke(cache);
	}
}
