package com.galvovex.e5.cat;

import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

import org.hibernate.Session;

/**
 * Keeps the extension types of the category types (table e5catexttype) and the categories'
 * values of them (table e5catext).
 */
public class CatExtManager extends BaseDAO {

	public CatExtType[] getExtTypes() throws E5Exception {
		return toArray(query("from CatExtType t order by t.catType, t.order, t.type"), new CatExtType[0]);
	}

	/**
	 * The extension types of the category type, in their order.
	 */
	public CatExtType[] getExtTypes(int catType) throws E5Exception {
		return toArray(query("from CatExtType t where t.catType = ? order by t.order, t.type", catType),
				new CatExtType[0]);
	}

	/**
	 * The extension type, or null.
	 */
	public CatExtType getExtType(int type) throws E5Exception {
		return (CatExtType) getEntity(CatExtType.class, type);
	}

	/**
	 * The extension type of the ID given as text.
	 */
	public CatExtType getExtType(String type) throws E5Exception {
		return getExtType(Integer.parseInt(type));
	}

	/**
	 * Stores a new extension type and sets its ID.
	 */
	public void createExtType(CatExtType type) throws E5Exception {
		type.setType((int) EUID.getID("CatExtTypeID"));
		saveEntity(type);
	}

	public void updateExtType(CatExtType type) throws E5Exception {
		updateEntity(type);
	}

	/**
	 * Deletes the extension type with the categories' values of it.
	 */
	public void deleteExtType(final int type) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from CatExt where extType = ?"), new Object[] { type }).executeUpdate();
				bind(s.createQuery("delete from CatExtType where type = ?"), new Object[] { type }).executeUpdate();
				return null;
			}
		});
	}

	/**
	 * The category's value of the extension type, or null.
	 */
	public CatExt getExt(int catType, int catID, int extType) throws E5Exception {
		return (CatExt) queryOne("from CatExt where catType = ? and catID = ? and extType = ?", catType, catID,
				extType);
	}

	/**
	 * Replaces the category's extension values by exts.
	 */
	public void saveExt(final int catType, final int catID, final CatExt[] exts) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				bind(s.createQuery("delete from CatExt where catType = ? and catID = ?"),
						new Object[] { catType, catID }).executeUpdate();
				for (int i = 0; i < exts.length; i++) {
					CatExt e = new CatExt();
					e.setCatType(catType);
					e.setCatID(catID);
					e.setExtType(exts[i].getExtType());
					e.setParentID(exts[i].getParentID());
					e.setExtName(exts[i].getExtName());
					s.save(e);
				}
				return null;
			}
		});
	}
}
