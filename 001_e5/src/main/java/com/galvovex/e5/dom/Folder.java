package com.galvovex.e5.dom;

/**
 * A folder of a doc lib. rootID is the lib's root folder, keepDay how many days its documents
 * are kept (0: for ever), defaultLayoutID the layout its documents are shown in.
 */
public class Folder extends FolderView {
	private static final long serialVersionUID = 1L;

	private int rootID;
	private int keepDay;
	private int defaultLayoutID;

	public int getRootID() {
		return rootID;
	}

	public void setRootID(int rootID) {
		this.rootID = rootID;
	}

	public int getKeepDay() {
		return keepDay;
	}

	public void setKeepDay(int keepDay) {
		this.keepDay = keepDay;
	}

	public int getDefaultLayoutID() {
		return defaultLayoutID;
	}

	public void setDefaultLayoutID(int defaultLayoutID) {
		this.defaultLayoutID = defaultLayoutID;
	}
}
