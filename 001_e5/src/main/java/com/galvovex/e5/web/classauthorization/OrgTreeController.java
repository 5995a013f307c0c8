/*
 * Answers tree requests for the organisation picker with XML nodes. Without a usable CurID, the
 * top level comes from the Org array stored in the session as "OrgInfos"; otherwise orgManager
 * supplies the children of that org. Each node carries a src link back to treeOrg.do with its own
 * ID, so the client loads deeper levels one request at a time. Nodes whose ID is among the current
 * authorization's organ IDs are marked manage.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OrgTreeController extends BaseController
{
	OrgManager orgManager;

	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception
	{
		String trees = "";
		Org[] orgs = null;
		log.info("Enter OrgTreeController!");
		int id = 0;

		try
		{
			// If getInt throws, id stays 0, which selects the session's top-level list.
			id = getInt(request, "CurID");
		}
		catch (Exception e)
		{
		}

		if( id == 0 )
		{
			orgs = (Org[]) request.getSession().getAttribute("OrgInfos");
		}
		else
			orgs = orgManager.getNextChildOrgs(id);

		AuthorizationImpl auth = (AuthorizationImpl) request.getSession().getAttribute("currentAuth");

		// With no authorization in the session, perms is null and no node is marked.
		int[] perms = auth == null ? null : auth.getOrganIDs();

		trees = this.getTree(orgs, perms);

		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(trees);

		log.info("get Childs:" + trees);

		out.write("</tree>");
		out.close();

	}


	/**
	 * 获得树记录
	 */
	private String getTree(Org[] orgs, int[] perms) throws Exception
	{
		if( orgs == null ) return "";

		StringBuffer sbTree = new StringBuffer();

		for (int i = 0; i < orgs.length; i++)
		{
			int orgID = orgs[i].getOrgID();

			sbTree.append("<tree text=\"").append(StringUtils.encode(orgs[i].getName())).append("\"").append(" src=\"./treeOrg.do?CurID=").append(orgID).append("\" orgID=\"").append(orgID).append("\" click=\"nodeClick(").append(orgID)
					.append(")\"");

			if( inPermission(orgID, perms) )
			{
				log.info("true!" + orgID);
				sbTree.append(" manage-").append(orgID).append("=\"1\"");
			}

			sbTree.append(">");
			sbTree.append("</tree>");
		}
		
		return sbTree.toString();
	}

	private boolean inPermission(int orgID, int perms[])
	{
		boolean bRet = false;
		if( perms != null )
		{
			for (int i = 0; i < perms.length; i++)
			{
				if( perms[i] == orgID )
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	public void setOrgManager(OrgManager orgManager)
	{
		this.orgManager = orgManager;
	}
}
