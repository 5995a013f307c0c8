package com.galvovex.e5.web.permission;

/**
 * One filter or rule, and whether the role has it.
 */
public class DTOSingle {
	private int id;
	private String name;
	private boolean enabled;

	public DTOSingle(int id, String name, boolean enabled) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
