/*
 * Bean for one menu entry whose three flags are independent booleans, all false by default; the
 * class does not stop an item being both a separator and a link.
 */
package com.galvovex.e5.web.sys;

import java.io.Serializable;

/**
 * One entry of a console menu.
 */
public class MenuItem implements Serializable {
	/**
	 * Fixed at 1 so serialized entries stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String icon;
	/**
	 * Only stored here; the item itself applies no check against any user.
	 */
	private boolean onlyAdmin;
	private boolean disabled;
	private boolean separator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isOnlyAdmin() {
		return onlyAdmin;
	}

	public void setOnlyAdmin(boolean onlyAdmin) {
		this.onlyAdmin = onlyAdmin;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isSeparator() {
		return separator;
	}

	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
}
