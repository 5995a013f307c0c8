package com.galvovex.e5.dom;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads the folder trees of the doc libs. What comes back is a Folder or a View.
 */
public interface FolderReader {

	/**
	 * The folder or view, or null.
	 */
	public FolderView get(int fvID) throws E5Exception;

	/**
	 * The root folder of the doc lib, or null.
	 */
	public Folder getRoot(int docLibID) throws E5Exception;

	/**
	 * The folders and views right under the folder, in their order; never null.
	 */
	public FolderView[] getSubFVs(int fvID) throws E5Exception;

	/**
	 * The IDs of the folders (not views) right under the folder, in their order.
	 */
	public int[] getSubFoldersID(int fvID) throws E5Exception;
}
