package com.galvovex.e5.web.app;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the *.xml files, whatever the case of the suffix.
 */
public class XmlFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(".xml");
	}
}
