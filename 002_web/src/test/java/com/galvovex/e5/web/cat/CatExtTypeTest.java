/*
 * Exercises the category extension-type console as the super administrator. It covers creating,
 * editing, listing and deleting extension types and their values, the duplicate-name check with
 * its "sure" confirmation, and rejection of an order that is not a number. Saves answer in plain
 * text: empty on success, "have" for a duplicate. Edits and failed saves forward to the form with
 * the item in the request.
 */
package com.galvovex.e5.web.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvovex.e5.cat.CatExt;
import com.galvovex.e5.cat.CatExtManager;
import com.galvovex.e5.cat.CatExtType;
import com.galvovex.e5.context.Context;

import java.util.List;

import org.junit.Test;

public class CatExtTypeTest extends CatTestBase {
	/**
	 * Looked up when each test instance is made, which JUnit does after the class's boot has
	 * already run.
	 */
	private CatExtManager exts = Context.getBean(CatExtManager.class);

	@Test
	public void extensionTypesAreCreatedEditedListedAndDeletedWithTheirValues() throws Exception {
		int t = newType(unique("Ext"));
		// Type 0 means a new extension type, and an empty answer means it was saved.
		assertEquals("", postText("/e5cat/CatExtEdit.do", "action", "save", "type", "0", "catType",
				String.valueOf(t), "typeName", "Capital", "order", "1"));
		CatExtType type = exts.getExtTypes(t)[0];

		assertEquals("/e5cat/CatExtForm.jsp", post("/e5cat/CatExtEdit.do", "action", "edit", "id",
				String.valueOf(type.getType())).getForwardedUrl());
		assertEquals("Capital", ((CatExtType) request.getAttribute("item")).getTypeName());
		postText("/e5cat/CatExtEdit.do", "action", "save", "type", String.valueOf(type.getType()), "catType",
				String.valueOf(t), "typeName", "Seat", "order", "2");
		assertEquals("Seat", exts.getExtType(type.getType()).getTypeName());

		assertEquals("/e5cat/CatExtList.jsp", post("/e5cat/CatExt.do").getForwardedUrl());
		Object[] list = (Object[]) request.getAttribute("list");
		// The list page shows every extension type of every category type, not only this one's.
		assertEquals(list.length, exts.getExtTypes().length);

		int cat = newCat(t, 0, "Top");
		CatExt value = new CatExt();
		value.setExtType(type.getType());
		value.setExtName("x");
		exts.saveExt(t, cat, new CatExt[] { value });
		// Deleting the type also removes the value stored for it on the category.
		post("/e5cat/CatExt.do", "action", "delete", "id", String.valueOf(type.getType()));
		assertNull(exts.getExtType(type.getType()));
		assertNull(exts.getExt(t, cat, type.getType()));
	}

	@Test
	public void aDuplicateNameAnswersHaveUntilSureThenOnlyTheOrderChanges() throws Exception {
		int t = newType(unique("Dup"));
		// This array has no type parameter. Index 3 holds the category type and index 7 the order.
		String[] save = { "action", "save", "catType", String.valueOf(t), "typeName", "Code", "order", "1" };
		postText("/e5cat/CatExtEdit.do", save);
		save[7] = "5";
		// The same name under the same category type answers "have", and the order stays 1.
		assertEquals("have", postText("/e5cat/CatExtEdit.do", save));
		assertEquals(1, exts.getExtTypes(t)[0].getOrder());

		String[] sure = new String[save.length + 2];
		System.arraycopy(save, 0, sure, 0, save.length);
		sure[save.length] = "sure";
		sure[save.length + 1] = "1";
		// With sure=1 the existing type is updated rather than doubled. There is still one type,
		// now with order 5.
		assertEquals("", postText("/e5cat/CatExtEdit.do", sure));
		assertEquals(1, exts.getExtTypes(t).length);
		assertEquals(5, exts.getExtTypes(t)[0].getOrder());

		int other = newType(unique("Other"));
		save[3] = String.valueOf(other);
		// The same name under another category type is no duplicate.
		assertEquals("", postText("/e5cat/CatExtEdit.do", save));
	}

	@Test
	public void anOrderThatIsNoNumberBringsTheFormBackAndSavesNothing() throws Exception {
		int t = newType(unique("Num"));
		assertEquals("/e5cat/CatExtForm.jsp", post("/e5cat/CatExtEdit.do", "action", "save", "type", "0", "catType",
				String.valueOf(t), "typeName", "Capital", "order", "first").getForwardedUrl());
		assertEquals("Capital", ((CatExtType) request.getAttribute("item")).getTypeName());
		assertEquals(1, ((List) request.getAttribute("errors")).size());
		assertEquals(0, exts.getExtTypes(t).length);
	}
}
