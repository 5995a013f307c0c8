package com.galvovex.e5.web.util;

import com.galvovex.e5.commons.StringUtils;

/**
 * Escapes text for HTML and XML attributes.
 */
public final class HtmlEncoder {

	private HtmlEncoder() {
	}

	public static String encode(String s) {
		return StringUtils.encode(s);
	}
}
