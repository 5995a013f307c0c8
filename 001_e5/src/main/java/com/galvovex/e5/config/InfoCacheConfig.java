package com.galvovex.e5.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache groups of the platform configuration.
 */
public class InfoCacheConfig {
	private List<InfoCacheGroup> groups = new ArrayList<InfoCacheGroup>();

	public List<InfoCacheGroup> getGroups() {
		return groups;
	}
}
