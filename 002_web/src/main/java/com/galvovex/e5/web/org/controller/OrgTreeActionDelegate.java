/*
 * Serves the organization tree to a browser, one level at a time. The root methods (rootNode,
 * orgRoleRootNode, orgUserRootNode) return views, and the TreeParamBean they pass names the
 * handler that loads each node's children. The node handlers read an orgID parameter, fetch
 * organizations, roles and users through orgReader, userReader and the inherited sessionAuth, and
 * turn them into markup with orgCreater. They write that XML straight to the response and return
 * null. All collaborators and view names come in through setters and must be set before any
 * handler runs.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.OrgConstant;
import com.galvovex.e5.web.org.OrgTreeGenerate;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class OrgTreeActionDelegate extends DelegateBase {
	/**
	 * Source of child organizations and of the roles in an organization, looked up by integer org
	 * ID.
	 */
	private OrgReader orgReader =null;
	private UserReader userReader = null;
	/**
	 * Builds the markup for each group of organizations, roles or users that goes inside the tree
	 * element; each handler picks the variant for its own tree.
	 */
	private OrgTreeGenerate orgCreater = null;
	private String orgTreeView = "";
	private String orgRoleTreeView = "";
	private String orgUserTreeView = "";
	private String rootUrl = "";
	private Log logger = null;
	private String indexView = "";
	
	public void setIndexView(String indexView) {
		this.indexView = indexView;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
	
	public void setOrgRoleTreeView(String orgRoleTreeView) {
		this.orgRoleTreeView = orgRoleTreeView;
	}
	public void setOrgTreeView(String orgTreeView) {
		this.orgTreeView = orgTreeView;
	}
	public ModelAndView index(HttpServletRequest req, HttpServletResponse res)
	{
		return new ModelAndView(indexView);
	}
	/**
	 * Gives the tree view the model value "rootmenu" only when sessionAuth reports an admin. If
	 * that check throws, the error is logged and the value stays "nomenu", so the tree still
	 * renders without the admin menu.
	 */
	public ModelAndView rootNode(HttpServletRequest req, HttpServletResponse res) {
		String rootMenu = "nomenu";
		try
		{
		    if( sessionAuth.isAdmin(req))
		    	rootMenu="rootmenu";
		} catch (E5Exception ex)
		{
			logger.error("invoke [rootNode] happend Exception:", ex);
		}
		return new ModelAndView(orgTreeView,"rootmenu",rootMenu);
	}

	/**
	 * The bean tells the role tree view to expand nodes through orgRoleNode. The node id comes
	 * from the UserID request parameter.
	 */
	public ModelAndView orgRoleRootNode(HttpServletRequest req,
			HttpServletResponse res) {

		TreeParamBean treePara = new TreeParamBean();
		treePara.setRootUrl(rootUrl);
		treePara.setMethod("orgRoleNode");
		treePara.setNodeid(req.getParameter("UserID"));
		treePara.setRootName(OrgConstant.ORG_ROOTNAME);
		return new ModelAndView(orgRoleTreeView, "treeobj", treePara);
	}

	/**
	 * Like orgRoleRootNode, but nodes expand through orgUserNode, and the node id comes from
	 * RoleID.
	 */
	public ModelAndView orgUserRootNode(HttpServletRequest req,
			HttpServletResponse res) {
		TreeParamBean treePara = new TreeParamBean();
		treePara.setRootUrl(rootUrl);
		treePara.setMethod("orgUserNode");
		treePara.setNodeid(req.getParameter("RoleID"));
		treePara.setRootName(OrgConstant.ORG_ROOTNAME);
		// orgUserNode reads orgID, and 0 there makes getAuthChildNode return the session's
		// organizations rather than children of a real organization.
		treePara.setAppParaMeter("&orgID=0");
		return new ModelAndView(orgUserTreeView, "treeobj", treePara);
	}
	/**
	 * Returns null after writing the XML itself, so Spring renders no view. It returns an error
	 * view only when a lookup fails, and that happens before anything is written.
	 */
	public ModelAndView orgNode(HttpServletRequest req, HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {
			
			Org[] orgAr = getAuthChildNode(nParentID,req);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getOrgTreeDiv(orgAr));
			// Roles and users are added only below a real organization. For example, orgID=0 gives
			// only the session's top-level organizations, while orgID=12 gives the children of 12,
			// then the roles of 12, then the users of 12.
			if (nParentID > 0) {
				Role[] roleAr = orgReader.getRolesByOrg(nParentID);
				User[] userAr = userReader.getUsersByOrg(nParentID);
				bf.append(orgCreater.getRoleTreeDiv(roleAr));
				bf.append(orgCreater.getUserTreeDiv(userAr));
			}
			bf.append("</tree>");
			try {
				// The declared UTF-8 charset matches the getBytes("utf-8") encoding below. The
				// three no-cache headers stop the browser and proxies from reusing an old
				// expansion after the tree has been edited.
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [orgNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [orgNode] happend E5Exception:"
					+ e5x.getMessage());
			return getErrorModelView("org.orgNode", e5x.getMessage());
		}
		return null;
	}

	/**
	 * Child organizations use the role-tree markup. Unlike orgNode, roles are fetched even when
	 * orgID is 0, and users are never included.
	 */
	public ModelAndView orgRoleNode(HttpServletRequest req,
			HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {

			Org[] orgAr = getAuthChildNode(nParentID, req);
			Role[] roleAr = orgReader.getRolesByOrg(nParentID);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getOrgRoleTreeDiv(orgAr));
			bf.append(orgCreater.getRoleTreeWithoutContextDiv(roleAr));
			bf.append("</tree>");
			
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [orgRoleNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [orgRoleNode] happend E5Exception:"
					+ e5x.getMessage());
			return getErrorModelView("org.orgRoleNode", e5x.getMessage());
		}
		return null;
	}

	/**
	 * Child organizations use the user-tree markup. As in orgNode, users are added only when orgID
	 * is above 0.
	 */
	public ModelAndView orgUserNode(HttpServletRequest req,
			HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {
			
			Org[] orgAr = getAuthChildNode(nParentID, req);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getOrgUserTreeDiv(orgAr));
			if (nParentID > 0) {
				User[] userAr = userReader.getUsersByOrg(nParentID);
				bf.append(orgCreater.getUserTreeWithoutContextDiv(userAr));
			}
			bf.append("</tree>");
			
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [orgUserNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [orgUserNode] happend E5Exception:"
					+ e5x.getMessage());
			return getErrorModelView("org.orgUserNode", e5x.getMessage());
		}
		return null;
	}

	/**
	 * Lists no child organizations and does not treat 0 specially: the roles and then the users of
	 * the given orgID are passed to orgReader and userReader as they are.
	 */
	public ModelAndView roleNode(HttpServletRequest req, HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {
			Role[] roleAr = orgReader.getRolesByOrg(nParentID);
			User[] userAr = userReader.getUsersByOrg(nParentID);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getRoleTreeDiv(roleAr));
			bf.append(orgCreater.getUserTreeDiv(userAr));
			bf.append("</tree>");
			
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [roleNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [roleNode] happend E5Exception:", e5x);
			return getErrorModelView("org.roleNode", e5x.getMessage());

		}
		return null;
	}

	/**
	 * Emits only the roles of the given organization, with the same markup as roleNode.
	 */
	public ModelAndView roleSelfHelpNode(HttpServletRequest req, HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {
			Role[] roleAr = orgReader.getRolesByOrg(nParentID);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getRoleTreeDiv(roleAr));
			bf.append("</tree>");
			
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [roleNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [roleNode] happend E5Exception:", e5x);
			return getErrorModelView("org.roleSelfHelpNode", e5x.getMessage());

		}
		return null;
	}
	/**
	 * Emits only the users of the given organization.
	 */
	public ModelAndView userNode(HttpServletRequest req, HttpServletResponse res) {
		int nParentID = StringValueUtils.getInt(req.getParameter("orgID"));
		try {
			User[] userAr = userReader.getUsersByOrg(nParentID);
			StringBuffer bf = new StringBuffer();
			bf.append("<?xml version=\"1.0\"?>");
			bf.append("<tree>");
			bf.append(orgCreater.getUserTreeDiv(userAr));
			bf.append("</tree>");
			
			try {
				res.setContentType("text/xml;charset=UTF-8");
				res.setHeader("Cache-Control", "no-store");
				res.setHeader("Pragma", "no-cache");
				res.setDateHeader("Expires", 0);
				OutputStream out = res.getOutputStream();
				out.write(bf.toString().getBytes("utf-8"));

			} catch (Exception ex) {
				logger.error("invoke [userNode] happend Exception:", ex);
			}

		} catch (E5Exception e5x) {
			logger.error("invoke [userNode] happend E5Exception:", e5x);
			return getErrorModelView("org.userNode", e5x.getMessage());

		}
		return null;
	}

	/**
	 * Resolves one tree level. ID 0 means the top: the organizations sessionAuth gives for this
	 * request. Any other ID, negative ones included, returns the direct children from
	 * getNextChildOrgs.
	 */
	public Org[] getAuthChildNode(int orgID,HttpServletRequest req) throws E5Exception {
		Org[] orgAr = null;
		try {
			if (orgID==0)
				orgAr = sessionAuth.getOrg(req);
			else
			    orgAr = orgReader.getNextChildOrgs(orgID);
		} catch (E5Exception e5x) {
			// The exception is logged and then rethrown, so each caller can still turn it into its
			// error view.
			logger.error("invoke [getAuthChildNode] happend E5Exception:", e5x);
			throw e5x;

		}
		return orgAr;
	}

	public void setOrgReader(OrgReader orgReader) {
		this.orgReader = orgReader;
	}
	public void setUserReader(UserReader userReader) {
		this.userReader = userReader;
	}
	public void setOrgCreater(OrgTreeGenerate orgCreater) {
		this.orgCreater = orgCreater;
	}
	public void setOrgUserTreeView(String orgUserTreeView) {
		this.orgUserTreeView = orgUserTreeView;
	}
	public void setLogger(Log logger) {
		this.logger = logger;
	}
}
