/*
 * Drives the category console controllers through mock requests and checks the stored categories
 * through the base class's helpers. Each test makes a new category type under a unique name. It
 * then builds a small tree with newCat(type, parent, name), where parent 0 puts the node at the
 * top. Requests go out through post, postText or the multipart upload below. The tests then check
 * the request attributes the controller set, the forwarded page, the plain-text reply, or the
 * category as reread by cat(type, id).
 */
package com.galvovex.e5.web.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.cat.CatExtManager;
import com.galvovex.e5.cat.CatExtType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.web.ErrorMessage;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CategoryTest extends CatTestBase {

	@Test
	public void categoriesAreCreatedEditedWithExtensionsAndListed() throws Exception {
		// An extension type is attached to the category type so that a later save can carry its
		// value in a parameter named ext_ followed by the extension's type number.
		int t = newType(unique("Places"));
		CatExtType ext = new CatExtType();
		ext.setCatType(t);
		ext.setTypeName("Capital");
		Context.getBean(CatExtManager.class).createExtType(ext);

		int top = newCat(t, 0, "Europe");
		int mid = newCat(t, top, "France");
		int leaf = newCat(t, mid, "Paris");
		// Levels count from 1 at the top: Europe is 1, France 2 and Paris 3. The cascade ID joins
		// the ancestor IDs and the node's own ID with a tilde, root first.
		assertEquals(3, cat(t, leaf).getCatLevel());
		assertEquals(top + "~" + mid + "~" + leaf, cat(t, leaf).getCascadeID());

		// Saving with an existing catID edits instead of creating, so isNew comes back as the
		// string false. Renaming the middle node must rewrite the cascade name stored on its
		// descendant, while its parent and child count stay as they were.
		post("/e5cat/CatEdit.do", "action", "save", "catID", String.valueOf(mid), "catType", String.valueOf(t),
				"catName", "République", "catCode", "fr", "ext_" + ext.getType(), "Paris");
		assertEquals("false", request.getAttribute("isNew"));
		assertEquals("Europe~République~Paris", cat(t, leaf).getCascadeName());
		assertEquals(top, cat(t, mid).getParentID());
		assertEquals(1, cat(t, mid).getChildCount());

		// The edit action forwards to the form page and exposes the extension values as a
		// CatExtForm array, whose first entry holds the value saved above.
		assertEquals("/e5cat/CatForm.jsp", post("/e5cat/CatEdit.do", "action", "edit", "catType", String.valueOf(t),
				"id", String.valueOf(mid)).getForwardedUrl());
		assertEquals("Paris", ((CatExtForm[]) request.getAttribute("catExts"))[0].getExtName());

		// Listing with catID set to a parent shows that parent's children, so the renamed middle
		// node is the first entry.
		assertEquals("/e5cat/CatList.jsp", post("/e5cat/Cat.do", "catType", String.valueOf(t), "catID",
				String.valueOf(top)).getForwardedUrl());
		Object[] list = (Object[]) request.getAttribute("list");
		assertEquals("République", ((Category) list[0]).getCatName());
	}

	@Test
	public void treesShowOneLevelWithManagerAndSelectionNodes() throws Exception {
		int t = newType(unique("Trees"));
		int top = newCat(t, 0, "Top");
		int leaf = newCat(t, top, "Leaf");
		// The plain tree view answers one level as XML. Each node's src points back at the same
		// action with that node's catID, so children come from a further request, and the
		// ampersands are XML-escaped.
		String tree = postText("/e5cat/CatTreeView.do", "catType", String.valueOf(t), "catID", "0");
		assertTrue(tree, tree.contains("text=\"Top(top)\" src=\"../e5cat/CatTreeView.do?catType=" + t + "&amp;catID="
				+ top + "&amp;refCat=false\""));
		assertTrue(tree, tree.contains("popmenu(3, this)"));

		// The selection tree marks each node with its ID, title and cascade name and gives it a
		// catClick handler.
		tree = postText("/e5cat/CatSelectTree.do", "catType", String.valueOf(t), "catID", String.valueOf(top));
		assertTrue(tree, tree.contains("catID=\"" + leaf + "\" title=\"Leaf\" cascadeName=\"Top~Leaf\""));
		assertTrue(tree, tree.contains("click=\"catClick(this)\""));
	}

	@Test
	public void publishAndLinkValuesReachDescendantsOnlyWhenAsked() throws Exception {
		int t = newType(unique("Pub"), "propertySet1", "propertySet2");
		int top = newCat(t, 0, "Top");
		int leaf = newCat(t, newCat(t, top, "Mid"), "Leaf");
		// publishedSubExtends carries the published flag down to every descendant, here the
		// grandchild Leaf. The publish level 3 and the link table stay on Top, so Leaf keeps level
		// 0 and a null link table.
		post("/e5cat/CatPubEdit.do", "action", "save", "catID", String.valueOf(top), "catType", String.valueOf(t),
				"published", "true", "publishedSubExtends", "true", "pubLevel", "3", "linkTable", "x");
		assertEquals("ok", request.getAttribute("success"));
		assertTrue(cat(t, top).isPublished());
		assertEquals(3, cat(t, top).getPubLevel());
		assertTrue(cat(t, leaf).isPublished());
		assertEquals(0, cat(t, leaf).getPubLevel());
		assertNull(cat(t, leaf).getLinkTable());

		// linkTypeExtends likewise copies link type 2 and link ID 7 down to Leaf.
		post("/e5cat/CatLinkEdit.do", "action", "save", "catID", String.valueOf(top), "catType", String.valueOf(t),
				"linkType", "2", "linkID", "7", "linkTypeExtends", "true");
		assertEquals(7, cat(t, leaf).getLinkID());
		assertEquals(2, cat(t, leaf).getLinkType());
	}

	@Test
	public void deletedCategoriesLeaveTheTreeAndComeBackWithTheirAncestors() throws Exception {
		int t = newType(unique("Del"));
		int top = newCat(t, 0, "Top");
		int mid = newCat(t, top, "Mid");
		int leaf = newCat(t, mid, "Leaf");
		// Deleting Mid takes its subtree with it: Leaf no longer reads back and Top's child count
		// drops to 0. CatCheck answers false for the removed ID, and a second delete of the same
		// ID answers failed.
		assertEquals("ok", postText("/e5cat/Cat.do", "action", "delete", "catType", String.valueOf(t), "id",
				String.valueOf(mid)));
		assertNull(cat(t, leaf));
		assertEquals(0, cat(t, top).getChildCount());
		assertEquals("false", postText("/e5cat/CatCheck.do", "catType", String.valueOf(t), "catID",
				String.valueOf(leaf)));
		assertEquals("failed", postText("/e5cat/Cat.do", "action", "delete", "catType", String.valueOf(t), "id",
				String.valueOf(mid)));

		// The restore page lists the two deleted categories, Mid and Leaf.
		post("/e5cat/CatRestore.do", "catType", String.valueOf(t));
		assertEquals(2, ((Object[]) request.getAttribute("list")).length);
		// With Top deleted as well, restoring Leaf alone must bring back Top and Mid. Afterwards
		// Top and Mid each have one child again and CatCheck finds Leaf.
		postText("/e5cat/Cat.do", "action", "delete", "catType", String.valueOf(t), "id", String.valueOf(top));
		assertEquals("/e5cat/Result.jsp", post("/e5cat/CatRestore.do", "action", "delete", "catType",
				String.valueOf(t), "id", String.valueOf(leaf)).getForwardedUrl());
		assertEquals("catRestore", request.getAttribute("functionName"));
		assertEquals(1, cat(t, top).getChildCount());
		assertEquals(1, cat(t, mid).getChildCount());
		assertEquals("true", postText("/e5cat/CatCheck.do", "catType", String.valueOf(t), "catID",
				String.valueOf(leaf)));
		// The check is made per type, so the same ID under a type number made by no test answers
		// false.
		assertEquals("false", postText("/e5cat/CatCheck.do", "catType", String.valueOf(t + 1000), "catID",
				String.valueOf(leaf)));
	}

	@Test
	public void categoriesAreSortedAndDraggedWithTheirSubtree() throws Exception {
		int t = newType(unique("Drag"));
		int a = newCat(t, 0, "A");
		int b = newCat(t, 0, "B");
		int a1 = newCat(t, a, "A1");
		int a11 = newCat(t, a1, "A11");
		// catSort takes a comma list of id:order pairs. Giving B order 1 and A order 2 puts B
		// first among the top nodes.
		post("/e5cat/CatSort.do", "catType", String.valueOf(t), "catID", "0", "treeID", "x", "catSort",
				a + ":2," + b + ":1");
		assertEquals("catSort", request.getAttribute("functionName"));
		assertEquals(b, cats.getSubCats(t, 0, null)[0].getCatID());

		// Dragging A1 onto B moves its whole subtree: A loses its child, B gains one, and A11's
		// cascade ID and name are rebuilt through B.
		assertEquals("ok", postText("/e5cat/CatDrag.do", "catType", String.valueOf(t), "srcCatID",
				String.valueOf(a1), "destCatID", String.valueOf(b)));
		assertEquals(0, cat(t, a).getChildCount());
		assertEquals(1, cat(t, b).getChildCount());
		assertEquals(b + "~" + a1 + "~" + a11, cat(t, a11).getCascadeID());
		assertEquals("B~A1~A11", cat(t, a11).getCascadeName());

		// An empty destCatID lifts A1 to the top, so A11 becomes level 2 with the cascade ID
		// a1~a11.
		assertEquals("ok", postText("/e5cat/CatDrag.do", "catType", String.valueOf(t), "srcCatID",
				String.valueOf(a1), "destCatID", ""));
		assertEquals(2, cat(t, a11).getCatLevel());
		assertEquals(a1 + "~" + a11, cat(t, a11).getCascadeID());

		// Dragging a node under its own descendant is refused with a reply starting failed:, and
		// A1 keeps parent 0.
		String reply = postText("/e5cat/CatDrag.do", "catType", String.valueOf(t), "srcCatID", String.valueOf(a1),
				"destCatID", String.valueOf(a11));
		assertTrue(reply, reply.startsWith("failed:"));
		assertEquals(0, cat(t, a1).getParentID());
	}

	@Test
	public void anXmlFileImportsANestedTreeAndBadFilesAreRefused() throws Exception {
		int t = newType(unique("Imp"));
		int top = newCat(t, 0, "Top");
		String xml = "<categories><category name=\"Asia\" code=\"AS\"><category name=\"Japan\"/></category>"
				+ "<category name=\"Africa\"/></categories>";
		// Import puts each category element under Top, nested as in the XML, and takes the code
		// from the code attribute. The upload forwards to the result page.
		assertEquals("/e5cat/Result.jsp", upload(t, top, "tree.XML", xml).getForwardedUrl());
		assertEquals("catImport", request.getAttribute("functionName"));
		Category[] under = cats.getSubCats(t, top, null);
		assertEquals(2, under.length);
		assertEquals("AS", under[0].getCatCode());
		assertEquals("Top~Asia~Japan", cats.getSubCats(t, under[0].getCatID(), null)[0].getCascadeName());

		// A .txt file is sent back to the import page with an error string, though the upper-case
		// .XML name above was accepted.
		assertEquals("/e5cat/CatImport.jsp", upload(t, top, "tree.txt", xml).getForwardedUrl());
		assertTrue(request.getAttribute("errors") instanceof String);
		// A category without a name and an unclosed document each set errors, and neither adds
		// under Top, which still has its two children.
		upload(t, top, "bad.xml", "<categories><category name=\"X\"><category/></category></categories>");
		assertTrue(String.valueOf(request.getAttribute("errors")), request.getAttribute("errors") != null);
		upload(t, top, "bad.xml", "<categories>");
		assertTrue(request.getAttribute("errors") != null);
		assertEquals(2, cats.getSubCats(t, top, null).length);
	}

	/**
	 * Builds the multipart/form-data body by hand. catID and catType go in as plain fields and the
	 * XML as a file part, and the body ends with the boundary followed by two dashes. The request
	 * is then passed to send like any other.
	 */
	private org.springframework.mock.web.MockHttpServletResponse upload(int catType, int catID, String file,
			String xml) throws Exception {
		String b = "----e5";
		String body = part(b, "catID", null, String.valueOf(catID)) + part(b, "catType", null, String.valueOf(catType))
				+ part(b, "file", file, xml) + "--" + b + "--\r\n";
		MockHttpServletRequest r = new MockHttpServletRequest(servletContext, "POST", "/e5cat/CatImport.do");
		r.addParameter("functionName", "catImport");
		r.setContentType("multipart/form-data; boundary=" + b);
		r.setContent(body.getBytes("UTF-8"));
		return send(r);
	}

	/**
	 * Each part opens with two dashes and the boundary, then its headers, and a file part adds a
	 * filename and a text/xml content type. A blank line (CRLF twice) separates the headers from
	 * the value, and the value ends with CRLF.
	 */
	private static String part(String boundary, String name, String file, String value) {
		return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (file == null ? "" : "; filename=\"" + file + "\"\r\nContent-Type: text/xml") + "\r\n\r\n" + value
				+ "\r\n";
	}
}
