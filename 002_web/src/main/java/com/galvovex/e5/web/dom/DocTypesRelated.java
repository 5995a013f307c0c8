package com.galvovex.e5.web.dom;

/**
 * The doc types a doc type is related to, as the relation page sends them.
 */
public class DocTypesRelated {
	private String[] types;

	/**
	 * The related types' IDs; empty, never null, when none was chosen.
	 */
	public String[] getTypes() {
		return types == null ? new String[0] : types;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}
}
