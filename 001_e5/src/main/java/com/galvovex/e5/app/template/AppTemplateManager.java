/*
 * Moves an application between the database and an XML template. load reads the file with
 * SAXReader and writes the root attributes to the App row through AppManager. install then adds
 * the missing doc types and fields through DocTypeManager and replaces the pages and permission
 * pages through their managers. unload checks every doc type for doc libs and relation tables
 * before deleting anything, removes flows, procs, operations, filters and rules through their
 * managers, and then deletes the remaining rows in one transaction. exportTemplate walks the same
 * data the other way and writes it out as pretty-printed XML.
 */
package com.galvovex.e5.app.template;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.app.AppPermission;
import com.galvovex.e5.app.AppPermissionManager;
import com.galvovex.e5.app.AppWebAddress;
import com.galvovex.e5.app.AppWebAddressManager;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FieldType;
import com.galvovex.e5.dom.Filter;
import com.galvovex.e5.dom.FilterManager;
import com.galvovex.e5.dom.Rule;
import com.galvovex.e5.dom.RuleManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.flow.ProcUnflow;
import com.galvovex.e5.rel.service.RelTableManager;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.hibernate.Session;

/**
 * Installs, exports and uninstalls applications. A template describes one application:
 * 
 * <pre>
 * &lt;application name="Archive" version="1.0" absVersion="100" provider="..." initInfo="..."&gt;
 *   &lt;docType name="Letter" descInfo="..."&gt;
 *     &lt;sysField code="SYS_TOPIC"/&gt;
 *     &lt;field code="SENDER" name="Sender" dataType="VARCHAR" length="64" scale="0" defaultValue="..."
 *         editType="0" nullable="1" readonly="0" options="..." url="..." status="P"/&gt;
 *   &lt;/docType&gt;
 *   &lt;page name="Letters" url="e5dom/DocTypeMain.jsp"/&gt;
 *   &lt;permission resourceType="LETTER" name="Letter rights" url="app/LetterRights.do"/&gt;
 * &lt;/application&gt;
 * </pre>
 * 
 * A sysField is a system field the doc type has besides those every doc type has; a field is one
 * of its own, which brings the companion fields of its edit type. A page's url is relative to the
 * site root. A permission is a permission page of the application: the role permission pages show
 * it as a tab, and the class authorization grants it as "&lt;appID&gt;_&lt;resourceType&gt;".
 * Attributes left out are unset.
 */
public class AppTemplateManager extends BaseDAO {

	/**
	 * Installs the template as a new application (appID 0), or over the application: its name
	 * and version become the template's, it gains the doc types and fields it lacks, and its pages
	 * and permission pages become the template's.
	 */
	public void load(int appID, String path) throws E5Exception {
		// Checked before parsing, so a missing path or a directory gives this message rather than
		// a parser error.
		if (path == null || !new File(path).isFile()) {
			throw new E5Exception("No template file " + path);
		}
		Element root;
		try {
			// Only the root element is kept; its child elements drive install.
			root = new SAXReader().read(new File(path)).getRootElement();
		} catch (DocumentException e) {
			throw new E5Exception("The template is not well-formed XML: " + e.getMessage(), e);
		}
		if (!"application".equals(root.getName())) {
			throw new E5Exception("The file is no application template");
		}
		AppManager appManager = Context.getBean(AppManager.class);
		// appID 0 always means a new App; any other ID must name a stored application, or the null
		// check below throws.
		App app = appID == 0 ? new App() : appManager.get(appID);
		if (app == null) {
			throw new E5Exception("No application " + appID);
		}
		// A missing attribute gives null, so an update clears that value on the stored
		// application.
		app.setName(root.attributeValue("name"));
		app.setVersion(root.attributeValue("version"));
		app.setAbsVersion(root.attributeValue("absVersion"));
		app.setProvider(root.attributeValue("provider"));
		app.setInitInfo(root.attributeValue("initInfo"));
		// An existing application is updated before install, and no name-and-version duplicate
		// check is made for it; an install error is rethrown as it is.
		if (appID != 0) {
			appManager.update(app);
			install(appID, root);
			return;
		}
		// Checked before create, so a duplicate name and version never gets a new ID or row.
		if (appManager.exist(app)) {
			throw new E5Exception("The application " + app.getName() + " " + app.getVersion() + " is installed already");
		}
		appManager.create(app);
		// create has set the new ID on app; if install fails, unload deletes what was stored, the
		// App row included, before the error goes on.
		try {
			install(app.getAppID(), root);
		} catch (E5Exception e) {
			unload(app.getAppID());
			throw e;
		}
	}

	/**
	 * Matches by doc type name and field code, so running it again over the same application only
	 * adds what is missing; existing doc types and fields keep their stored values.
	 */
	private void install(int appID, Element root) throws E5Exception {
		DocTypeManager typeManager = Context.getBean(DocTypeManager.class);
		DocType[] old = typeManager.getTypes(appID);
		for (Iterator it = root.elements("docType").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			DocType type = null;
			// No break: if two stored doc types share the name, the last one in getTypes order is
			// used.
			for (int i = 0; i < old.length; i++) {
				if (old[i].getDocTypeName().equals(e.attributeValue("name"))) {
					type = old[i];
				}
			}
			// sysField elements are read only for a new doc type; for one already stored they are
			// ignored.
			if (type == null) {
				type = new DocType();
				type.setDocTypeName(e.attributeValue("name"));
				type.setDescInfo(e.attributeValue("descInfo"));
				type.setAppID(appID);
				List sys = e.elements("sysField");
				String[] codes = new String[sys.size()];
				for (int i = 0; i < codes.length; i++) {
					codes[i] = ((Element) sys.get(i)).attributeValue("code");
				}
				// The field loop below reads type.getDocTypeID() after this call, so it depends on
				// createCustom having set the ID.
				typeManager.createCustom(type, codes);
			}
			for (Iterator f = e.elements("field").iterator(); f.hasNext();) {
				Element fe = (Element) f.next();
				// A field whose code the doc type already has is skipped, whatever its other
				// attributes say.
				if (typeManager.getField(type.getDocTypeID(), fe.attributeValue("code")) == null) {
					DocTypeField field = new DocTypeField();
					field.setDocTypeID(type.getDocTypeID());
					// 3 is the attribute value that exportTemplate writes out as a field element;
					// 2 is written as a sysField.
					field.setAttribute(3);
					field.setColumnCode(fe.attributeValue("code"));
					field.setColumnName(fe.attributeValue("name"));
					field.setDataType(fe.attributeValue("dataType"));
					field.setDataLength(number(fe, "length"));
					field.setScale(number(fe, "scale"));
					field.setDefaultValue(fe.attributeValue("defaultValue"));
					field.setEditType(number(fe, "editType"));
					field.setIsNull(number(fe, "nullable"));
					field.setReadonly(number(fe, "readonly"));
					field.setOptions(fe.attributeValue("options"));
					field.setUrl(fe.attributeValue("url"));
					// Only status has a default (P); the other text attributes stay null when left
					// out.
					field.setStatus(fe.attributeValue("status", "P"));
					typeManager.createExt(field);
				}
			}
		}
		// Pages and permission pages are replaced, not merged: a template without them removes the
		// stored ones.
		List pages = root.elements("page");
		AppWebAddress[] webs = new AppWebAddress[pages.size()];
		for (int i = 0; i < webs.length; i++) {
			webs[i] = new AppWebAddress();
			webs[i].setWebName(((Element) pages.get(i)).attributeValue("name"));
			webs[i].setWebURL(((Element) pages.get(i)).attributeValue("url"));
		}
		Context.getBean(AppWebAddressManager.class).set(appID, webs);
		List permissions = root.elements("permission");
		AppPermission[] perms = new AppPermission[permissions.size()];
		for (int i = 0; i < perms.length; i++) {
			Element e = (Element) permissions.get(i);
			perms[i] = new AppPermission();
			perms[i].setResourceType(e.attributeValue("resourceType"));
			perms[i].setName(e.attributeValue("name"));
			perms[i].setUrl(e.attributeValue("url"));
		}
		Context.getBean(AppPermissionManager.class).set(appID, perms);
	}

	/**
	 * Reads an integer attribute, taking 0 when it is absent and trimming spaces. For example,
	 * length=" 64 " gives 64, a missing scale gives 0, and length="64a" throws an E5Exception
	 * naming the attribute and the field code.
	 */
	private static int number(Element e, String name) throws E5Exception {
		String value = e.attributeValue(name, "0");
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			throw new E5Exception("The " + name + " of field " + e.attributeValue("code") + " is no number: " + value);
		}
	}

	/**
	 * Uninstalls the application: its doc types with their fields, flows, procs, operations,
	 * filters and rules, and its pages and permission pages. Refused while a doc type has doc libs
	 * or relation tables.
	 */
	public void unload(final int appID) throws E5Exception {
		// Checked first, so an unknown ID deletes nothing.
		if (Context.getBean(AppManager.class).get(appID) == null) {
			throw new E5Exception("No application " + appID);
		}
		DocType[] types = Context.getBean(DocTypeManager.class).getTypes(appID);
		// Every doc type is checked before any deletion, so a refusal leaves the application as it
		// was.
		for (int i = 0; i < types.length; i++) {
			if (Context.getBean(DocLibManager.class).getByTypeID(types[i].getDocTypeID()).length > 0
					|| Context.getBean(RelTableManager.class).getRelTables(types[i].getDocTypeID()).length > 0) {
				throw new E5Exception("The doc type " + types[i].getDocTypeName()
						+ " has doc libs or relation tables: delete them first");
			}
		}
		// These deletions go through their own managers before the transaction below and outside
		// it; if one fails part way, those already done stay deleted.
		FlowManager flowManager = Context.getBean(FlowManager.class);
		ProcManager procManager = Context.getBean(ProcManager.class);
		for (int i = 0; i < types.length; i++) {
			int id = types[i].getDocTypeID();
			Flow[] flows = flowManager.getFlows(id);
			for (int j = 0; j < flows.length; j++) {
				flowManager.deleteFlow(flows[j].getID());
			}
			ProcUnflow[] procs = procManager.getUnflows(id);
			for (int j = 0; j < procs.length; j++) {
				procManager.deleteUnflow(procs[j].getProcID());
			}
			Operation[] ops = procManager.getOperations(id);
			for (int j = 0; j < ops.length; j++) {
				procManager.deleteOperation(ops[j].getID());
			}
			Filter[] filters = Context.getBean(FilterManager.class).getByTypeID(id);
			for (int j = 0; j < filters.length; j++) {
				Context.getBean(FilterManager.class).delete(filters[j].getFilterID());
			}
			Rule[] rules = Context.getBean(RuleManager.class).getByDoctypeID(id);
			for (int j = 0; j < rules.length; j++) {
				Context.getBean(RuleManager.class).delete(rules[j].getRuleID());
			}
		}
		// Fields go first because their delete finds them through their doc types' appID, which is
		// gone once the doc types are deleted; the App row goes last.
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { Integer.valueOf(appID) };
				bind(s.createQuery("delete from DocTypeField where docTypeID in (select t.docTypeID from DocType t where t.appID = ?)"),
						id).executeUpdate();
				bind(s.createQuery("delete from DocType where appID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from AppWebAddress where appID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from AppPermission where appID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from App where appID = ?"), id).executeUpdate();
				return null;
			}
		});
	}

	/**
	 * The application's template, in GBK.
	 */
	public String exportTemplate(int appID) throws E5Exception {
		App app = Context.getBean(AppManager.class).get(appID);
		if (app == null) {
			throw new E5Exception("No application " + appID);
		}
		Document doc = DocumentHelper.createDocument();
		// dom4j adds no attribute for a null value, so unset values come out left out, and load
		// reads them back as null.
		Element root = doc.addElement("application").addAttribute("name", app.getName())
				.addAttribute("version", app.getVersion()).addAttribute("absVersion", app.getAbsVersion())
				.addAttribute("provider", app.getProvider()).addAttribute("initInfo", app.getInitInfo());
		DocTypeManager typeManager = Context.getBean(DocTypeManager.class);
		DocType[] types = typeManager.getTypes(appID);
		for (int i = 0; i < types.length; i++) {
			Element e = root.addElement("docType").addAttribute("name", types[i].getDocTypeName())
					.addAttribute("descInfo", types[i].getDescInfo());
			DocTypeField[] fields = typeManager.getFields(types[i].getDocTypeID());
			// Collects the companion column codes of each field's edit type, each being the field
			// code followed by an extension suffix. For example, code SENDER with suffixes {a, b,
			// c} gives SENDERb and SENDERc.
			Set<String> companions = new HashSet<String>();
			for (int j = 0; j < fields.length; j++) {
				FieldType type = FieldType.get(fields[j].getEditType());
				String[] ext = type == null ? null : type.getExtFields();
				// Index 0 is skipped, and an edit type that FieldType.get doesn't know adds no
				// companions.
				for (int k = 1; ext != null && k < ext.length; k++) {
					companions.add(fields[j].getColumnCode() + ext[k]);
				}
			}
			for (int j = 0; j < fields.length; j++) {
				DocTypeField f = fields[j];
				// Companion codes are left out so that a later load, where a field brings its
				// companions, doesn't list them twice; fields with other attribute values are not
				// exported.
				if (f.getAttribute() == 2) {
					e.addElement("sysField").addAttribute("code", f.getColumnCode());
				} else if (f.getAttribute() == 3 && !companions.contains(f.getColumnCode())) {
					e.addElement("field").addAttribute("code", f.getColumnCode()).addAttribute("name", f.getColumnName())
							.addAttribute("dataType", f.getDataType())
							.addAttribute("length", String.valueOf(f.getDataLength()))
							.addAttribute("scale", String.valueOf(f.getScale()))
							.addAttribute("defaultValue", f.getDefaultValue())
							.addAttribute("editType", String.valueOf(f.getEditType()))
							.addAttribute("nullable", String.valueOf(f.getIsNull()))
							.addAttribute("readonly", String.valueOf(f.getReadonly()))
							.addAttribute("options", f.getOptions()).addAttribute("url", f.getUrl())
							.addAttribute("status", f.getStatus());
				}
			}
		}
		AppWebAddress[] pages = Context.getBean(AppWebAddressManager.class).get(appID);
		for (int i = 0; i < pages.length; i++) {
			root.addElement("page").addAttribute("name", pages[i].getWebName()).addAttribute("url",
					pages[i].getWebURL());
		}
		AppPermission[] perms = Context.getBean(AppPermissionManager.class).get(appID);
		for (int i = 0; i < perms.length; i++) {
			root.addElement("permission").addAttribute("resourceType", perms[i].getResourceType())
					.addAttribute("name", perms[i].getName()).addAttribute("url", perms[i].getUrl());
		}
		// The encoding is only named in the XML declaration; the result is a Java String, so
		// turning it into GBK bytes is up to the caller.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("GBK");
		StringWriter out = new StringWriter();
		try {
			new XMLWriter(out, format).write(doc);
		} catch (IOException e) {
			throw new E5Exception(e.getMessage(), e);
		}
		return out.toString();
	}
}
