/*
 * Runs paged Hibernate criteria queries and bulk HQL statements, each inside one BaseDAO
 * transaction, and hands single-entity writes to BaseDAO. A paged query reuses one executable
 * criteria: it counts the rows first, then clears the count, restores entity results and adds the
 * orders that MyDetachedCriteria kept aside before it fetches the page.
 */
package com.galvovex.e5.context;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.type.Type;

/**
 * Paged queries and plain writes for the list pages.
 */
public class PageDAO extends BaseDAO {

	public PageData findPageByCriteria(final MyDetachedCriteria criteria, final int startIndex,
			final int pageSize) throws E5Exception {
		return (PageData) inTransaction(new Work() {
			public Object run(Session s) {
				Criteria c = criteria.getExecutableCriteria(s);
				// The criteria carries no orders yet, so the row count is taken without them.
				c.setProjection(Projections.rowCount());
				int total = ((Number) c.uniqueResult()).intValue();
				c.setProjection(null);
				// Clearing the projection alone would leave the projection's result transformer,
				// so list() returns whole entities only after this.
				c.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
				for (Order order : criteria.getOrders()) {
					c.addOrder(order);
				}
				// startIndex is zero-based: 20 with pageSize 10 gives the 21st to the 30th rows.
				c.setFirstResult(startIndex);
				c.setMaxResults(pageSize);
				List items = c.list();
				PageData page = new PageData();
				page.setItems(items);
				page.setTotalCount(total);
				page.setStartIndex(startIndex);
				page.setPageSize(pageSize);
				return page;
			}
		});
	}

	/**
	 * Runs a bulk HQL statement with named parameters; returns the rows changed.
	 */
	public int delete(final String hql, final String[] names, final Object[] values,
			final Type[] types) throws E5Exception {
		return ((Integer) inTransaction(new Work() {
			public Object run(Session s) {
				Query q = s.createQuery(hql);
				// names, values and types are parallel, so values and types need at least
				// names.length entries.
				for (int i = 0; i < names.length; i++) {
					q.setParameter(names[i], values[i], types[i]);
				}
				return q.executeUpdate();
			}
		})).intValue();
	}

	public void save(Object bean) throws E5Exception {
		saveEntity(bean);
	}

	public void update(Object bean) throws E5Exception {
		updateEntity(bean);
	}

	public void delete(Object bean) throws E5Exception {
		deleteEntity(bean);
	}
}
