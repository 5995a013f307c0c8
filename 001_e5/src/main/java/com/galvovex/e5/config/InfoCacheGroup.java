package com.galvovex.e5.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of caches, in the order of the platform configuration.
 */
public class InfoCacheGroup {
	private String name;
	private List<InfoCache> caches = new ArrayList<InfoCache>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<InfoCache> getCaches() {
		return caches;
	}
}
