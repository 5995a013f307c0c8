/*
 * Drives the application console through ApplicationSystem.do as the super administrator. It
 * covers listing applications and templates, uploading template XML, installing a listed template
 * over an application, exporting, uninstalling, deleting templates, running database upgrades and
 * building the console menu. Each test starts in the new session made by the base class and logs
 * in there. Template files go to the folder named by the appTemplateDir bean and are deleted in
 * finally blocks, because the listing test expects that folder to hold exactly one file. Error
 * checks read the key of the first ErrorMessage the last request left in its errors attribute.
 */
package com.galvovex.e5.web.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.app.AppPermission;
import com.galvovex.e5.app.AppPermissionManager;
import com.galvovex.e5.app.AppWebAddress;
import com.galvovex.e5.app.AppWebAddressManager;
import com.galvovex.e5.app.upgrade.DBVersion;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.ErrorMessage;
import com.galvovex.e5.web.app.controller.XmlFileBean;
import com.galvovex.e5.web.classauthorization.CurModulePermInfos;
import com.galvovex.e5.web.classauthorization.ModulePermInfos;
import com.galvovex.e5.web.sys.AppPages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The application jobs through ApplicationSystem.do and the console menu.
 */
public class ApplicationSystemTest extends ConsoleTestBase {
	private static final String URL = "/e5app/ApplicationSystem.do";
	private AppManager apps;
	private DocTypeManager types;
	private AppWebAddressManager pages;
	private File folder;

	@Before
	public void login() throws Exception {
		loginAdmin();
		apps = Context.getBean(AppManager.class);
		types = Context.getBean(DocTypeManager.class);
		pages = Context.getBean(AppWebAddressManager.class);
		folder = new File((String) Context.getBean("appTemplateDir"));
	}

	/**
	 * Name and version are pasted in unescaped, and the provider is always "P", which the install
	 * test checks.
	 */
	private static String template(String name, String version, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><application name=\"" + name + "\" version=\"" + version
				+ "\" provider=\"P\">" + body + "</application>";
	}

	/**
	 * Builds the multipart body by hand. The Content-Type declares boundary "----e5", and each
	 * delimiter line adds the leading "--", giving "------e5". The closing line also ends in "--".
	 * The invoke choice travels as an ordinary request parameter, not as a part.
	 */
	private MockHttpServletResponse upload(String file, byte[] content) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("------e5\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file
				+ "\"\r\nContent-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write("\r\n------e5--\r\n".getBytes("UTF-8"));
		MockHttpServletRequest r = new MockHttpServletRequest(servletContext, "POST", URL);
		r.addParameter("invoke", "uploadtemplate");
		r.setContentType("multipart/form-data; boundary=----e5");
		r.setContent(body.toByteArray());
		return send(r);
	}

	private MockHttpServletResponse upload(String file, String xml) throws Exception {
		return upload(file, xml.getBytes("UTF-8"));
	}

	/**
	 * Throws when the last request set no errors list, so call it only after a request expected to
	 * fail.
	 */
	private String error() {
		return ((ErrorMessage) ((List) request.getAttribute("errors")).get(0)).getKey();
	}

	/**
	 * Linear search over every application. It returns null when none has the name, which is how
	 * the tests prove an uninstall or a rolled-back install.
	 */
	private App app(String name) throws Exception {
		App[] all = apps.get();
		for (int i = 0; i < all.length; i++) {
			if (name.equals(all[i].getName())) {
				return all[i];
			}
		}
		return null;
	}

	/**
	 * Gives a fingerprint of the type's fields as "CODE:TYPE," pairs in getFields order. The
	 * export test uses it to compare fields before and after a reinstall.
	 */
	private String codes(DocType type) throws Exception {
		DocTypeField[] fields = types.getFields(type.getDocTypeID());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			s.append(fields[i].getColumnCode()).append(':').append(fields[i].getDataType()).append(',');
		}
		return s.toString();
	}

	@Test
	public void applicationPageListsApplicationsAndATemplate() throws Exception {
		App app = new App();
		app.setName(unique("app"));
		apps.create(app);
		// An empty file is enough to show up in the listing. It is the only file the folder should
		// hold during this test.
		File file = new File(folder, unique("t") + ".xml");
		new FileOutputStream(file).close();
		try {
			assertEquals("/e5app/AppSystem.jsp", post(URL).getForwardedUrl());
			Map map = (Map) request.getAttribute("appmap");
			// The newly created application is expected last in applist, at index count minus one.
			assertEquals(app.getName(), ((App[]) map.get("applist"))[apps.get().length - 1].getName());
			List files = (List) map.get("filelist");
			assertEquals(1, files.size());
			assertTrue(((XmlFileBean) files.get(0)).getFileName().endsWith(".xml"));
			assertEquals("/e5app/TemplateForm.jsp", post(URL, "invoke", "uploadtemplateform").getForwardedUrl());
		} finally {
			file.delete();
		}
	}

	@Test
	public void uploadedTemplateIsInstalledAsANewApplication() throws Exception {
		String name = unique("app");
		// One doc type with a system field and an AUTHOR field of editType 29, one page, and two
		// permissions in IN, OUT order.
		String xml = template(name, "1", "<docType name=\"Letter\"><sysField code=\"SYS_TOPIC\"/>"
				+ "<field code=\"AUTHOR\" name=\"Author\" dataType=\"VARCHAR\" length=\"32\" editType=\"29\"/>"
				+ "</docType><page name=\"Letters\" url=\"e5dom/DocTypeMain.jsp\"/>"
				+ "<permission resourceType=\"IN\" name=\"Incoming\" url=\"in.do\"/>"
				+ "<permission resourceType=\"OUT\" name=\"Outgoing\" url=\"out.do\"/>");
		try {
			assertEquals("/e5app/AppSystem.jsp", upload(name + ".xml", xml).getForwardedUrl());
			App app = app(name);
			assertEquals("P", app.getProvider());
			DocType type = types.getTypes(app.getAppID())[0];
			assertEquals("Letter", type.getDocTypeName());
			assertNotNull(types.getField(type.getDocTypeID(), "SYS_TOPIC"));
			// AUTHORID is not in the template. Installing the AUTHOR field with editType 29 adds
			// it.
			assertNotNull(types.getField(type.getDocTypeID(), "AUTHORID"));
			assertEquals("e5dom/DocTypeMain.jsp", pages.get(app.getAppID())[0].getWebURL());

			// its permission pages are tabs of a role's permission pages and part 6 of the class authorization
			int roleID = grantNewRole(newUser(), "2000-1-1", "2099-12-31");
			// The new role's permission tabs end with this application's permissions in template
			// order, so IN is second to last and OUT is last.
			post("/e5permission/Tab.do", "RoleID", "" + roleID);
			AppPermission[] tabs = (AppPermission[]) request.getAttribute("appPages");
			assertEquals("Outgoing", tabs[tabs.length - 1].getName());
			assertEquals("in.do", tabs[tabs.length - 2].getUrl());
			post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
			ModulePermInfos part6 = (ModulePermInfos) session.getAttribute("adminPermModule");
			assertEquals(app.getName(), ((App) part6.getApps().get(part6.getCount() - 1)).getName());
			// getAppPermCount runs parallel to getApps, giving two permissions for the newest
			// application.
			assertEquals(2, part6.getAppPermCount()[part6.getCount() - 1]);
			// The checkbox for one application permission is named appID_resourceType.
			String granted = app.getAppID() + "_OUT";
			post("/e5auth/PartSubmit.do", "Type", "6", granted, "on");
			post("/e5auth/PartSubmit.do", "Type", "8");
			// Reloading in a fresh session and login shows the part 6 choice was stored after the
			// Type 8 submit, not merely kept in the old session.
			newSession();
			loginAdmin();
			post("/e5auth/AuthInit.do", "RoleID", "" + roleID);
			post("/e5auth/PartInit.do", "Type", "6");
			List have = ((CurModulePermInfos) request.getAttribute("moduleperm")).getHaveModules();
			// Only the checked OUT permission is held; IN, left unchecked, is not.
			assertTrue(have.contains(granted) && !have.contains(app.getAppID() + "_IN"));
		} finally {
			new File(folder, name + ".xml").delete();
		}
	}

	@Test
	public void uploadedNameIsCutAfterItsLastSeparatorOfEitherKind() throws Exception {
		String name = unique("app");
		try {
			// The file name mixes a backslash and a slash. Cutting after the last separator of
			// either kind leaves just name.xml as the stored template.
			assertEquals("/e5app/AppSystem.jsp", upload("C:\\My templates/" + name + ".xml", template(name, "1", ""))
					.getForwardedUrl());
			assertTrue(new File(folder, name + ".xml").exists());
			assertNotNull(app(name));
		} finally {
			new File(folder, name + ".xml").delete();
		}
	}

	@Test
	public void installsThatFailLeaveNoApplication() throws Exception {
		String name = unique("app");
		String bad = unique("app");
		String xml = template(name, "1", "");
		try {
			upload(name + ".xml", xml);
			// The first upload installed the application, so installing a template with the same
			// name again fails with app.uploadApp.
			assertEquals("/e5app/Error.jsp", upload(name + ".xml", xml).getForwardedUrl());
			assertEquals("app.uploadApp", error());
			// Well-formed XML whose root is not an application is also refused with app.uploadApp.
			upload(name + "b.xml", "<categories/>");
			assertEquals("app.uploadApp", error());
			// A name not ending in .xml is refused with a different key, and no file is written
			// for it.
			upload(name + ".txt", xml);
			assertEquals("app.uploadTempleFile", error());
			assertFalse(new File(folder, name + ".txt").exists());

			// a field that fails takes back the application and the doc type made before it
			upload(bad + ".xml", template(bad, "1", "<docType name=\"T\"><field code=\"A\" length=\"many\"/></docType>"));
			// The length "many" is no number, so the field fails after the application and doc
			// type were made.
			assertEquals("app.uploadApp", error());
			assertNull(app(bad));
		} finally {
			new File(folder, name + ".xml").delete();
			new File(folder, name + "b.xml").delete();
			new File(folder, bad + ".xml").delete();
		}
	}

	@Test
	public void listedTemplateIsInstalledOverAnApplication() throws Exception {
		String name = unique("app");
		File v2 = new File(folder, name + "-2.xml");
		try {
			upload(name + ".xml", template(name, "1", "<docType name=\"Letter\"><field code=\"A\" dataType=\"INTEGER\"/>"
					+ "</docType><page name=\"Old\" url=\"old.do\"/>"));
			int appID = app(name).getAppID();
			FileOutputStream out = new FileOutputStream(v2);
			out.write(template(name, "2", "<docType name=\"Letter\"><field code=\"A\" dataType=\"INTEGER\"/>"
					+ "<field code=\"B\" dataType=\"INTEGER\"/></docType><docType name=\"Memo\"/>"
					+ "<page name=\"New\" url=\"new.do\"/>").getBytes("UTF-8"));
			out.close();

			// The listed template is named by its full path, and AppID picks the application to
			// install over.
			assertEquals("/e5app/AppSystem.jsp", post(URL, "invoke", "upload", "Template", v2.getAbsolutePath(), "AppID",
					String.valueOf(appID)).getForwardedUrl());
			assertEquals("2", apps.get(appID).getVersion());
			DocType[] now = types.getTypes(appID);
			// Letter gains field B and Memo is added after it. Pages are replaced rather than
			// appended, so only New remains.
			assertEquals(2, now.length);
			assertNotNull(types.getField(now[0].getDocTypeID(), "B"));
			assertEquals("Memo", now[1].getDocTypeName());
			AppWebAddress[] webs = pages.get(appID);
			assertEquals(1, webs.length);
			assertEquals("New", webs[0].getWebName());
		} finally {
			new File(folder, name + ".xml").delete();
			v2.delete();
		}
	}

	@Test
	public void exportedApplicationUninstalledAndInstalledAgainComesBackTheSame() throws Exception {
		String name = unique("app");
		// createApp on the doc type controller answers the plain text "ok" on success.
		assertEquals("ok", postText("/e5dom/DocType.do", "invoke", "createApp", "name", name, "version", "1.0",
				"provider", "Q"));
		int appID = app(name).getAppID();
		post("/e5dom/DocType.do", "invoke", "createDocTypeCustom", "newDocTypeNameCustom", "Letter", "appIDCustom",
				String.valueOf(appID), "sysFields", "SYS_TOPIC");
		DocType type = types.getTypes(appID)[0];
		post("/e5dom/DocTypeField.do", "invoke", "createField", "isNew", "1", "docTypeID",
				String.valueOf(type.getDocTypeID()), "columnCode", "AUTHOR", "columnName", "Author", "dataType",
				"VARCHAR", "dataLength", "32", "editType", "29", "nullable", "on");
		AppWebAddress page = new AppWebAddress();
		page.setWebName("Letters");
		page.setWebURL("e5dom/DocTypeMain.jsp");
		pages.set(appID, new AppWebAddress[] { page });
		AppPermissionManager perms = Context.getBean(AppPermissionManager.class);
		AppPermission in = new AppPermission();
		in.setResourceType("IN");
		in.setName("Incoming");
		in.setUrl("in.do");
		AppPermission out = new AppPermission();
		out.setResourceType("OUT");
		out.setName("Outgoing");
		out.setUrl("out.do");
		perms.set(appID, new AppPermission[] { in, out });
		String fields = codes(type);

		MockHttpServletResponse export = post(URL, "invoke", "export", "AppID", String.valueOf(appID));
		// The export is sent as an attachment named E5SubSystem.xml with a text/xml content type.
		assertEquals("attachment;filename=E5SubSystem.xml", export.getHeader("Content-Disposition"));
		assertTrue(export.getContentType().startsWith("text/xml"));
		byte[] xml = export.getContentAsByteArray();
		// The export is read as GBK. It leaves AUTHORID out, so the reinstall recreates that field
		// from AUTHOR rather than duplicating it.
		assertFalse(new String(xml, "GBK").contains("AUTHORID"));
		assertTrue(new String(xml, "GBK").contains("<permission resourceType=\"OUT\" name=\"Outgoing\" url=\"out.do\"/>"));

		// The download invoke uninstalls the application. Its doc types, pages and permissions go
		// with it, and the page and permission lookups then return empty arrays.
		assertEquals("/e5app/AppSystem.jsp", post(URL, "invoke", "download", "AppID", String.valueOf(appID))
				.getForwardedUrl());
		assertNull(app(name));
		assertNull(types.get(type.getDocTypeID()));
		assertEquals(0, pages.get(appID).length);
		assertEquals(0, perms.get(appID).length);

		try {
			// Reinstalling the exported bytes brings back version, provider, fields, page and
			// permissions. The permissions keep their IN, OUT order.
			upload(name + ".xml", xml);
			App back = app(name);
			assertEquals("1.0", back.getVersion());
			assertEquals("Q", back.getProvider());
			DocType[] again = types.getTypes(back.getAppID());
			assertEquals(1, again.length);
			assertEquals("Letter", again[0].getDocTypeName());
			assertEquals(fields, codes(again[0]));
			assertEquals("e5dom/DocTypeMain.jsp", pages.get(back.getAppID())[0].getWebURL());
			assertEquals("IN", perms.get(back.getAppID())[0].getResourceType());
			assertEquals(2, perms.get(back.getAppID()).length);
		} finally {
			new File(folder, name + ".xml").delete();
		}
	}

	@Test
	public void uninstallWaitsForTheDocLibsAndTakesTheFlows() throws Exception {
		App app = new App();
		app.setName(unique("app"));
		apps.create(app);
		int typeID = types.create("Letter", app.getAppID());
		Flow flow = new Flow();
		flow.setName("F");
		Context.getBean(FlowManager.class).create(typeID, flow);
		// The creation DDL is generated for data source 1 and then run to make a doc lib of the
		// type.
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", String.valueOf(typeID),
				"dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", String.valueOf(typeID), "dsID",
				"1", "docLibName", unique("lib"), "keepDay", "30");
		DocLibManager libs = Context.getBean(DocLibManager.class);

		// Uninstalling is refused with app.downloadApp while a doc lib of the application's type
		// exists. The application and type both stay.
		assertEquals("/e5app/Error.jsp", post(URL, "invoke", "download", "AppID", String.valueOf(app.getAppID()))
				.getForwardedUrl());
		assertEquals("app.downloadApp", error());
		assertNotNull(apps.get(app.getAppID()));
		assertNotNull(types.get(typeID));

		// With the doc lib gone, the uninstall succeeds and removes the flows of the type too.
		libs.delete(libs.getByTypeID(typeID)[0].getDocLibID());
		post(URL, "invoke", "download", "AppID", String.valueOf(app.getAppID()));
		assertNull(apps.get(app.getAppID()));
		assertEquals(0, Context.getBean(FlowManager.class).getFlows(typeID).length);

		// Uninstalling an application that no longer exists reports the same app.downloadApp
		// error.
		post(URL, "invoke", "download", "AppID", String.valueOf(app.getAppID()));
		assertEquals("app.downloadApp", error());
	}

	@Test
	public void templateIsDeletedOnlyInsideTheTemplateFolder() throws Exception {
		File inside = new File(folder, unique("t") + ".xml");
		File outside = File.createTempFile("e5app", ".xml");
		new FileOutputStream(inside).close();
		try {
			// A path outside the template folder answers "0" and the file stays. A path inside
			// answers "1" and the file is deleted.
			assertEquals("0", postText(URL, "invoke", "deletetemplate", "Template", outside.getAbsolutePath()));
			assertTrue(outside.exists());
			assertEquals("1", postText(URL, "invoke", "deletetemplate", "Template", inside.getAbsolutePath()));
			assertFalse(inside.exists());
		} finally {
			outside.delete();
			inside.delete();
		}
	}

	@Test
	public void upgradeRunsTheScriptsNewerThanTheDatabase() throws Exception {
		Session s = apps.getSession();
		s.beginTransaction();
		DBVersion version = new DBVersion();
		version.setId(1);
		version.setVersion("1");
		// merge inserts or updates the version row with ID 1, so the database reports version "1"
		// whatever earlier tests left there.
		s.merge(version);
		s.getTransaction().commit();
		s.close();

		post(URL);
		// The page offers latestVersion "2" because the database is older. After the upgrade the
		// key is gone from the model.
		assertEquals("2", ((Map) request.getAttribute("appmap")).get("latestVersion"));
		assertEquals("/e5app/AppSystem.jsp", post(URL, "invoke", "upgrade").getForwardedUrl());
		assertFalse(((Map) request.getAttribute("appmap")).containsKey("latestVersion"));
		Connection c = Context.getBean(DSManager.class).getConnection(1);
		try {
			// The version 1 script's table is absent and the version 2 script's table is present.
			// This matches the test's rule that only scripts newer than the stored version run.
			assertFalse(c.getMetaData().getTables(null, null, "E5UPGRADEONE", null).next());
			assertTrue(c.getMetaData().getTables(null, null, "E5UPGRADETWO", null).next());
		} finally {
			c.close();
		}
	}

	@Test
	public void menuListsTheApplicationPagesTheUserMaySee() throws Exception {
		App app = new App();
		app.setName(unique("app"));
		app.setVersion("1");
		apps.create(app);
		AppWebAddress inbox = new AppWebAddress();
		inbox.setWebName("Inbox");
		inbox.setWebURL("inbox.do");
		AppWebAddress outbox = new AppWebAddress();
		outbox.setWebName("Outbox");
		outbox.setWebURL("outbox.do");
		pages.set(app.getAppID(), new AppWebAddress[] { inbox, outbox });

		post("/e5sys/SysMenu.do");
		// Menu groups are keyed by the application name followed by its version, here name plus
		// "1". The super administrator sees both pages.
		assertEquals(2, menuPages(app.getName() + "1").size());

		User user = newUser();
		int roleID = grantNewRole(user, "2000-1-1", "2099-12-31");
		makeAdminRole(roleID, user.getOrgID());
		AuthorizationManager auth = (AuthorizationManager) Context.getBean("authManager");
		AuthorizationImpl role = (AuthorizationImpl) auth.getRole(roleID);
		// Grants this role only the Outbox page of the application. The user's menu then lists
		// that page alone.
		role.setData(app.getAppID(), "Outbox", "", "");
		auth.save(role);
		newSession();
		loginAs(user, roleID);
		post("/e5sys/SysMenu.do");
		List mine = menuPages(app.getName() + "1");
		assertEquals(1, mine.size());
		assertEquals("Outbox", ((AppWebAddress) mine.get(0)).getWebName());
	}

	/**
	 * Returns null when the request has no appPages list or no group matches, so the caller's
	 * size() then throws.
	 */
	private List menuPages(String appName) {
		List list = (List) request.getAttribute("appPages");
		for (int i = 0; list != null && i < list.size(); i++) {
			if (((AppPages) list.get(i)).getAppName().equals(appName)) {
				return ((AppPages) list.get(i)).getPages();
			}
		}
		return null;
	}
}
