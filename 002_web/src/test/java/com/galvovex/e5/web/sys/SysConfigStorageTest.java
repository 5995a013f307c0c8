/*
 * Exercises system configuration items, the URL check and storage devices through console posts.
 * items lists one app's items and picks the array for one project from the "sysconfiglist" map;
 * the result is null when that project has no items. The URL check test runs a local JDK
 * HttpServer on a free port and stops it afterwards. The storage tests add, change, view and
 * delete a device by a unique name, and read results from request attributes after each post.
 */
package com.galvovex.e5.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.sys.StorageDevice;
import com.galvovex.e5.sys.SysConfig;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.ErrorMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * System configuration items and storage devices.
 */
public class SysConfigStorageTest extends ConsoleTestBase {

	private SysConfig[] items(int appID, String project) throws Exception {
		post("/e5sys/SysConfig.do", "invoke", "sysConfigList", "appID", String.valueOf(appID));
		// Returns null when the project has no items, which the delete check relies on.
		return (SysConfig[]) ((Map) request.getAttribute("sysconfiglist")).get(project);
	}

	@Test
	public void addEditAndDeleteAConfigurationItem() throws Exception {
		loginAdmin();
		assertEquals("/e5sys/SysConfigIndex.jsp", post("/e5sys/SysConfig.do").getForwardedUrl());
		// sysConfigID 0 marks a new item. The reply is expected to contain the script call
		// parent.refreshPage().
		assertTrue(postText("/e5sys/SysConfig.do", "invoke", "addConfigItem", "sysConfigID", "0", "appID", "7",
				"project", "mail", "item", "host", "value", "smtp.local", "itemType", "0").contains("parent.refreshPage()"));
		// Taking the first entry assumes "mail" under app 7 holds only this item, which the null
		// check after the delete also expects.
		SysConfig item = items(7, "mail")[0];
		assertEquals("smtp.local", item.getValue());

		String id = String.valueOf(item.getSysConfigID());
		post("/e5sys/SysConfig.do", "invoke", "configItemForm", "sysConfigID", id);
		assertEquals("host", ((SysConfig) request.getAttribute("sysconfig")).getItem());
		postText("/e5sys/SysConfig.do", "invoke", "updateConfigItem", "sysConfigID", id, "appID", "7", "project",
				"mail", "item", "host", "value", "smtp.other", "itemType", "0");
		assertEquals("smtp.other", items(7, "mail")[0].getValue());

		// A successful delete answers "1".
		assertEquals("1", postText("/e5sys/SysConfig.do", "invoke", "delConfigItem", "sysConfigID", id));
		assertNull(items(7, "mail"));
	}

	@Test
	public void urlCheckTellsTheAddressAnswersWithoutItsBodyOrTheFailure() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				byte[] body = "pong".getBytes("UTF-8");
				// Only /ok answers 200; any other path answers 404. Both send the same four-byte
				// body with its length declared.
				x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
				x.getResponseBody().write(body);
				x.close();
			}
		});
		server.start();
		try {
			loginAdmin();
			String base = "http://localhost:" + server.getAddress().getPort();
			post("/e5sys/SysConfig.do", "invoke", "urlValidate", "value", base + "/ok");
			// An address that answers 200 leaves an empty string.
			assertEquals("", request.getAttribute("urlValidate"));
			post("/e5sys/SysConfig.do", "invoke", "urlValidate", "value", base + "/missing");
			// A 404 leaves a message starting with urlValidateError:HTTP 404.
			assertTrue(((String) request.getAttribute("urlValidate")).startsWith("urlValidateError:HTTP 404"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails; 0 means no wait.
			server.stop(0);
		}
	}

	private StorageDevice[] devices() {
		// Reads the device list left by the most recent StorageDevice.do post.
		return (StorageDevice[]) request.getAttribute("storagelist");
	}

	@Test
	public void addEditAndDeleteAStorageDevice() throws Exception {
		loginAdmin();
		String name = unique("disk");
		post("/e5sys/StorageDeviceForm.do", "invoke", "add", "deviceName", name, "deviceType", "1");
		assertEquals("/e5sys/StorageList.jsp", post("/e5sys/StorageDevice.do").getForwardedUrl());
		assertTrue(devices().length > 0);
		// existStorage answers "true" or "false" as text.
		assertEquals("true", postText("/e5sys/StorageDeviceCheck.do", "invoke", "existStorage", "deviceName", name));

		// Update finds the device by name and changes its type from 1 to 2, which storageView then
		// shows.
		post("/e5sys/StorageDeviceForm.do", "invoke", "update", "deviceName", name, "deviceType", "2");
		post("/e5sys/StorageDevice.do", "invoke", "storageView", "deviceName", name);
		assertEquals(2, ((StorageDevice) request.getAttribute("storagedevice")).getDeviceType());

		post("/e5sys/StorageDeviceForm.do", "invoke", "delStorage", "deviceName", name);
		assertEquals("false", postText("/e5sys/StorageDeviceCheck.do", "invoke", "existStorage", "deviceName", name));
	}

	@Test
	public void aSecondDeviceOfTheSameNameIsRefused() throws Exception {
		loginAdmin();
		String name = unique("disk");
		post("/e5sys/StorageDeviceForm.do", "invoke", "add", "deviceName", name, "deviceType", "1");
		// A second add with an existing name forwards to the error page with the sameName key.
		assertEquals("/e5sys/Error.jsp", post("/e5sys/StorageDeviceForm.do", "invoke", "add", "deviceName", name,
				"deviceType", "3").getForwardedUrl());
		assertEquals("storage.storageForm.sameName", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0))
				.getKey());
		post("/e5sys/StorageDevice.do", "invoke", "storageView", "deviceName", name);
		// The refused add leaves the first device unchanged, still type 1 rather than 3.
		assertEquals(1, ((StorageDevice) request.getAttribute("storagedevice")).getDeviceType());
	}
}
