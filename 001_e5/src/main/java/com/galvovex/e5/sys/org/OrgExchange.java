package com.galvovex.e5.sys.org;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.hibernate.Session;

/**
 * Exports an org subtree as XML and imports such a file under another org. The format:
 * 
 * <pre>
 * &lt;organization&gt;
 *   &lt;org name code type&gt;
 *     &lt;role id name/&gt;
 *     &lt;user code name password address ... property7&gt;
 *       &lt;grant role startDate endDate startTime endTime timeType timeValue/&gt;
 *     &lt;/user&gt;
 *     &lt;org ...&gt;...&lt;/org&gt;
 *   &lt;/org&gt;
 * &lt;/organization&gt;
 * </pre>
 * 
 * A grant's role is the id of a role element in the same file; grants of roles outside the
 * subtree are left out. An import gives everything new IDs, in the file's order, and skips users
 * whose code exists already.
 */
public class OrgExchange extends BaseDAO {
	private static final String[] USER_FIELDS = { "userName", "userPassword", "address", "BPNumber",
			"emailAddress", "handSetNumber", "postCode", "telHomeNumber", "telOffNumber", "property1",
			"property2", "property3", "property4", "property5", "property6", "property7" };

	private OrgManager orgManager;
	private RoleManager roleManager;
	private UserManager userManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	/**
	 * The org with its subtree as XML; 0 exports every top-level org.
	 */
	public String getOrgXml(int orgID) {
		try {
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("organization");
			if (orgID > 0) {
				addOrg(root, orgManager.get(orgID));
			} else {
				Org[] orgs = orgManager.getNextChildOrgs(0);
				for (int i = 0; orgs != null && i < orgs.length; i++) {
					addOrg(root, orgs[i]);
				}
			}
			StringWriter out = new StringWriter();
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(doc);
			writer.close();
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Can not export organization " + orgID, e);
		}
	}

	private void addOrg(Element parent, Org org) throws Exception {
		if (org == null) {
			return;
		}
		Element e = parent.addElement("org");
		e.addAttribute("name", org.getName());
		e.addAttribute("code", org.getCode());
		e.addAttribute("type", String.valueOf(org.getType()));
		Role[] roles = orgManager.getRolesByOrg(org.getOrgID());
		for (int i = 0; roles != null && i < roles.length; i++) {
			Element r = e.addElement("role");
			r.addAttribute("id", String.valueOf(roles[i].getRoleID()));
			r.addAttribute("name", roles[i].getRoleName());
		}
		User[] users = userManager.getUsersByOrg(org.getOrgID());
		for (int i = 0; i < users.length; i++) {
			Element u = e.addElement("user");
			u.addAttribute("code", users[i].getUserCode());
			for (int f = 0; f < USER_FIELDS.length; f++) {
				u.addAttribute(USER_FIELDS[f], (String) User.class.getMethod("get" + cap(USER_FIELDS[f]))
						.invoke(users[i]));
			}
			UserRole[] grants = roleManager.getUserRoles(users[i].getUserID());
			for (int g = 0; g < grants.length; g++) {
				Element gr = u.addElement("grant");
				gr.addAttribute("role", String.valueOf(grants[g].getRoleID()));
				gr.addAttribute("startDate", grants[g].getStartDate());
				gr.addAttribute("endDate", grants[g].getEndDate());
				gr.addAttribute("startTime", grants[g].getStartTime());
				gr.addAttribute("endTime", grants[g].getEndTime());
				gr.addAttribute("timeType", String.valueOf(grants[g].getTimeType()));
				gr.addAttribute("timeValue", String.valueOf(grants[g].getTimeValue()));
			}
		}
		Org[] children = orgManager.getNextChildOrgs(org.getOrgID());
		for (int i = 0; children != null && i < children.length; i++) {
			addOrg(e, children[i]);
		}
	}

	private static String cap(String field) {
		return Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}

	/**
	 * Imports the orgs of the file under the parent org (0 = top level), all in one transaction,
	 * and tells what it did.
	 */
	public String saveNode(InputStream in, final int parentOrgID) throws E5Exception {
		final Element root;
		try {
			root = new SAXReader().read(in).getRootElement();
		} catch (Exception e) {
			throw new E5Exception("Not an organization file: " + e.getMessage(), e);
		}
		if (!"organization".equals(root.getName())) {
			throw new E5Exception("Not an organization file: root element " + root.getName());
		}
		if (parentOrgID > 0 && orgManager.get(parentOrgID) == null) {
			throw new E5Exception("No such organization: " + parentOrgID);
		}
		final int[] counts = new int[3];
		final List<String> skipped = new ArrayList<String>();
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				Map<String, Role> roles = new HashMap<String, Role>();
				List<Object[]> users = new ArrayList<Object[]>();
				for (Iterator it = root.elementIterator("org"); it.hasNext();) {
					saveOrg(s, (Element) it.next(), parentOrgID, roles, users, counts);
				}
				for (int i = 0; i < users.size(); i++) {
					saveUser(s, (Element) users.get(i)[0], ((Integer) users.get(i)[1]).intValue(), roles,
							counts, skipped);
				}
				return null;
			}
		});
		String msg = "Imported " + counts[0] + " organizations, " + counts[1] + " roles and " + counts[2]
				+ " users.";
		if (!skipped.isEmpty()) {
			msg += " Users left out because their code exists already: " + skipped + ".";
		}
		return msg;
	}

	/**
	 * Saves the org and its roles, and its sub-orgs in turn; its users are kept aside in users,
	 * to be saved once every role of the file exists.
	 */
	private void saveOrg(Session s, Element e, int parentID, Map<String, Role> roles, List<Object[]> users,
			int[] counts) throws Exception {
		Org org = new Org();
		org.setOrgID((int) EUID.getID("OrgID"));
		org.setOrderID(org.getOrgID());
		org.setParentID(parentID);
		org.setName(e.attributeValue("name"));
		org.setCode(e.attributeValue("code"));
		org.setType(toInt(e.attributeValue("type")));
		s.save(org);
		counts[0]++;
		for (Iterator it = e.elementIterator("role"); it.hasNext();) {
			Element r = (Element) it.next();
			Role role = new Role();
			role.setRoleID((int) EUID.getID("RoleID"));
			role.setOrderID(role.getRoleID());
			role.setOrgID(org.getOrgID());
			role.setRoleName(r.attributeValue("name"));
			s.save(role);
			roles.put(r.attributeValue("id"), role);
			counts[1]++;
		}
		for (Iterator it = e.elementIterator("user"); it.hasNext();) {
			users.add(new Object[] { it.next(), Integer.valueOf(org.getOrgID()) });
		}
		for (Iterator it = e.elementIterator("org"); it.hasNext();) {
			saveOrg(s, (Element) it.next(), org.getOrgID(), roles, users, counts);
		}
	}

	/**
	 * Saves the user with its grants of roles of this file, unless its code is taken.
	 */
	private void saveUser(Session s, Element u, int orgID, Map<String, Role> roles, int[] counts,
			List<String> skipped) throws Exception {
		String code = u.attributeValue("code");
		if (!s.createQuery("from User where userCode = ?").setString(0, code).list().isEmpty()) {
			skipped.add(code);
			return;
		}
		User user = new User();
		user.setUserID((int) EUID.getID("UserID"));
		user.setOrderID(user.getUserID());
		user.setOrgID(orgID);
		user.setUserCode(code);
		for (int f = 0; f < USER_FIELDS.length; f++) {
			User.class.getMethod("set" + cap(USER_FIELDS[f]), String.class).invoke(user,
					u.attributeValue(USER_FIELDS[f]));
		}
		s.save(user);
		counts[2]++;
		for (Iterator it = u.elementIterator("grant"); it.hasNext();) {
			Element g = (Element) it.next();
			Role role = roles.get(g.attributeValue("role"));
			if (role == null) {
				continue;
			}
			UserRole grant = new UserRole();
			grant.setUserID(user.getUserID());
			grant.setRoleID(role.getRoleID());
			grant.setUserCode(code);
			grant.setRoleName(role.getRoleName());
			grant.setStartDate(g.attributeValue("startDate"));
			grant.setEndDate(g.attributeValue("endDate"));
			grant.setStartTime(g.attributeValue("startTime"));
			grant.setEndTime(g.attributeValue("endTime"));
			grant.setTimeType(toInt(g.attributeValue("timeType")));
			grant.setTimeValue(toInt(g.attributeValue("timeValue")));
			s.save(grant);
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
