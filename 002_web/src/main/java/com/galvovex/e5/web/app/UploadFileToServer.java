/*
 * Saves the XML file sent in a multipart request's "file" field into a given directory and returns
 * the path written, or null when there is no such field, the name does not end in .xml, or any
 * step throws.
 */
package com.galvovex.e5.web.app;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class UploadFileToServer {
	/**
	 * 把文件上传到Servers服务器上
	 * 
	 * @param dir
	 *            应用模板存放路径
	 * @param req
	 *            请求
	 * @return String the path of the saved file, null on failure
	 */
	public String uploadFileToServer(String dir, HttpServletRequest req) {
		// 创建文件上传解析器的工厂类
		FileItemFactory factory = new DiskFileItemFactory();
		// 创建文件上传解析处理器
		ServletFileUpload upload = new ServletFileUpload(factory);

		try {

			List items = upload.parseRequest(req);
			FileItem file = null;
			// Every item is scanned, so if several fields are named "file", the last one wins.
			for (int i = 0; i < items.size(); i++) {
				FileItem fi = (FileItem) items.get(i);
				// 获得表单字符名称
				String fieldName = fi.getFieldName();
				// 取名为file的上传项
				if (fieldName.equals("file")) {
					file = fi;
				}
			}

			if (file == null)
				return null;

			String fileName = file.getName();
			// Takes the last four characters of the client file name, compared case-insensitively
			// below; a name shorter than four characters throws here and ends in the null return.
			String sufix = fileName.substring(fileName.length() - 4, fileName
					.length());

			// Drops any client-side directory part, whichever separator it used, so "a\b\x.xml"
			// becomes "x.xml"; with no separator the index is -1 and the whole name is kept.
			int lastSeparator = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
			String relaFileName = fileName.substring(lastSeparator + 1);

			// 过滤上传文件
			if (!(sufix.equalsIgnoreCase(".xml")))
				return null;
			InputStream in = file.getInputStream();
			try {
				String filename = relaFileName;
				// An empty dir leaves a bare name, which the JVM resolves against its working
				// directory; an existing file of that name is overwritten.
				if (!dir.equals("")) {
					 filename = dir + "/" + relaFileName;
				}
				FileOutputStream fo = new FileOutputStream(filename, false);
				try {
					byte[] bf = new byte[1024];
					int len = in.read(bf);
					while (len > 0) {
						fo.write(bf, 0, len);
						len = in.read(bf);
					}
				} finally {
					fo.close();
				}
				return filename;
			} finally {
				in.close();
			}

		} catch (Exception ex) {
			return null;
		}
	}
}
