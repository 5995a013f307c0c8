/*
 * Handles the submitted user edit form: the bound UserFormBean is completed from request
 * parameters, converted to a User, and then updated or created. A non-zero userID means update,
 * after which the user detail page is rendered through the injected UserMgrActionDelegate. A zero
 * userID means create, after which roles and folders are copied from a reference user or the user
 * is put into the given role. Failures lead to the error view, and failed adds get a report chosen
 * by reference user, role or organization.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.org.FormActionBase;
import com.galvovex.e5.web.org.RoleUserManager;
import com.galvovex.e5.web.org.StringValueUtils;
import com.galvovex.e5.web.org.UserFolderManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class UserMgrFormAction extends FormActionBase {
	private UserManager userMgr = null;

	private String formView = "";

	private Log logger = null;

	private RoleUserManager roleUserMgr = null;

	private UserFolderManager userFolderMgr = null;

	/**
	 * Used to show the user page after an update
	 */
	private UserMgrActionDelegate userMgrActionDelegate = null;
	
	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setUserMgr(UserManager userMgr) {
		this.userMgr = userMgr;
	}
	
	@Override
	protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		// Form handling goes straight to onSubmit with the bound command object.
		return onSubmit(command,request);
	}

	protected ModelAndView onSubmit(Object command,HttpServletRequest request) throws Exception {
		UserFormBean form = (UserFormBean)command;
		// "true" marks the bean as coming from a submit, unlike the "false" set when the form was
		// prepared.
		form.setFresh("true");
		// These lower-case parameters (orgID, userID, roleID, refUserID) replace any values bound
		// into the bean before it is converted to a User.
		form.setOrgID(StringValueUtils.getInt(request.getParameter("orgID")));
		form.setUserID(StringValueUtils.getInt(request.getParameter("userID")));
		form.setRoleID(StringValueUtils.getInt(request.getParameter("roleID")));
		form.setRefUserID(StringValueUtils.getInt(request.getParameter("refUserID")));
		User newUser = FormBeanMgr.getUserBean(form);
		try {
			// Example: userID 12 takes the update path, while userID 0 creates a new user.
			if (newUser.getUserID() != 0) {		
				logger.info("update user!!!");
				userMgr.update(newUser);
				reportInfo(request, "info.user.update", "info.user.update.desc", new Object[]{newUser.getUserName(),new Integer(newUser.getUserID())});
				form.setOpType("update");
				// After an update the detail page with roles and folders is shown instead of
				// formView.
				return userMgrActionDelegate.UserFormList(form);
			} else {
				logger.info("create user!!!");
				userMgr.create(newUser);	
				reportInfo(request, "info.user.add", "info.user.add.desc", new Object[]{newUser.getUserName(),new Integer(newUser.getUserID())});
				// take over the ID and order assigned on creation
				form.setUserID(newUser.getUserID());
				form.setOrderID(newUser.getOrderID());
				form.setOpType("add");
				// refUserID > 0: copy roles and folders from the reference user
				// roleID > 0: add the user to that role
				if (form.getRefUserID() > 0) {
					// Both copies target the ID that create gave the new user; a positive
					// refUserID takes precedence over roleID.
					roleUserMgr.copyUserRoleInfo(form.getRefUserID(), newUser.getUserID());
					userFolderMgr.copyUserFolderInfo(form.getRefUserID(), newUser.getUserID());
				} else if (form.getRoleID() > 0) {
					logger.info("add user under role,add user Role!roleid:" + form.getRoleID() + " userID:" + newUser.getUserID());
					roleUserMgr.setUserRoleInfo(form.getRoleID(), newUser.getUserID());
				}
			}
		} catch (E5Exception ex) {
			// The form is brought in line with whatever ID and order the user holds at the time of
			// failure.
			form.setUserID(newUser.getUserID());
			form.setOrderID(newUser.getOrderID());
			logger.error("invoke onSubmit happen error:", ex);
			// Only a user ID still at 0 leads to an add report. When the ID is non-zero, as on
			// update or when copying after creation fails, the error is only logged before the
			// error view.
			if (newUser.getUserID() == 0) { // adding failed
				if (form.getRefUserID() > 0) { // with a reference user
					reportError(request, "error.user.add", "error.user.ref.user.add.desc", new Object[]{form.getUserName(),form.getUserCode(),new Integer(form.getUserID())});
				} else {
					if (form.getRoleID() > 0) { // under a role
						reportError(request, "error.user.add", "error.user.ref.role.add.desc", new Object[]{form.getUserName(),new Integer(form.getRoleID())});
					} else { // under an organization
						reportError(request, "error.user.add", "error.user.add.desc", new Object[]{form.getUserName(),new Integer(form.getOrgID())});
					}
				}
			} 			
 			return getErrorModelView("user.form.onSubmit", ex.getMessage());
		}
 		// The create path ends here, showing formView again with the created user's data under
 		// "userinfo".
 		return new ModelAndView(getFormView(), "userinfo", form);
	}

	/**
	 * @return Returns the formView.
	 */
	public String getFormView() {
		return formView;
	}

	/**
	 * @param formView
	 *            The formView to set.
	 */
	public void setFormView(String formView) {
		this.formView = formView;
	}

	/**
	 * @param roleUserMgr
	 *            The roleUserMgr to set.
	 */
	public void setRoleUserMgr(RoleUserManager roleUserMgr) {
		this.roleUserMgr = roleUserMgr;
	}
	

	/**
	 * @param userFolderMgr
	 *            The userFolderMgr to set.
	 */
	public void setUserFolderMgr(UserFolderManager userFolderMgr) {
		this.userFolderMgr = userFolderMgr;
	}
	
	
	/**
	 * @param userMgrActionDelegate
	 *            The userMgrActionDelegate to set.
	 */
	public void setUserMgrActionDelegate(UserMgrActionDelegate userMgrActionDelegate) {
		this.userMgrActionDelegate = userMgrActionDelegate;
	}
}
