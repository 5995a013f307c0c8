/*
 * Parses the configuration once into servers, cache groups and permission pages, expanding ${name}
 * placeholders in each attribute through value. The shared instance is built lazily, and refresh
 * rebuilds all three lists together, so a caller sees either the old set or the new one.
 */
package com.galvovex.e5.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads the platform configuration, e5-config.xml on the classpath: the server list (the nodes of
 * the platform) and the cache groups. A value may hold ${name}, taken from the system property of
 * that name or else from e5.properties.
 */
public class ConfigReader {
	public static final String CONFIG_FILE = "e5-config.xml";

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Stays null until a read succeeds, so a failed first read is retried on the next getInstance
	 * call.
	 */
	private static ConfigReader instance;

	private List<InfoServer> servers;
	private InfoCacheConfig cacheConfig;
	private List<InfoPermissionPage> permissionPages;

	public static synchronized ConfigReader getInstance() {
		if (instance == null) {
			ConfigReader reader = new ConfigReader();
			// Read before being published, so no caller ever sees an instance with null lists.
			reader.refresh();
			instance = reader;
		}
		return instance;
	}

	/**
	 * Reads the file again.
	 */
	public synchronized void refresh() {
		// Built apart and assigned only at the end, so a failed reread leaves the previous
		// configuration in place.
		List<InfoServer> newServers = new ArrayList<InfoServer>();
		InfoCacheConfig newCache = new InfoCacheConfig();
		List<InfoPermissionPage> newPages = new ArrayList<InfoPermissionPage>();
		try {
			Properties settings = load("e5.properties");
			InputStream in = ConfigReader.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				throw new IllegalStateException(CONFIG_FILE + " not found on the classpath");
			}
			Document doc;
			try {
				doc = new SAXReader().read(in);
			} finally {
				in.close();
			}
			Element root = doc.getRootElement();
			for (Iterator it = root.selectNodes("servers/server").iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				InfoServer server = new InfoServer();
				server.setName(value(e, "name", settings));
				server.setUrl(value(e, "url", settings));
				// Only the exact text "true" turns scheduled jobs on; an absent attribute or
				// "TRUE" gives false.
				server.setEnabledSchedulerJob("true".equals(value(e, "enabledSchedulerJob", settings)));
				newServers.add(server);
			}
			for (Iterator it = root.selectNodes("cache/group").iterator(); it.hasNext();) {
				Element g = (Element) it.next();
				InfoCacheGroup group = new InfoCacheGroup();
				group.setName(value(g, "name", settings));
				for (Iterator c = g.elements("cache").iterator(); c.hasNext();) {
					Element e = (Element) c.next();
					InfoCache cache = new InfoCache();
					cache.setName(value(e, "name", settings));
					cache.setClassName(value(e, "class", settings));
					group.getCaches().add(cache);
				}
				newCache.getGroups().add(group);
			}
			for (Iterator it = root.selectNodes("permission/page").iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				InfoPermissionPage page = new InfoPermissionPage();
				page.setName(value(e, "name", settings));
				page.setUrl(value(e, "url", settings));
				newPages.add(page);
			}
		} catch (RuntimeException e) {
			// Unchecked failures, such as the missing-file one above, pass through unwrapped; only
			// checked ones are wrapped below.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
		servers = newServers;
		cacheConfig = newCache;
		permissionPages = newPages;
	}

	public List<InfoServer> getServers() {
		// Returns the list itself, not a copy.
		return servers;
	}

	/**
	 * The system's pages of the role permission tabs.
	 */
	public List<InfoPermissionPage> getPermissionPages() {
		return permissionPages;
	}

	public InfoCacheConfig getCacheConfig() {
		return cacheConfig;
	}

	/**
	 * A missing file gives empty Properties, so placeholders then resolve from system properties
	 * alone.
	 */
	private static Properties load(String name) throws Exception {
		Properties props = new Properties();
		InputStream in = ConfigReader.class.getClassLoader().getResourceAsStream(name);
		if (in != null) {
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		return props;
	}

	/**
	 * An absent attribute gives null. With system property host=a, "${host}/e5/" gives "a/e5/"; if
	 * neither source names host, "${host}" is kept as written. Substituted text is not scanned
	 * again.
	 */
	private static String value(Element e, String attribute, Properties settings) {
		String value = e.attributeValue(attribute);
		if (value == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// The system property wins; e5.properties is only the fallback.
			String v = System.getProperty(m.group(1), settings.getProperty(m.group(1)));
			// Quoted because a value holding "$" or "\" would otherwise be read as a group
			// reference or escape by appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
