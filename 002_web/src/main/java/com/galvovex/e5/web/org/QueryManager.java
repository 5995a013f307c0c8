/*
 * Searches users, roles or organizations by name and turns each match into a QueryResultBean for
 * the web layer. Each public get...Result method picks a reader call from the query mode. It then
 * passes every returned entity through a private builder that copies its IDs and names, adds the
 * organization name path from OrgManagerAdditon, and tags the bean with the entity kind. The
 * readers and OrgManagerAdditon start as null and must be injected through the setters before any
 * query runs.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.RoleReader;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.web.org.controller.QueryResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回查询的结果集的类，只能对应于用户、角色、组织三个实体
 */
public class QueryManager {
	/**
	 * Readers for the three entity kinds; each one is used only by its own get...Result method.
	 */
	private OrgReader orgReader = null;

	private UserReader userReader = null;

	private RoleReader roleReader = null;
	

	/**
	 * Shared by all three bean builders to turn an organization ID into its name path.
	 */
	private OrgManagerAdditon orgMgrAdditon = null;

	
	public void setOrgMgrAdditon(OrgManagerAdditon orgMgrAdditon) {
		this.orgMgrAdditon = orgMgrAdditon;
	}

	/**
	 * A queryMode equal to OrgConstant.FUZZY_QUERY_MODE uses the include-name lookup, and any
	 * other value falls back to the by-name lookup; queryMode must not be null because equals is
	 * called on it.
	 */
	public List getUserResult(String userName, String queryMode)
			throws E5Exception {
		List lst = new ArrayList();
		
		User[] users = null;

		if (queryMode.equals(OrgConstant.FUZZY_QUERY_MODE)) {
			users = userReader.getUsersIncludeName(userName);
		} else {
			users = userReader.getUsersByName(userName);
		}

		// Beans keep the order of the array returned by the reader, and an empty array yields an
		// empty list.
		for (int i = 0; i < users.length; i++) {

			QueryResultBean qBean = getQueryBeanFromUser(users[i]);

			lst.add(qBean);
		}

		return lst;
	}

	private QueryResultBean getQueryBeanFromUser(User user) {
		QueryResultBean qBean = new QueryResultBean();

		qBean.setUserID(user.getUserID());

		qBean.setUserName(user.getUserName());
		
		qBean.setOrgID(user.getOrgID());

		qBean.setUserCode(user.getUserCode());

		qBean.setOrgNamePath(orgMgrAdditon.getOrgPath(user.getOrgID()));

		// The queryObject tag records which kind of entity filled the bean, since user, role and
		// org beans share one class but set different fields.
		qBean.setQueryObject("user");

		return qBean;

	}

	public List getRoleResult(String roleName, String queryMode)
			throws E5Exception {
		List lst = new ArrayList();

		Role[] roles = null;

		if (queryMode.equals(OrgConstant.FUZZY_QUERY_MODE)) {
			roles = roleReader.getRolesIncludeName(roleName);
		} else {
			roles = roleReader.getRolesByName(roleName);
		}

		for (int i = 0; i < roles.length; i++) {

			QueryResultBean qBean = getQueryBeanFromRole(roles[i]);

			lst.add(qBean);
		}

		return lst;
	}

	private QueryResultBean getQueryBeanFromRole(Role role) {
		QueryResultBean qBean = new QueryResultBean();

		qBean.setRoleID(role.getRoleID());

		qBean.setRoleName(role.getRoleName());
		
		qBean.setOrgID(role.getOrgID());

		qBean.setOrgNamePath(orgMgrAdditon.getOrgPath(role.getOrgID()));

		qBean.setQueryObject("role");

		return qBean;

	}

	public List getOrgResult(String orgName, String queryMode)
			throws E5Exception {
		List lst = new ArrayList();

		Org[] orgs = null;

		if (queryMode.equals(OrgConstant.FUZZY_QUERY_MODE)) {
			orgs = orgReader.getOrgsIncludeName(orgName);
		} else {
			orgs = orgReader.getOrgsByName(orgName);
		}

		for (int i = 0; i < orgs.length; i++) {

			QueryResultBean qBean = getQueryBeanFromOrg(orgs[i]);

			lst.add(qBean);
		}

		return lst;
	}

	private QueryResultBean getQueryBeanFromOrg(Org org) {
		QueryResultBean qBean = new QueryResultBean();

		qBean.setOrgName(org.getName());
		
		qBean.setOrgID(org.getOrgID());

		qBean.setOrgCode(org.getCode());

		qBean.setOrgNamePath(orgMgrAdditon.getOrgPath(org.getOrgID()));

		qBean.setQueryObject("org");

		return qBean;

	}

	public void setOrgReader(OrgReader orgReader) {
		this.orgReader = orgReader;
	}

	public void setRoleReader(RoleReader roleReader) {
		this.roleReader = roleReader;
	}

	public void setUserReader(UserReader userReader) {
		this.userReader = userReader;
	}
}
