package com.galvovex.e5.cat;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Category work above CatManager. importCategory reads a tree of categories in this form, the
 * root element's name being free:
 * 
 * <pre>
 * &lt;categories&gt;
 *   &lt;category name="Europe" code="EU"&gt;
 *     &lt;category name="France" code="FR"/&gt;
 *   &lt;/category&gt;
 * &lt;/categories&gt;
 * </pre>
 */
public class CatService {
	private static CatService service = null;

	private CatService() {
	}

	public static synchronized CatService getIntance() {
		if (service == null) {
			service = new CatService();
		}
		return service;
	}

	/**
	 * Whether the type holds categories that are not deleted.
	 */
	public boolean hasCategory(int catType) throws E5Exception {
		return getCatManager().getSubCats(catType, 0, null).length > 0;
	}

	/**
	 * Adds the categories of the XML under parentCatID (0: at the top level), each in the order of
	 * the file. The file is read and checked before anything is stored.
	 */
	public void importCategory(int parentCatID, int catType, InputStream in) throws E5Exception {
		Element root;
		try {
			root = new SAXReader().read(in).getRootElement();
		} catch (DocumentException e) {
			throw new E5Exception("The file is not well-formed XML: " + e.getMessage(), e);
		}
		if (root.elements("category").isEmpty()) {
			throw new E5Exception("The file holds no category element.");
		}
		for (Iterator it = root.selectNodes("//category").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			if (e.attributeValue("name", "").trim().length() == 0) {
				throw new E5Exception("A category element has no name: " + e.getPath());
			}
		}
		importChildren(root, parentCatID, catType);
	}

	private void importChildren(Element parent, int parentCatID, int catType) throws E5Exception {
		List children = parent.elements("category");
		for (int i = 0; i < children.size(); i++) {
			Element e = (Element) children.get(i);
			Category cat = new Category();
			cat.setCatType(catType);
			cat.setParentID(parentCatID);
			cat.setCatName(e.attributeValue("name").trim());
			cat.setCatCode(e.attributeValue("code"));
			cat.setDisplayOrder(i + 1);
			cat.setLastModified(new java.sql.Date(System.currentTimeMillis()));
			getCatManager().createCat(cat);
			importChildren(e, cat.getCatID(), catType);
		}
	}

	private CatManager getCatManager() {
		return Context.getBean(CatManager.class);
	}
}
