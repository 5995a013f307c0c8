/*
 * Tests the console's data source pages and the named bindings to data sources, checking forwards
 * and redirects and reading results back from DSManager. Data source 1 is the program's own
 * database, at the jdbc.url system property, and new sources use in-memory H2 URLs. Deletion is
 * refused while a doc lib uses a source, and a binding to an unknown source is refused.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5DataSource;
import com.galvovex.e5.dom.DataSourceConfig;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.ErrorMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Data sources and the names bound to them, through the console's controllers.
 */
public class DataSourceTest extends ConsoleTestBase {

	@Before
	public void login() throws Exception {
		loginAdmin();
	}

	/**
	 * The last source DSManager lists, which the tests take to be the one just saved.
	 */
	private E5DataSource last() throws Exception {
		E5DataSource[] all = Context.getBean(DSManager.class).getAll();
		return all[all.length - 1];
	}

	@Test
	public void dataSourcesAreListedCreatedEditedAndDeleted() throws Exception {
		// The first listed source is the program's own.
		assertEquals("/e5sys/DataSourceList.jsp", post("/e5sys/DataSource.do").getForwardedUrl());
		E5DataSource own = ((E5DataSource[]) request.getAttribute("list"))[0];
		assertEquals(System.getProperty("jdbc.url"), own.getUrl());

		String name = unique("ds");
		// A successful save redirects to the list.
		assertEquals("/e5sys/DataSource.do", post("/e5sys/DataSourceEdit.do", "action", "save", "id", "0", "name",
				name, "dbType", "H2", "url", "jdbc:h2:mem:" + name, "user", "sa", "password", "secret").getRedirectedUrl());
		E5DataSource ds = last();
		assertEquals(name, ds.getName());

		post("/e5sys/DataSourceEdit.do", "action", "edit", "id", String.valueOf(ds.getDsID()));
		// The edit form carries the string asserted here, not the stored password; posting it back
		// unchanged keeps the stored password, as the check for "secret" below shows.
		assertEquals("3DES{AAAAA}==/", ((E5DataSource) request.getAttribute("item")).getPassword());
		// The form offers more than one database type under the attribute datTypes.
		assertTrue(((String[]) request.getAttribute("datTypes")).length > 1);
		String id = String.valueOf(ds.getDsID());
		post("/e5sys/DataSourceEdit.do", "action", "save", "id", id, "dsID", id, "name", name + "x",
				"dbType", "H2", "url", ds.getUrl(), "user", "sa", "password", "3DES{AAAAA}==/");
		ds = Context.getBean(DSManager.class).get(ds.getDsID());
		assertEquals(name + "x", ds.getName());
		assertEquals("secret", ds.getPassword());

		// an empty name goes back to the form with the error
		assertEquals("/e5sys/DataSourceEdit.jsp", post("/e5sys/DataSourceEdit.do", "action", "save", "id", "0",
				"name", "", "dbType", "H2", "url", "jdbc:h2:mem:x").getForwardedUrl());
		assertNotNull(request.getAttribute("errors"));

		// A source no doc lib uses is deleted without errors.
		post("/e5sys/DataSource.do", "action", "delete", "id", String.valueOf(ds.getDsID()));
		assertNull(request.getAttribute("errors"));
		assertNull(Context.getBean(DSManager.class).get(ds.getDsID()));
	}

	@Test
	public void aDataSourceInUseByADocLibIsKept() throws Exception {
		// A doc lib created on source 1 puts that source in use, so deleting it reports
		// errors.dataSource.delete.used and leaves it in place.
		String type = postText("/e5dom/DocType.do", "invoke", "createDocType", "docTypeName", unique("t"), "appID", "0");
		String ddl = postText("/e5dom/DocLib.do", "invoke", "genDocLibCreationDDL", "docTypeID", type, "dsID", "1");
		postText("/e5dom/DocLib.do", "invoke", "createDocLib", "DDL", ddl, "docTypeID", type, "dsID", "1",
				"docLibName", "lib");
		post("/e5sys/DataSource.do", "action", "delete", "id", "1");
		List errors = (List) request.getAttribute("errors");
		assertEquals("errors.dataSource.delete.used", ((ErrorMessage) errors.get(0)).getKey());
		assertNotNull(Context.getBean(DSManager.class).get(1));
	}

	@Test
	public void namesAreBoundToDataSourcesReboundAndUnbound() throws Exception {
		String name = unique("bind");
		// Saving a binding redirects to the binding list, whose first entry is then the new name.
		assertEquals("/e5sys/DataSourceBind.do", post("/e5sys/DataSourceBindEdit.do", "action", "save", "dsName",
				name, "dsID", "1").getRedirectedUrl());
		post("/e5sys/DataSourceBind.do");
		assertEquals(name, ((DataSourceConfig[]) request.getAttribute("list"))[0].getDsName());
		assertTrue(((E5DataSource[]) request.getAttribute("dsList")).length > 0);

		post("/e5sys/DataSourceEdit.do", "action", "save", "id", "0", "name", "other", "dbType", "H2", "url",
				"jdbc:h2:mem:other");
		String other = String.valueOf(last().getDsID());
		// Saving the same name with another dsID rebinds it instead of adding a second entry.
		post("/e5sys/DataSourceBindEdit.do", "action", "save", "dsName", name, "dsID", other);
		post("/e5sys/DataSourceBind.do");
		assertEquals(other, String.valueOf(((DataSourceConfig[]) request.getAttribute("list"))[0].getDsID()));
		// a binding to no data source is refused
		assertEquals("/e5sys/DataSourceBindEdit.jsp", post("/e5sys/DataSourceBindEdit.do", "action", "save",
				"dsName", unique("bind"), "dsID", "999").getForwardedUrl());

		// Delete is keyed by the bound name, answers the text ok and leaves the list empty.
		assertEquals("ok", postText("/e5sys/DataSourceBind.do", "action", "delete", "id", name));
		post("/e5sys/DataSourceBind.do");
		assertEquals(0, ((DataSourceConfig[]) request.getAttribute("list")).length);
	}
}
