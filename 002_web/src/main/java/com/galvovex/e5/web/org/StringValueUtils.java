package com.galvovex.e5.web.org;

/**
 * Parses request values.
 */
public final class StringValueUtils {

	private StringValueUtils() {
	}

	/**
	 * The number, or 0 when the text is missing or no number.
	 */
	public static int getInt(String s) {
		return getInt(s, 0);
	}

	public static int getInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
