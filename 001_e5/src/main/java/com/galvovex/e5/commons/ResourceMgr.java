package com.galvovex.e5.commons;

import java.io.Writer;

/**
 * Releases resources.
 */
public final class ResourceMgr {

	private ResourceMgr() {
	}

	/**
	 * Closes the writer, if any, ignoring failures.
	 */
	public static void closeQuietly(Writer writer) {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (Exception e) {
			// nothing left to do
		}
	}
}
