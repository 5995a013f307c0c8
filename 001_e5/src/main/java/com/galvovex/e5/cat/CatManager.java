package com.galvovex.e5.cat;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Session;

/**
 * Keeps the category types (table e5cattype) and their categories (table e5category).
 */
public class CatManager extends BaseDAO {

	public CatType[] getTypes() throws E5Exception {
		return toArray(query("from CatType t order by t.order, t.catType"), new CatType[0]);
	}

	/**
	 * The type, or null.
	 */
	public CatType getType(int catType) throws E5Exception {
		return (CatType) getEntity(CatType.class, catType);
	}

	/**
	 * The type of that name, or null.
	 */
	public CatType getType(String name) throws E5Exception {
		return (CatType) queryOne("from CatType where name = ? order by catType", name);
	}

	/**
	 * Stores a new type and sets its ID.
	 */
	public void createType(CatType type) throws E5Exception {
		type.setCatType((int) EUID.getID("CatTypeID"));
		saveEntity(type);
	}

	public void updateType(CatType type) throws E5Exception {
		updateEntity(type);
	}

	/**
	 * Deletes the type with its categories (the deleted ones kept for restoring too), their
	 * extension values and the type's extension types.
	 */
	public void deleteType(final int catType) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				String[] hql = { "delete from CatExt where catType = ?", "delete from CatExtType where catType = ?",
						"delete from Category where catType = ?", "delete from CatType where catType = ?" };
				for (int i = 0; i < hql.length; i++) {
					bind(s.createQuery(hql[i]), new Object[] { catType }).executeUpdate();
				}
				return null;
			}
		});
	}

	public Category getCat(int catType, int catID) throws E5Exception {
		return getCat(catType, catID, null);
	}

	/**
	 * The category of the type, or null when there is none or it is deleted. extType is null for
	 * the categories' own names.
	 */
	public Category getCat(int catType, int catID, Integer extType) throws E5Exception {
		return (Category) queryOne("from Category where catType = ? and catID = ? and deleted = ?", catType, catID,
				Boolean.FALSE);
	}

	/**
	 * The direct children of the category in their display order; 0 gives the top level.
	 */
	public Category[] getSubCats(int catType, int parentID, Integer extType) throws E5Exception {
		return toArray(query("from Category where catType = ? and parentID = ? and deleted = ?"
				+ " order by displayOrder, catID", catType, parentID, Boolean.FALSE), new Category[0]);
	}

	/**
	 * All descendants of the category that are not deleted, level by level.
	 */
	public Category[] getChildrenCats(int catType, int catID, Integer extType) throws E5Exception {
		Category cat = getCat(catType, catID);
		if (cat == null) {
			return new Category[0];
		}
		return toArray(query("from Category where catType = ? and cascadeID like ? and deleted = ?"
				+ " order by catLevel, displayOrder, catID", catType, cat.getCascadeID() + "~%", Boolean.FALSE),
				new Category[0]);
	}

	/**
	 * Deleted categories of the type, each under its ancestors.
	 */
	public Category[] getAllDeleted(int catType) throws E5Exception {
		return toArray(query("from Category where catType = ? and deleted = ? order by cascadeID", catType,
				Boolean.TRUE), new Category[0]);
	}

	/**
	 * Stores a new category under its parentID (0: at the top) and sets its ID, level and cascade
	 * fields.
	 */
	public void createCat(final Category cat) throws E5Exception {
		final int catID = (int) EUID.getID("CatID");
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				if (s.get(CatType.class, cat.getCatType()) == null) {
					throw new E5Exception("No category type " + cat.getCatType());
				}
				Category parent = cat.getParentID() > 0 ? live(s, cat.getCatType(), cat.getParentID()) : null;
				Category c = new Category();
				PropertyUtils.copyProperties(c, cat);
				c.setCatID(catID);
				c.setChildCount(0);
				c.setDeleted(false);
				place(c, parent);
				s.save(c);
				recount(s, parent);
				cat.setCatID(catID);
				cat.setCatLevel(c.getCatLevel());
				cat.setCascadeID(c.getCascadeID());
				cat.setCascadeName(c.getCascadeName());
				return null;
			}
		});
	}

	/**
	 * Stores the category's own values. Its place in the tree (parent, level, cascade ID, child
	 * count, deleted flag) stays as stored; a new name is carried into the cascade names below.
	 */
	public void updateCat(final Category cat) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				Category c = live(s, cat.getCatType(), cat.getCatID());
				c.setCatName(cat.getCatName());
				c.setCatCode(cat.getCatCode());
				c.setDisplayOrder(cat.getDisplayOrder());
				c.setRefType(cat.getRefType());
				c.setRefID(cat.getRefID());
				c.setPublished(cat.isPublished());
				c.setPubLevel(cat.getPubLevel());
				c.setLinkTable(cat.getLinkTable());
				c.setLinkType(cat.getLinkType());
				c.setLinkID(cat.getLinkID());
				c.setLastModified(cat.getLastModified());
				c.setUserName(cat.getUserName());
				String oldName = c.getCascadeName();
				Category parent = c.getParentID() > 0 ? (Category) s.get(Category.class, c.getParentID()) : null;
				place(c, parent);
				moveDescendants(s, c, c.getCascadeID(), oldName, c.getCatLevel());
				return null;
			}
		});
	}

	/**
	 * Marks the category and its descendants deleted.
	 */
	public void deleteCat(final int catType, final int catID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				Category c = live(s, catType, catID);
				c.setDeleted(true);
				List<Category> below = descendants(s, c);
				for (Category d : below) {
					d.setDeleted(true);
				}
				recount(s, c.getParentID() > 0 ? (Category) s.get(Category.class, c.getParentID()) : null);
				return null;
			}
		});
	}

	/**
	 * Brings back a deleted category with its descendants, and its deleted ancestors, without
	 * which it would hang under a deleted category.
	 */
	public void restoreCat(final int catType, final int catID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				Category c = (Category) s.get(Category.class, catID);
				if (c == null || c.getCatType() != catType) {
					throw new E5Exception("No category " + catID + " of type " + catType);
				}
				List<Category> back = descendants(s, c);
				String[] ids = c.getCascadeID().split("~");
				for (int i = 0; i < ids.length; i++) {
					back.add((Category) s.get(Category.class, Integer.valueOf(ids[i])));
				}
				for (Category b : back) {
					b.setDeleted(false);
				}
				for (Category b : back) {
					recount(s, b);
				}
				return null;
			}
		});
	}

	/**
	 * Moves the category with its descendants under destCatID (0: to the top level); their levels
	 * and cascade fields follow.
	 */
	public void move(final int catType, final int srcCatID, final int destCatID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) throws Exception {
				Category c = live(s, catType, srcCatID);
				Category parent = destCatID > 0 ? live(s, catType, destCatID) : null;
				if (parent != null && ("~" + parent.getCascadeID() + "~").indexOf("~" + srcCatID + "~") >= 0) {
					throw new E5Exception("A category can't move under itself or its descendants");
				}
				Category oldParent = c.getParentID() > 0 ? (Category) s.get(Category.class, c.getParentID()) : null;
				String oldID = c.getCascadeID();
				String oldName = c.getCascadeName();
				int oldLevel = c.getCatLevel();
				c.setParentID(destCatID);
				place(c, parent);
				moveDescendants(s, c, oldID, oldName, oldLevel);
				recount(s, oldParent);
				recount(s, parent);
				return null;
			}
		});
	}

	/**
	 * The category, which must exist and not be deleted.
	 */
	private Category live(Session s, int catType, int catID) throws E5Exception {
		Category c = (Category) s.get(Category.class, catID);
		if (c == null || c.getCatType() != catType || c.isDeleted()) {
			throw new E5Exception("No category " + catID + " of type " + catType);
		}
		return c;
	}

	/**
	 * Sets the level and cascade fields of a category under parent (null: at the top).
	 */
	private void place(Category c, Category parent) {
		c.setParentID(parent == null ? 0 : parent.getCatID());
		c.setCatLevel(parent == null ? 1 : parent.getCatLevel() + 1);
		c.setCascadeID(parent == null ? String.valueOf(c.getCatID()) : parent.getCascadeID() + "~" + c.getCatID());
		c.setCascadeName(parent == null ? c.getCatName() : parent.getCascadeName() + "~" + c.getCatName());
	}

	/**
	 * Every category below c, the deleted ones too, by its cascade ID.
	 */
	private List<Category> descendants(Session s, Category c) {
		return bind(s.createQuery("from Category where catType = ? and cascadeID like ?"),
				new Object[] { c.getCatType(), c.getCascadeID() + "~%" }).list();
	}

	/**
	 * Carries c's new cascade fields and level into the categories that were below it under the
	 * old ones.
	 */
	private void moveDescendants(Session s, Category c, String oldID, String oldName, int oldLevel) {
		List<Category> below = bind(s.createQuery("from Category where catType = ? and cascadeID like ?"),
				new Object[] { c.getCatType(), oldID + "~%" }).list();
		for (Category d : below) {
			d.setCascadeID(c.getCascadeID() + d.getCascadeID().substring(oldID.length()));
			d.setCascadeName(c.getCascadeName() + d.getCascadeName().substring(oldName.length()));
			d.setCatLevel(d.getCatLevel() + c.getCatLevel() - oldLevel);
		}
	}

	/**
	 * Counts the children of the category that are not deleted; nothing for null.
	 */
	private void recount(Session s, Category c) {
		if (c != null) {
			Number n = (Number) bind(s.createQuery("select count(*) from Category where catType = ? and parentID = ?"
					+ " and deleted = ?"), new Object[] { c.getCatType(), c.getCatID(), Boolean.FALSE }).uniqueResult();
			c.setChildCount(n.intValue());
		}
	}
}
