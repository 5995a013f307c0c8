package com.galvovex.e5.app.upgrade;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Session;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.FileCopyUtils;

/**
 * Brings the database up to the program's version. The upgrade scripts are the classpath's
 * upgrade/&lt;version&gt;.sql files (a version is numbers joined by dots, e.g. upgrade/2.1.sql):
 * SQL statements each ending in ";" at the end of a line, "--" lines being comments. The version
 * the database is at is kept in e5dbversion; a database without one is at version 0.
 */
public class Upgrader extends BaseDAO {
	private static final String SCRIPTS = "classpath*:upgrade/*.sql";

	/**
	 * The newest version of the scripts newer than the database, or null when there is none.
	 */
	public String latestVersion() throws E5Exception {
		List<Resource> scripts = newerScripts();
		return scripts.isEmpty() ? null : version(scripts.get(scripts.size() - 1));
	}

	/**
	 * Runs the scripts newer than the database, oldest first, each in a transaction that also
	 * records its version.
	 */
	public void upgrade() throws E5Exception {
		for (Resource script : newerScripts()) {
			final String version = version(script);
			final String[] statements;
			try {
				statements = new String(FileCopyUtils.copyToByteArray(script.getInputStream()), "UTF-8")
						.split(";[ \\t]*\\r?(\\n|$)");
			} catch (IOException e) {
				throw new E5Exception("The upgrade script " + version + " cannot be read: " + e.getMessage(), e);
			}
			inTransaction(new Work() {
				public Object run(Session s) {
					for (int i = 0; i < statements.length; i++) {
						String sql = statements[i].replaceAll("(?m)^\\s*--.*$", "").trim();
						if (sql.length() > 0) {
							s.createSQLQuery(sql).executeUpdate();
						}
					}
					DBVersion record = (DBVersion) s.get(DBVersion.class, 1);
					if (record == null) {
						record = new DBVersion();
						record.setId(1);
					}
					record.setVersion(version);
					s.saveOrUpdate(record);
					return null;
				}
			});
		}
	}

	/**
	 * The scripts newer than the database, oldest first.
	 */
	private List<Resource> newerScripts() throws E5Exception {
		DBVersion record = (DBVersion) getEntity(DBVersion.class, 1);
		String current = record == null ? "0" : record.getVersion();
		Resource[] all;
		try {
			all = new PathMatchingResourcePatternResolver(getClass().getClassLoader()).getResources(SCRIPTS);
		} catch (IOException e) {
			throw new E5Exception("The upgrade scripts cannot be listed: " + e.getMessage(), e);
		}
		List<Resource> scripts = new ArrayList<Resource>();
		for (int i = 0; i < all.length; i++) {
			if (version(all[i]).matches("\\d+(\\.\\d+)*") && compare(version(all[i]), current) > 0) {
				scripts.add(all[i]);
			}
		}
		Collections.sort(scripts, new Comparator<Resource>() {
			public int compare(Resource a, Resource b) {
				return Upgrader.compare(version(a), version(b));
			}
		});
		return scripts;
	}

	private static String version(Resource script) {
		return script.getFilename().substring(0, script.getFilename().length() - ".sql".length());
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? Long.parseLong(x[i]) : 0) - (i < y.length ? Long.parseLong(y[i]) : 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}
}
