/*
 * Manual checks for the authorization package, started from main, which runs only testConfig.
 * testConversion fills an AuthorizationImpl with Perm module data and prints the entries for type
 * 1; testMySql opens a JDBC connection from the static settings and deletes every row of table
 * e5id; testConfig parses an authorization XML file through ConfigParser and prints the parsed
 * document class.
 */
package com.galvovex.e5.classauthorization;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;

public class Test {
	static String url = "jdbc:mysql://localhost/e5new?useUnicode=true&characterEncoding=utf-8";
	static String driver = "com.mysql.jdbc.Driver";
	static String user = "root";
	static String password = "PASSWORD";

	public static void main(String[] args) {
		Test test = new Test();
		test.testConfig();
	}

	public void testConversion() {
		AuthorizationConfig config = new AuthorizationConfig();
		config.valid = true;
		config.validCache = true;
		config.validOrganization = true;
		// Two items go under type 1 and one under type 2, so the loop below only asks for the
		// type-1 items.
		AuthorizationImpl oImpl = new AuthorizationImpl(config, 1);
		oImpl.setPermData(1, "asdasdads", "", "");
		oImpl.setPermData(2, "asdasdads", "", "");
		oImpl.setPermData(1, "bbbbbb", "", "");
		String[] is = oImpl.getPermData(1);
		if (is != null)
			for (int i = 0; i < is.length; i++) {
				System.out.println(is[i]);
			}
		else {
			System.out.println("is null!");
		}
	}

	/**
	 * 测试mysql连接及删除e5id表数据
	 */
	public void testMySql() {
		Connection conn = null;
		try {
			Class.forName(driver).newInstance();
			conn = DriverManager.getConnection(url, user, password);
			conn.setAutoCommit(true);

			Statement stmt = conn.createStatement();
			stmt.execute("delete from e5id");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ee) {
			}
		}

	}

	/**
	 * 测试配置文件
	 */
	public void testConfig() {
		try {
			AuthorizationConfig m_oConfig = new AuthorizationConfig();
			m_oConfig.valid = true;
			m_oConfig.location = "d:\\authorization.xml";
			if (m_oConfig.valid) {
				File cur = new File(m_oConfig.location);
				// Parses only when the file's modification time differs from the stored lastdate,
				// then records it; on a fresh config lastdate is null, so a readable file is
				// always parsed.
				if (cur.canRead()) {
					if (m_oConfig.lastdate == null
							|| m_oConfig.lastdate.getTime() != cur
									.lastModified()) {
						ConfigParser parser = new ConfigParser(m_oConfig);
						parser.parser();
						System.out.println(m_oConfig.classDocument);
						if (m_oConfig.lastdate == null) {
							m_oConfig.lastdate = new Date(cur
									.lastModified());
						} else {
							m_oConfig.lastdate.setTime(cur.lastModified());
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
