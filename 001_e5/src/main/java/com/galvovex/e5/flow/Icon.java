package com.galvovex.e5.flow;

import java.io.Serializable;

/**
 * An image shown on proc buttons. The file lives in the webapp's Icons folder.
 */
public class Icon implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;
	private String fileName;
	private String description;
	private String format;
	private String size;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * The image's URL from a console page one folder below the site root.
	 */
	public String getUrl() {
		return "../Icons/" + fileName;
	}
}
