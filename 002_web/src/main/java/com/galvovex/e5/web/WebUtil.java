package com.galvovex.e5.web;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Request helpers.
 */
public final class WebUtil {

	private WebUtil() {
	}

	/**
	 * The parameter as an int, or def when it is missing or no number.
	 */
	public static int getIntParam(HttpServletRequest request, String name, int def) {
		try {
			return Integer.parseInt(request.getParameter(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The parameter, or null when it is missing or blank.
	 */
	public static String getStringParam(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null || value.trim().length() == 0 ? null : value;
	}

	/**
	 * The text of the key in the bundle for the request's locale; the key itself when the bundle
	 * or the key is missing.
	 */
	public static String getLocalString(HttpServletRequest request, String bundle, String key) {
		try {
			return ResourceBundle.getBundle(bundle, request.getLocale()).getString(key);
		} catch (Exception e) {
			return key;
		}
	}

	/**
	 * The application's root path, ending with "/".
	 */
	public static String getRoot(HttpServletRequest request) {
		return request.getContextPath() + "/";
	}
}
