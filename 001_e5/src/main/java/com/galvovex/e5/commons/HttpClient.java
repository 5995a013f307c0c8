package com.galvovex.e5.commons;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP requests from the server.
 */
public final class HttpClient {
	public static final int TIMEOUT = 10000;

	private static final Pattern CHARSET = Pattern.compile("charset=([\\w.:-]+)",
			Pattern.CASE_INSENSITIVE);

	private HttpClient() {
	}

	/**
	 * Fetches the URL and returns the body, read in the charset the reply names (UTF-8 when it
	 * names none). A reply other than 2xx fails with its status.
	 */
	public static String doGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new Exception("HTTP " + status + " " + conn.getResponseMessage());
			}
			String charset = "UTF-8";
			if (conn.getContentType() != null) {
				Matcher m = CHARSET.matcher(conn.getContentType());
				if (m.find()) {
					charset = m.group(1);
				}
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString(charset);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
