package com.galvovex.e5.web.app.controller;

/**
 * A template file of the template folder: its path, when it was last changed and its length.
 */
public class XmlFileBean {
	private String fileName;
	private String fileTime;
	private long fileLength;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}
