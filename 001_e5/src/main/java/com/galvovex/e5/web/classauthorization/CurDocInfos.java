package com.galvovex.e5.web.classauthorization;

/**
 * Holds the "<id>_1" manage and "<id>_2" permission strings built by
 * AuthLogicProcessor.getDocInfo. Either may stay null when the role has no such IDs.
 */
public class CurDocInfos {

	private String[] manageTypes = null;

	private String[] permTypes = null;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.manageTypes = null;
		this.permTypes = null;
	}

	/**
	 * @return the manageTypes
	 */
	public String[] getManageTypes() {
		return manageTypes;
	}

	/**
	 * @param manageTypes
	 *            the manageTypes to set
	 */
	public void setManageTypes(String[] manageTypes) {
		this.manageTypes = manageTypes;
	}

	/**
	 * @return the permTypes
	 */
	public String[] getPermTypes() {
		return permTypes;
	}

	/**
	 * @param permTypes
	 *            the permTypes to set
	 */
	public void setPermTypes(String[] permTypes) {
		this.permTypes = permTypes;
	}
}
