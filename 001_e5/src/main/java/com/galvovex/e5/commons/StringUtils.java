package com.galvovex.e5.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers. Separators are literal text, never patterns.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Splits on the literal separator and keeps every part, empty ones included: "1#2$" on "$"
	 * gives ["1#2", ""], "$3" gives ["", "3"]. null or "" gives null.
	 */
	public static String[] splitStrictly(String s, String separator) {
		if (s == null || s.length() == 0) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while ((at = s.indexOf(separator, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + separator.length();
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Splits on the literal separator, trims the parts and drops the empty ones. Blank input, or
	 * nothing left, gives null.
	 */
	public static String[] split(String s, String separator) {
		if (isBlank(s)) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		for (String part : splitStrictly(s, separator)) {
			if (part.trim().length() > 0) {
				parts.add(part.trim());
			}
		}
		return parts.isEmpty() ? null : parts.toArray(new String[parts.size()]);
	}

	/**
	 * "1,2,3" gives {1, 2, 3}; blank gives null.
	 */
	public static int[] getIntArray(String s) {
		String[] parts = split(s, ",");
		if (parts == null) {
			return null;
		}
		int[] ints = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ints[i] = Integer.parseInt(parts[i]);
		}
		return ints;
	}

	/**
	 * Escapes the text for an XML attribute or element; null gives "".
	 */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The text without the trailing separators: "a;b;" on ';' gives "a;b".
	 */
	public static String trimTail(StringBuffer s, char c) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == c) {
			end--;
		}
		return s.substring(0, end);
	}
}
