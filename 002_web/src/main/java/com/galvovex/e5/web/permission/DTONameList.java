package com.galvovex.e5.web.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of items with a right each: the filters or the rules of one doc type.
 */
public class DTONameList {
	private String name;
	private List<DTOSingle> filters = new ArrayList<DTOSingle>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DTOSingle> getFilters() {
		return filters;
	}

	public void addFilter(DTOSingle filter) {
		filters.add(filter);
	}
}
