package com.galvovex.e5.listpage;

/**
 * The builders a list page can be shown by: an ID (a list page's listBuilderName) and its name,
 * at the same place of the two arrays.
 */
public class CustomBuilders {
	public static String[] ListBuilderIDs = { "table", "grid" };
	public static String[] ListBuilderNames = { "Table: one column per field", "Grid: rows of cells laid out in HTML" };

	private CustomBuilders() {
	}
}
