/*
 * Checks default folders for users and orgs, and the mapping of an org tree onto folders, all
 * through console posts made as the admin. Before each test a new doc type and a doc library are
 * created from the library's generated DDL. The library's root folder, lib.getFolderID(), is the
 * parent of the folders the tests add with newFolder. Results are read from request attributes,
 * text replies, and the user, org and folder managers.
 */
package com.galvovex.e5.web.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.Folder;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.ConsoleTestBase;
import com.galvovex.e5.web.org.controller.DocTypeFolderBean;
import com.galvovex.e5.web.org.controller.TreeParamBean;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Default folders of users and orgs, the folder picker and the org tree mapped onto folders.
 */
public class FolderTest extends ConsoleTestBase {
	private FolderManager folders;
	private int typeID;
	private DocLib lib;

	/**
	 * After libs.create the lib holds both its DocLibID and its root FolderID, and newFolder and
	 * the assertions depend on these.
	 */
	@Before
	public void libWithAFolder() throws Exception {
		loginAdmin();
		folders = Context.getBean(FolderManager.class);
		typeID = Context.getBean(DocTypeManager.class).create(unique("type"), 0);
		lib = new DocLib();
		lib.setDocLibName(unique("lib"));
		lib.setDocTypeID(typeID);
		lib.setDsID(1);
		DocLibManager libs = Context.getBean(DocLibManager.class);
		libs.create(libs.generateDDL(lib), lib, true);
	}

	/**
	 * Adds a folder to this test's library and root, and returns the ID that folders.create gives
	 * back.
	 */
	private int newFolder(int parentID, String name) throws Exception {
		Folder folder = new Folder();
		folder.setFVName(name);
		folder.setParentID(parentID);
		folder.setDocLibID(lib.getDocLibID());
		folder.setDocTypeID(typeID);
		folder.setRootID(lib.getFolderID());
		return folders.create(folder, null, null, null);
	}

	@Test
	public void userDefaultFolderIsPickedFromTheTreeSetAndCleared() throws Exception {
		int sub = newFolder(lib.getFolderID(), "Inbox");
		User user = newUser();
		String userID = String.valueOf(user.getUserID());
		assertEquals("/e5org/folderDlg.jsp", post("/e5org/UserFolderTree.do", "invoke", "folderDlg", "UserID", userID,
				"DocTypeID", "" + typeID).getForwardedUrl());
		post("/e5org/UserFolderTree.do", "invoke", "folderRootNode", "UserID", userID, "DocTypeID", "" + typeID);
		TreeParamBean tree = (TreeParamBean) request.getAttribute("treeobj");
		// The tree carries the doc type as an extra URL parameter string for its child requests.
		assertEquals("&DocTypeID=" + typeID, tree.getAppParaMeter());
		String libs = postText("/e5org/UserFolderTree.do", "invoke", "folderLibNode", "DocTypeID", "" + typeID);
		// A library node's click passes the root folder ID first and the library ID second.
		assertTrue(libs, libs.contains("click=\"showFolder(" + lib.getFolderID() + "," + lib.getDocLibID() + ")\""));
		String subs = postText("/e5org/UserFolderTree.do", "invoke", "folderNode", "FolderID", "" + lib.getFolderID());
		assertTrue(subs, subs.contains("text=\"Inbox\""));

		String[] set = { "invoke", "setFolder", "UserID", userID, "DocTypeID", "" + typeID, "DocLibID",
				"" + lib.getDocLibID(), "FolderID", "" + sub };
		assertEquals("1", postText("/e5org/UserFolder.do", set));
		// Setting the same folder a second time is accepted with the same reply "1".
		assertEquals("1", postText("/e5org/UserFolder.do", set));
		post("/e5org/UserMgr.do", "invoke", "UserFormList", "UserID", "" + user.getUserID());
		// Only the row for this library shows a path, made of the library name, a middle dot and
		// the folder name. Rows for other libraries have no path.
		for (Object o : (List) ((Map) request.getAttribute("usermap")).get("userfolder")) {
			DocTypeFolderBean row = (DocTypeFolderBean) o;
			assertEquals(row.getDocLibID() == lib.getDocLibID() ? lib.getDocLibName() + "·Inbox" : null,
					row.getFolderNamePath());
		}

		// clearFolder reuses the very same parameters; only the invoke value changes.
		set[1] = "clearFolder";
		assertEquals("1", postText("/e5org/UserFolder.do", set));
		assertNull(Context.getBean(UserManager.class).getUserFolder(user.getUserID(), lib.getDocLibID()));
	}

	@Test
	public void orgDefaultFolderIsSetPerDocTypeAndCleared() throws Exception {
		int sub = newFolder(lib.getFolderID(), "Archive");
		Org org = new Org();
		org.setName(unique("org"));
		OrgManager orgs = Context.getBean(OrgManager.class);
		orgs.create(org);
		String[] set = { "invoke", "setFolder", "OrgID", "" + org.getOrgID(), "DocTypeID", "" + typeID, "DocLibID",
				"" + lib.getDocLibID(), "FolderID", "" + sub };
		assertEquals("1", postText("/e5org/DefaultFolderSet.do", set));
		assertEquals("/e5org/defaultFolders.jsp", post("/e5org/DefaultFolder.do", "OrgID", "" + org.getOrgID())
				.getForwardedUrl());
		// Rows for other doc types are skipped, because the list covers every doc type.
		for (Object o : (List) request.getAttribute("dfList")) {
			DocTypeFolderBean row = (DocTypeFolderBean) o;
			if (row.getDocTypeID() == typeID) {
				assertEquals("Archive", row.getFolderName());
			}
		}
		// After the clear, the org has no default folder for this doc type.
		set[1] = "clearFolder";
		assertEquals("1", postText("/e5org/DefaultFolderSet.do", set));
		assertNull(orgs.getDefaultFolder(org.getOrgID(), typeID));
	}

	@Test
	public void orgTreeIsMappedOntoFoldersUnderItsOwnFolders() throws Exception {
		OrgManager orgs = Context.getBean(OrgManager.class);
		Org top = new Org();
		top.setName(unique("Head"));
		orgs.create(top);
		Org sub = new Org();
		sub.setName("Shared");
		sub.setParentID(top.getOrgID());
		orgs.create(sub);
		// a folder beside the one the top org gets, named like the sub-org
		newFolder(lib.getFolderID(), "Shared");

		// The mapping starts at the library's root folder, and OrgInclude=on brings the sub-org
		// along.
		String[] map = { "OrgID", "" + top.getOrgID(), "fvID", "" + lib.getFolderID(), "OrgInclude", "on" };
		for (int run = 0; run < 2; run++) { // the second run reuses the folders of the first
			assertEquals("/e5org/orgFolderDone.jsp", post("/e5org/OrgFolder.do", map).getForwardedUrl());
			FolderView[] level1 = folders.getSubFVs(lib.getFolderID());
			// Two folders sit at the root: the pre-made Shared and the top org's folder. The
			// sub-org's folder goes under the org's own folder, not onto the same-named one.
			assertEquals(2, level1.length);
			// The order of the two root folders isn't fixed, so the org's folder is picked by
			// name.
			FolderView head = level1[0].getFVName().equals(top.getName()) ? level1[0] : level1[1];
			FolderView[] level2 = folders.getSubFVs(head.getFVID());
			// On the second run this is still one folder, so the earlier folders are reused rather
			// than copied.
			assertEquals(1, level2.length);
			assertEquals("Shared", level2[0].getFVName());
		}
	}
}
