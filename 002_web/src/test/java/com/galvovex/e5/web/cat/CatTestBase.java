package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.web.ConsoleTestBase;

import org.junit.Before;

/**
 * Logs in as the super administrator and makes types and categories through the console's own
 * edit controllers.
 */
public abstract class CatTestBase extends ConsoleTestBase {
	protected CatManager cats = Context.getBean(CatManager.class);

	@Before
	public void login() throws Exception {
		loginAdmin();
	}

	/** A new type with the property checkboxes given (propertySet1 and so on). */
	protected int newType(String name, String... boxes) throws Exception {
		String[] params = new String[6 + boxes.length * 2];
		System.arraycopy(new String[] { "action", "save", "name", name, "tableName", "t" }, 0, params, 0, 6);
		for (int i = 0; i < boxes.length; i++) {
			params[6 + i * 2] = boxes[i];
			params[7 + i * 2] = "1";
		}
		post("/e5cat/CatTypeEdit.do", params);
		return ((CatType) request.getAttribute("type")).getCatType();
	}

	protected int newCat(int catType, int parentID, String name) throws Exception {
		post("/e5cat/CatEdit.do", "action", "save", "catID", "0", "catType", String.valueOf(catType), "parentID",
				String.valueOf(parentID), "catName", name, "catCode", name.toLowerCase());
		return ((Category) request.getAttribute("cat")).getCatID();
	}

	protected Category cat(int catType, int catID) throws Exception {
		return cats.getCat(catType, catID);
	}
}
