/*
 * Creates, edits and deletes icons. A del parameter deletes by iconID, and an iconID alone edits
 * description, format and size. Any other request is read as a multipart upload whose image files
 * are saved under the web application's Icons directory and registered through ProcManager. The
 * upload reads all form fields first and only then saves each file, so one description, format and
 * size apply to every icon created by that request. The upload returns the success view even when
 * nothing was saved, with needAlert set only after an icon is created.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Icon;
import com.galvovex.e5.flow.ProcManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.ModelAndView;

public class IconSubmitController extends CommonController
{
	private ProcManager procManager;

	public IconSubmitController()
	{
	}

	public void setProcManager(ProcManager procManager)
	{
		this.procManager = procManager;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// del is checked before iconID, so a delete request must carry both del and iconID; a
		// request with neither goes to the upload handler.
		if (request.getParameter("del") != null)
			return handleDelete(request, response);
		else if (request.getParameter("iconID") != null)
			return handleUpdate(request, response);
		else
			return handleAdd(request, response);
	}

	private ModelAndView handleUpdate(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{

		int iconID = ControllerHelper.parseInt(request
				.getParameter("iconID"));
		String description = ControllerHelper.parseNull(request
				.getParameter("description"));
		String format = ControllerHelper.parseNull(request.getParameter("format"));
		String size = ControllerHelper.parseNull(request.getParameter("size"));  

		HashMap hm = new HashMap();

		try
		{
			Icon icon = procManager.getIcon(iconID);
			icon.setDescription(ControllerHelper.parseNull(description));
			icon.setFormat(ControllerHelper.parseNull(format));
			icon.setSize(ControllerHelper.parseNull(size));
			procManager.updateIcon(icon);
			reportInfo(request,"info.flow.editicon","report.flow.editicon",getData(request, EDIT, ICON));
			hm.put("needAlert", new Boolean(true));
			return new ModelAndView(successView, hm);

		} catch (Exception ex)
		{
			// Unlike the other actions, this failure is not logged; the exception object itself is
			// placed under the key Exception for errView.
			hm.put("Exception", ex);
			return new ModelAndView(errView, hm);
		}
	}

	private ModelAndView handleAdd(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// Get fileUpload resource
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		
		//	Set character encoding of the upload headers
		upload.setHeaderEncoding ("UTF-8");
		
		// Set the extreme limit of uploaded file
		upload.setSizeMax(10000000);

		String description = "";
		String format = "";
		String size = "";  
		Icon icon = new Icon();
		HashMap hm = new HashMap();

		// Get form resource
		ArrayList list = new ArrayList();
		try
		{
			File fullFile = null;

			FileItem item = null;
			FileItem file = null;
			List items = upload.parseRequest(request);
			// First pass: keep the text fields and set the file parts aside, so the field values
			// are known before any icon is created, whatever order the parts arrive in. A part
			// that fails is logged and skipped.
			for (int i = 0; i < items.size(); i++)
			{
				try
				{
					item = (FileItem) items.get(i);
					String fieldName = item.getFieldName();

					if (item.isFormField())
					{
						if (fieldName.equals("description"))
						{
							description = ControllerHelper.parseNull(item.getString("UTF-8"));
						} else if (fieldName.equals("format"))
						{
							format = ControllerHelper.parseNull(item.getString("UTF-8"));
						} else if (fieldName.equals("size"))
						{
							size = ControllerHelper.parseNull(item.getString("UTF-8"));
						}
					} else
					{
						list.add(item);
					}
				} catch (Exception ex)
				{
					log.error("[CreateIconController] circulation:", ex);
				}
			}

			// Get file resource and save it in server side
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					file = (FileItem) list.get(i);
					String contextPath = request.getSession()
							.getServletContext().getRealPath("/");
					
					// get the client-side name of uploaded file
					String fn = file.getName();

					// decide the real file name,and File extension name must be .gif or .jpg or .png
					if (fn != null && !fn.equals(""))
					{
						// The extension test runs on the lower-cased name, so Logo.PNG passes;
						// files with any other extension are skipped without a message.
						String lowerFn = fn.toLowerCase();
						if (lowerFn.endsWith(".gif") || lowerFn.endsWith(".jpg")
								|| lowerFn.endsWith(".png"))
						{
							// get the real file name of uploaded file, according to both '/' and '\' separators
							String[] strs = ControllerHelper.parseStringToArray(
									fn, File.separator);
							if (strs != null && strs.length >= 1)
							{

								fn = strs[strs.length - 1];
								// Any directory the client sent is removed by cutting after the
								// last '/' or '\', so C:\img\a.gif becomes a.gif and only the bare
								// name is kept.
								fn = fn.substring(Math.max(fn.lastIndexOf('/'),
										fn.lastIndexOf('\\')) + 1);

								File iconDir = new File(contextPath + File.separator
										+ "Icons/");
								fullFile = new File(contextPath + File.separator
										+ "Icons/" + File.separator + fn);
								// The canonical target must lie inside the Icons directory; a name
								// that resolves elsewhere throws IllegalArgumentException, the
								// per-file catch logs it, and nothing is written for that part.
								if (!fullFile.getCanonicalPath().startsWith(
										iconDir.getCanonicalPath() + File.separator))
									throw new IllegalArgumentException(
											"Invalid icon file name: " + fn);

								// Save it as file
								InputStream in = file.getInputStream();
								// The buffer is sized from the item's reported size and readFully
								// fills it completely, so content holds the whole upload before it
								// is copied to disk.
								byte[] content = new byte[(int) file.getSize()];
								new DataInputStream(in).readFully(content);
								in.close();

								// Use Spring class
								FileCopyUtils.copy(content, fullFile);

								icon = new Icon();
								icon.setDescription(description);
								icon.setFileName(fn);
								icon.setFormat(format);
								icon.setSize(size);
								// The file is written to disk before the icon record is created,
								// so an exception from createIcon is logged while the file remains
								// in the Icons directory.
								procManager.createIcon(icon);
								reportInfo(request,"info.flow.addicon","report.flow.addicon",new Object[]{fn});
								hm.put("needAlert", new Boolean(true));
							}
						}
					}
				} catch (Exception ex)
				{
					log.error("[CreateIconController] parse File:", ex);
				}
			}
		} catch (Exception ex)
		{
			log.error("[CreateIconController]", ex);
		}
		return new ModelAndView(getSuccessView(), hm);
	}

	private ModelAndView handleDelete(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{

		HashMap hm = new HashMap();
		int iconID = ControllerHelper.parseInt(request.getParameter("iconID"));
		// IDs below 1 are refused before ProcManager is called, and the error text includes the
		// value that was received.
		if (iconID < 1)
		{
			setError(hm, "flow.error.BusinessException",
					"[DeleteIconController] Given iconID is invalidate:"
							+ iconID);
			return new ModelAndView(errView, hm);
		}

		try
		{
			procManager.deleteIcon(iconID);
			reportInfo(request,"info.flow.delicon","report.flow.delicon",getData(request, DEL, ICON));
			hm.put("needAlert", new Boolean(true));
			return new ModelAndView(successView, hm);

		} catch (Exception ex)
		{
			log.error("[DeleteIconController] deleteIcon Error:", ex);
			// An E5Exception with error code 30002 is reported under flow.error.iconUsedException
			// and every other failure under flow.error.BusinessException; both paths also write a
			// reportError entry.
			if (ex instanceof E5Exception && ((E5Exception) ex).getErrorCode() == 30002)
				setError(hm, "flow.error.iconUsedException",
						"[DeleteIconController]:" + ex.toString());
			else
				setError(hm, "flow.error.BusinessException", ex.toString());
			reportError(request,"flow.error.BusinessException","flow.error.delicon",getData(request, DEL, ICON));
			return new ModelAndView(errView, hm);
		}

	}
}
