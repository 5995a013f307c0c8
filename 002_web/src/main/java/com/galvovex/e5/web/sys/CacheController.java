/*
 * Fills the model for the cache page with the cache groups from the cache configuration of
 * ConfigReader and with the configured servers, each with its count.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.config.ConfigReader;
import com.galvovex.e5.config.InfoCacheGroup;
import com.galvovex.e5.web.BaseController;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cache Manager
 */
public class CacheController extends BaseController {

	/**
	 * @see com.galvovex.e5.web.BaseController#handle(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		List<InfoCacheGroup> groups = ConfigReader.getInstance().getCacheConfig().getGroups();
		model.put("groups", groups);
		// Each count falls back to "0" when its list is null. Otherwise groupCount holds the list
		// size as a number, while serverCount is always a string.
		model.put("groupCount", groups == null ? "0" : groups.size());
		List servers = ConfigReader.getInstance().getServers();
		model.put("servers", servers);
		model.put("serverCount", servers == null ? "0" : String
				.valueOf(servers.size()));
	}

}
