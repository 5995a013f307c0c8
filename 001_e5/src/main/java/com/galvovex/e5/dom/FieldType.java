package com.galvovex.e5.dom;

import java.util.HashMap;
import java.util.Map;

/**
 * An edit type of a field: how its value is entered. extFields lists the column suffixes of the
 * field's columns, [0] = "" being the field itself and each further one a companion field, or is
 * null when the field has none. tree is 1 for the types that pick from a category tree.
 */
public class FieldType {
	private static final String[] ID = { "", "ID" };

	private static final Map<Integer, FieldType> TYPES = new HashMap<Integer, FieldType>();

	static {
		add(new FieldType("Text", 0, null, 0));
		add(new FieldType("Drop-down list", 1, null, 0));
		add(new FieldType("Yes/No", 2, null, 0));
		add(new FieldType("Radio buttons", 5, null, 0));
		add(new FieldType("Category tree", 6, ID, 1));
		add(new FieldType("Check boxes", 7, null, 0));
		add(new FieldType("Read-only text", 9, null, 0));
		add(new FieldType("Hidden", 10, null, 0));
		add(new FieldType("Editable drop-down list", 11, null, 0));
		add(new FieldType("Drop-down list of codes", 12, null, 0));
		add(new FieldType("Multiple-choice list", 13, null, 0));
		add(new FieldType("Check boxes of codes", 14, null, 0));
		add(new FieldType("Multiple-choice list of codes", 15, null, 0));
		add(new FieldType("Category drop-down list", 16, ID, 1));
		add(new FieldType("Category code", 17, ID, 0));
		add(new FieldType("Text area", 21, null, 0));
		add(new FieldType("Date", 24, null, 0));
		add(new FieldType("Time", 25, null, 0));
		add(new FieldType("Date and time", 26, null, 0));
		add(new FieldType("Linked document", 27, ID, 0));
		add(new FieldType("Linked documents", 28, ID, 0));
		add(new FieldType("User", 29, ID, 0));
		add(new FieldType("Organisation", 30, ID, 0));
		add(new FieldType("Category tree, several", 33, ID, 1));
		add(new FieldType("Users", 34, ID, 0));
		add(new FieldType("Organisations", 35, ID, 0));
		add(new FieldType("Role", 36, ID, 0));
		add(new FieldType("Roles", 37, ID, 0));
		add(new FieldType("Page at URL", 38, null, 0));
	}

	private static void add(FieldType type) {
		TYPES.put(type.getCode(), type);
	}

	/**
	 * The edit type of that code, or null for an unknown code.
	 */
	public static FieldType get(int code) {
		return TYPES.get(code);
	}

	private final String typeName;
	private final int code;
	private final String[] extFields;
	private final int tree;

	public FieldType(String typeName, int code, String[] extFields, int tree) {
		this.typeName = typeName;
		this.code = code;
		this.extFields = extFields;
		this.tree = tree;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getCode() {
		return code;
	}

	public String[] getExtFields() {
		return extFields == null ? null : extFields.clone();
	}

	public int getTree() {
		return tree;
	}
}
