package com.galvovex.e5.rel.service;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.rel.model.RelTable;
import com.galvovex.e5.rel.model.RelTableDocLibFields;
import com.galvovex.e5.rel.model.RelTableDocLibVO;

import java.util.List;
import java.util.Set;

import org.hibernate.Session;

/**
 * Keeps the bindings of relation tables to doc libs, one at most per doc lib and category type,
 * with their field pairs.
 */
public class RelTableDocLibManager extends BaseDAO {

	public RelTableDocLibVO[] getRelTableDocLibs() throws E5Exception {
		return toArray(query("from RelTableDocLibVO order by docLibID, catTypeID"), new RelTableDocLibVO[0]);
	}

	/**
	 * The binding of the doc lib for the category type, or null.
	 */
	public RelTableDocLibVO getRelTableDocLib(int docLibID, int catTypeID) throws E5Exception {
		return (RelTableDocLibVO) queryOne("from RelTableDocLibVO where docLibID = ? and catTypeID = ?", docLibID,
				catTypeID);
	}

	public void removeRelTableDocLib(final int docLibID, final int catTypeID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				remove(s, docLibID, catTypeID);
				return null;
			}
		});
	}

	/**
	 * Replaces the binding of vo.docLibID and vo.catTypeID, and its field pairs, in one
	 * transaction. The relation table, doc lib and category type must exist, and each pair must
	 * name a column of the relation table and one of the doc lib's table.
	 */
	public void saveRelTableDocLib(final RelTableDocLibVO vo, final List<RelTableDocLibFields> fields)
			throws E5Exception {
		RelTable table = Context.getBean(RelTableManager.class).getRelTable(vo.getRelTableID());
		DocLibManager libManager = Context.getBean(DocLibManager.class);
		DocLib lib = libManager.get(vo.getDocLibID());
		if (table == null || lib == null || Context.getBean(CatManager.class).getType(vo.getCatTypeID()) == null) {
			throw new E5Exception("No relation table " + vo.getRelTableID() + ", doc lib " + vo.getDocLibID()
					+ " or category type " + vo.getCatTypeID());
		}
		Set<String> tableColumns = libManager.getColumns(table.getDsID(), table.getTableName());
		Set<String> libColumns = libManager.getColumns(lib.getDsID(), lib.getDocLibTable());
		for (RelTableDocLibFields f : fields) {
			if (!tableColumns.contains(f.getTableField().toUpperCase())
					|| !libColumns.contains(f.getLibField().toUpperCase())) {
				throw new E5Exception("Not a column pair of the relation table and the doc lib: "
						+ f.getTableField() + ":" + f.getLibField());
			}
		}
		inTransaction(new Work() {
			public Object run(Session s) {
				remove(s, vo.getDocLibID(), vo.getCatTypeID());
				s.save(vo);
				for (RelTableDocLibFields f : fields) {
					s.save(f);
				}
				return null;
			}
		});
	}

	/**
	 * Deletes the binding and its field pairs in the session's transaction.
	 */
	static void remove(Session s, int docLibID, int catTypeID) {
		Object[] key = { Integer.valueOf(docLibID), Integer.valueOf(catTypeID) };
		bind(s.createQuery("delete from RelTableDocLibFields where docLibID = ? and catTypeID = ?"), key)
				.executeUpdate();
		bind(s.createQuery("delete from RelTableDocLibVO where docLibID = ? and catTypeID = ?"), key).executeUpdate();
	}
}
