package com.galvovex.e5.dom;

/**
 * A field as the field-definition pages and form filling see it.
 */
public class DocTypeFieldInfo extends DocTypeField {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the field's edit type picks from a category tree, which also fills the companion
	 * column code + "ID".
	 */
	public boolean isTreeEditType() {
		FieldType type = FieldType.get(getEditType());
		return type != null && type.getTree() == 1;
	}
}
