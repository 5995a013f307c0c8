package com.galvovex.e5.dom;

import com.galvovex.e5.context.E5Exception;

/**
 * Reads folders and views.
 */
public interface FolderReader {
	FolderView get(int fvID) throws E5Exception;
}
