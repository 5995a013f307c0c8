/*
 * Exercises the category type console as the super administrator. It covers saving with property
 * checkboxes, showing them again on edit, sorting, listing, the type tree in its normal and select
 * forms, and deletion. Deletion is refused with an error key for a type holding categories or
 * marked as a system type. A type that is deleted takes its category permission rows with it.
 */
package com.galvovex.e5.web.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.permission.CatPermission;
import com.galvovex.e5.permission.CatPermissionManager;
import com.galvovex.e5.web.ErrorMessage;

import java.util.List;

import org.hibernate.Session;
import org.junit.Test;

public class CatTypeTest extends CatTestBase {

	@Test
	public void typesAreCreatedEditedSortedListedAndDeleted() throws Exception {
		int a = newType(unique("Regions"), "propertySet1", "propertySet5", "synchSet5");
		assertEquals("/e5cat/Result.jsp", post("/e5cat/CatTypeEdit.do", "action", "save", "id", String.valueOf(a),
				"name", "Areas", "tableName", "t", "propertySet1", "1", "propertySet5", "1", "synchSet5", "1")
				.getForwardedUrl());
		CatType type = cats.getType(a);
		assertEquals("Areas", type.getName());
		// The two property boxes sum to 64 + 4 in property, while synchSet5 is kept apart as 1 in
		// property_sub.
		assertEquals(64 + 4, type.getProperty());
		assertEquals(1, type.getProperty_sub());

		post("/e5cat/CatTypeEdit.do", "action", "edit", "id", String.valueOf(a));
		// The edit page sets an attribute "1" for each checked box and leaves unchecked boxes
		// unset.
		assertEquals("1", request.getAttribute("propertySet1"));
		assertEquals("1", request.getAttribute("propertySet5"));
		assertNull(request.getAttribute("propertySet2"));
		assertEquals("1", request.getAttribute("synchSet5"));

		int b = newType(unique("Subjects"));
		// catSort takes "id:order" pairs separated by commas. Here b gets 8 and a gets 9.
		post("/e5cat/CatTypeSort.do", "catSort", a + ":9," + b + ":8");
		assertEquals(9, cats.getType(a).getOrder());
		assertEquals("/e5cat/CatTypeList.jsp", post("/e5cat/CatType.do").getForwardedUrl());
		Object[] list = (Object[]) request.getAttribute("list");
		// The list is ordered by ascending order, so b (8) comes just before a (9) at the end.
		assertEquals(b, ((CatType) list[list.length - 2]).getCatType());
		assertEquals(a, ((CatType) list[list.length - 1]).getCatType());

		post("/e5cat/CatType.do", "action", "delete", "id", String.valueOf(b));
		assertNull(request.getAttribute("errors"));
		assertNull(cats.getType(b));
	}

	@Test
	public void typeTreeShowsFeaturesAndTheFieldGroupTypeOnlyWhenListed() throws Exception {
		int a = newType(unique("Tree"), "propertySet1", "propertySet5");
		// A type with this fixed name is the field-group type. Its name is not unique, so it is
		// deleted at the end of the test.
		int group = newType("字段分组");
		String tree = postText("/e5cat/CatTypeTreeView.do");
		// The default tree shows each type's feature flags as node attributes and leaves the
		// field-group type out.
		assertTrue(tree, tree.contains("src=\"../e5cat/CatTreeView.do?catType=" + a + "\" catType=\"" + a
				+ "\" refType=\"true\" publish=\"false\" linkType=\"true\" contextAction"));
		assertFalse(tree, tree.contains("catType=\"" + group + "\""));

		// The select tree lists the types named in catTypes, the field-group type included. It
		// links to the select tree and has no click handler.
		tree = postText("/e5cat/CatTypeTreeView.do", "treeType", "select", "catTypes", a + "," + group);
		assertTrue(tree, tree.contains("src=\"../e5cat/CatSelectTree.do?catType=" + group + "\""));
		assertFalse(tree, tree.contains("click="));
		post("/e5cat/CatType.do", "action", "delete", "id", String.valueOf(group));
	}

	@Test
	public void deletionIsRefusedForSystemTypesAndTypesHoldingCategoriesAndClearsPermissions() throws Exception {
		int a = newType(unique("Held"));
		int c = newCat(a, 0, "Top");
		// A type holding a category is refused: the request forwards to the result page with the
		// category error key, and the type stays.
		assertEquals("/e5cat/Result.jsp", post("/e5cat/CatType.do", "action", "delete", "id", String.valueOf(a))
				.getForwardedUrl());
		assertEquals("errors.catType.delete.category", ((ErrorMessage) ((List) request.getAttribute("errors")).get(0))
				.getKey());
		assertNotNull(cats.getType(a));

		CatType type = cats.getType(a);
		type.setSystemType(true);
		cats.updateType(type);
		// The category is deleted first, so the single error left comes from the system flag
		// alone.
		postText("/e5cat/Cat.do", "action", "delete", "catType", String.valueOf(a), "id", String.valueOf(c));
		post("/e5cat/CatType.do", "action", "delete", "id", String.valueOf(a));
		List errors = (List) request.getAttribute("errors");
		assertEquals(1, errors.size());
		assertEquals("errors.catType.delete.system", ((ErrorMessage) errors.get(0)).getKey());

		type.setSystemType(false);
		cats.updateType(type);
		CatPermissionManager perms = Context.getBean(CatPermissionManager.class);
		Session s = perms.getSession();
		s.beginTransaction();
		// A permission row on the type, written straight through Hibernate.
		s.save(new CatPermission(1, a, c, 1));
		s.getTransaction().commit();
		s.close();
		post("/e5cat/CatType.do", "action", "delete", "id", String.valueOf(a));
		assertNull(request.getAttribute("errors"));
		assertNull(cats.getType(a));
		s = perms.getSession();
		// Deleting the type also removed every permission row naming it.
		assertEquals(0, s.createQuery("from CatPermission where catType = ?").setInteger(0, a).list().size());
		s.close();
	}
}
