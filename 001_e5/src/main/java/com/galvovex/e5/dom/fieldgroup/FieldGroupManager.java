package com.galvovex.e5.dom.fieldgroup;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The field groups of the doc types, kept as categories of the system category type "字段分组":
 * each doc type that uses field groups has a top-level category (its name, its ID as the code),
 * and its groups are the categories under it.
 */
public class FieldGroupManager {
	/** The name of the category type; the category tree shows it only where it is asked for. */
	public static final String CAT_TYPE_NAME = "字段分组";

	private CatManager catManager;
	private DocTypeReader docTypeReader;

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	public void setDocTypeReader(DocTypeReader docTypeReader) {
		this.docTypeReader = docTypeReader;
	}

	/**
	 * The category type of the field groups, made (as a system type) when there is none.
	 */
	public synchronized CatType getRelativeCatType() throws E5Exception {
		CatType[] types = catManager.getTypes();
		for (int i = 0; i < types.length; i++) {
			if (CAT_TYPE_NAME.equals(types[i].getName())) {
				return types[i];
			}
		}
		CatType type = new CatType();
		type.setName(CAT_TYPE_NAME);
		type.setOrder(types.length + 1);
		catManager.createType(type);
		type.setSystemType(true);
		catManager.updateType(type);
		return type;
	}

	private Category[] docTypeCats() throws E5Exception {
		return catManager.getSubCats(getRelativeCatType().getCatType(), 0, null);
	}

	private static int docTypeID(Category cat) {
		try {
			return Integer.parseInt(cat.getCatCode());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The IDs of the doc types that use field groups.
	 */
	public int[] getUsingDocTypes() throws E5Exception {
		Category[] cats = docTypeCats();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < cats.length; i++) {
			int id = docTypeID(cats[i]);
			if (id > 0 && !ids.contains(id)) {
				ids.add(id);
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * The doc types start using field groups: each that does not yet gets its category.
	 */
	public synchronized void startUsing(int[] docTypeIDs) throws E5Exception {
		int catType = getRelativeCatType().getCatType();
		int[] using = getUsingDocTypes();
		for (int i = 0; docTypeIDs != null && i < docTypeIDs.length; i++) {
			if (ArrayUtils.contains(using, docTypeIDs[i])) {
				continue;
			}
			DocType docType = docTypeReader.get(docTypeIDs[i]);
			if (docType == null) {
				throw new E5Exception("No doc type " + docTypeIDs[i]);
			}
			Category cat = new Category();
			cat.setCatType(catType);
			cat.setCatName(docType.getDocTypeName());
			cat.setCatCode(String.valueOf(docType.getDocTypeID()));
			cat.setDisplayOrder(docType.getDocTypeID());
			catManager.createCat(cat);
		}
	}

	/**
	 * Brings the category type in line with the doc types: a doc type's category takes its current
	 * name, and the category of a doc type that is gone is deleted with its groups.
	 */
	public synchronized void synchronize() throws E5Exception {
		int catType = getRelativeCatType().getCatType();
		Category[] cats = docTypeCats();
		for (int i = 0; i < cats.length; i++) {
			DocType docType = docTypeReader.get(docTypeID(cats[i]));
			if (docType == null) {
				catManager.deleteCat(catType, cats[i].getCatID());
			} else if (!docType.getDocTypeName().equals(cats[i].getCatName())) {
				cats[i].setCatName(docType.getDocTypeName());
				catManager.updateCat(cats[i]);
			}
		}
	}
}
