/*
 * Sets or clears a user's default folder for requests carrying FolderID, UserID, DocLibID and
 * DocTypeID. Both handlers build a UserFolder from those four parameters and pass it to
 * UserManager. They report the outcome with the four IDs as message arguments, write "1" or "0" to
 * the response body and return a null ModelAndView. The logger and userMgr come in through
 * setters.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.UserFolder;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class UserMgrFolderDelegate extends DelegateBase {
	private UserManager userMgr = null;

	private Log logger = null;

	/**
	 * @param logger
	 *            the logger to set
	 */
	public void setLogger(Log logger) {
		this.logger = logger;
	}

	/**
	 * Sets the user's default folder; writes "1" on success, "0" on failure.
	 */
	public ModelAndView setFolder(HttpServletRequest req, HttpServletResponse res) {

		int folderID = StringValueUtils.getInt(req.getParameter("FolderID"));
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		int docLibID = StringValueUtils.getInt(req.getParameter("DocLibID"));
		
		int docTypeID = StringValueUtils.getInt(req.getParameter("DocTypeID"));
		UserFolder userFolder = new UserFolder();
		userFolder.setLibID(docLibID);
		userFolder.setUserID(userID);
		userFolder.setFolderID(folderID);
		userFolder.setDocTypeID(docTypeID);
		
		// Message arguments run user, doc type, library, folder, and the success and error reports
		// share the same array.
		Object[] objs={new Integer(userFolder.getUserID()), new Integer(userFolder.getDocTypeID()),new Integer(userFolder.getLibID()),new Integer(userFolder.getFolderID())};

		PrintWriter out = null;
		try {
			out = res.getWriter();
			// The existence check uses only user and library; if a record exists for that pair,
			// update replaces it, otherwise create adds one. The doc type and folder play no part
			// in the choice.
			UserFolder userDefaultFolder = userMgr.getUserFolder(userID, docLibID);
			if (userDefaultFolder == null) {
				userMgr.create(userFolder);
			} else {
				userMgr.update(userFolder);
			}
			reportInfo(req, "info.user.default.folder.set", "info.user.default.folder.set.desc", objs);
			out.write("1");
		} catch (E5Exception ex) {
			reportError(req, "error.user.default.folder.set", "error.user.default.folder.set.desc", objs);
			logger.error("invoke [setFolder] happen exception:", ex);
			out.write("0");
		}catch(Exception ex){
			reportError(req, "error.user.default.folder.set", "error.user.default.folder.set.desc", objs);
			logger.error("invoke [setFolder] happen exception:", ex);
			out.write("0");
		}
		// Returns null because the answer is already written to the response.
		return null;
	}

	/**
	 * Clears the user's default folder; writes "1" on success, "0" on failure.
	 */
	public ModelAndView clearFolder(HttpServletRequest req, HttpServletResponse res) {
		int folderID = StringValueUtils.getInt(req.getParameter("FolderID"));
		int userID = StringValueUtils.getInt(req.getParameter("UserID"));
		int docLibID = StringValueUtils.getInt(req.getParameter("DocLibID"));
		int docTypeID = StringValueUtils.getInt(req.getParameter("DocTypeID"));
		UserFolder userFolder = new UserFolder();
		userFolder.setLibID(docLibID);
		userFolder.setUserID(userID);
		userFolder.setFolderID(folderID);
		userFolder.setDocTypeID(docTypeID);
		
		Object[] objs={new Integer(userFolder.getUserID()), new Integer(userFolder.getDocTypeID()),new Integer(userFolder.getLibID()),new Integer(userFolder.getFolderID())};
		PrintWriter out = null;
		try {
			out = res.getWriter();
			// delete receives the bean built from all four parameters.
			userMgr.delete(userFolder);
			reportInfo(req, "info.user.default.folder.clear", "info.user.default.folder.clear.desc", objs);
			out.write("1");
		} catch (E5Exception ex) {
			reportError(req, "error.user.default.folder.clear", "error.user.default.folder.clear.desc", objs);
			logger.error("invoke [setFolder] happen exception:", ex);
			out.write("0");
		}catch(Exception ex){
			reportError(req, "error.user.default.folder.clear", "error.user.default.folder.clear.desc", objs);
			out.write("0");
		}
		// Returns null because the "1" or "0" answer is already in the response body.
		return null;
	}

	/**
	 * @param userMgr
	 *            The userMgr to set.
	 */
	public void setUserMgr(UserManager userMgr) {
		this.userMgr = userMgr;
	}
}
