/*
 * Returns one level of an XML tree of orgs and roles for the folder-view procedure permission
 * page. Each child org becomes a checkbox-less node whose src URL carries orgID, flag, fvID and
 * procIDs, so the next level can be loaded with the same state. Each role becomes a leaf with a
 * p<index>-<roleID>="1" attribute for every listed procedure the role already holds. The set
 * checked is the flow set or the unflow set, chosen by flag. With orgID 0, the top orgs come from
 * the session's auth object.
 */
package com.galvovex.e5.web.permission.resource;

import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.permission.FolderProcPermissionManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlowFVUserTreeController extends BaseController {
	private FolderProcPermissionManager permissionManager;
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPermissionManager(
			FolderProcPermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		int flag = getInt(request, "flag", 0);
		int orgID = getInt(request, "orgID", 0);
		int fvID = getInt(request, "fvID");
		String procIDs = get(request, "procIDs");
		// The raw string is forwarded in child org URLs, while the parsed array drives the role
		// attributes.
		int[] procIDArr = StringUtils.getIntArray(procIDs);

		Org[] orgArr = (orgID == 0) ? sessionAuth.getOrg(request, true)
				: orgManager.getNextChildOrgs(orgID);
		// Roles are fetched for orgID even at the root level, where it is 0, and are appended
		// after the orgs.
		Role[] roleArr = orgManager.getRolesByOrg(orgID);
		if (orgArr == null && roleArr == null) {
			// With neither orgs nor roles, an empty tree element is returned at once.
			output("<tree></tree>", response, true);
			return;
		}

		StringBuffer sbTree = new StringBuffer();
		sbTree.append("<tree>");

		if (orgArr != null)
			for (int i = 0; i < orgArr.length; i++) {
				sbTree.append(getOrgTree(orgArr[i], flag, fvID, procIDs));
			}

		if (roleArr != null)
			for (int i = 0; i < roleArr.length; i++)
				sbTree.append(getRoleTree(roleArr[i], flag, fvID, procIDArr));

		sbTree.append("</tree>");
		output(sbTree.toString(), response, true);
	}

	/**
	 * Org names and the procIDs string go through StringUtils.encode before being placed inside
	 * attributes.
	 */
	private String getOrgTree(Org org, int flag, int fvID, String procIDs) {
		StringBuffer sbTree = new StringBuffer(100);
		// Ampersands are written as &amp; because the URL sits inside an XML attribute.
		sbTree.append("<tree text=\"")
				.append(StringUtils.encode(org.getName()))
				.append("\" src=\"./treeFlowFVUserResource.do").append("?orgID=").append(org.getOrgID())
				.append("&amp;flag=").append(flag).append("&amp;fvID=")
				.append(fvID).append("&amp;procIDs=").append(StringUtils.encode(procIDs)).append(
						"\" noCheckbox=\"true").append("\"/>");

		return sbTree.toString();
	}

	/**
	 * The folderID parameter receives the fvID. For example, procIDs [3, 8, 12] and a role holding
	 * [8, 12] yield p1-<roleID>="1" p2-<roleID>="1". The index is the position in procIDs, which
	 * matches the box names the submit controller reads.
	 */
	private String getRoleTree(Role role, int flag, int folderID, int[] procIDs)
			throws E5Exception {
		StringBuffer sbTree = new StringBuffer(100);

		int roleID = role.getRoleID();
		int[] p_procIDs = (flag == 0) ? permissionManager.getProcs(roleID,
				folderID) : permissionManager
				.getProcUnflows(roleID, folderID);

		sbTree.append("<tree text=\"")
				.append(StringUtils.encode(role.getRoleName())).append(
						"\" roleID=\"").append(roleID).append(
						"\" icon=\"../images/role.gif").append(
						"\" click=\"nodeClick(").append(roleID).append(")\" ");
		if (procIDs != null)
			for (int i = 0; i < procIDs.length; i++) {
				if (ArrayUtils.contains(p_procIDs, procIDs[i]))
					sbTree.append("p").append(i).append("-").append(roleID)
							.append("=\"1\" ");
			}

		sbTree.append("/>");

		return sbTree.toString();
	}
}
