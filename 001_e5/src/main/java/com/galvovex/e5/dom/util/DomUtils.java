/*
 * Shares one zero-length array per document model type, usable as an empty result or as the type
 * argument of toArray; an array with no elements can serve every caller as one instance.
 */
package com.galvovex.e5.dom.util;

import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.dom.Rule;

/**
 * Empty arrays of the document model's types.
 */
public final class DomUtils {
	public static final DocLib[] EMPTY_DOCLIB_ARRAY = new DocLib[0];
	public static final DocType[] EMPTY_DOCTYPE_ARRAY = new DocType[0];
	public static final DocTypeField[] EMPTY_DOCTYPEFIELD_ARRAY = new DocTypeField[0];
	public static final Filter[] EMPTY_FILTER_ARAAY = new Filter[0];
	public static final FolderView[] EMPTY_FV_ARRAY = new FolderView[0];
	public static final Rule[] EMPTY_RULE_ARRAY = new Rule[0];

	/**
	 * Private, so this holder of constants cannot be instantiated.
	 */
	private DomUtils() {
	}
}
