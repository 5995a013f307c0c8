package com.galvovex.e5.context;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Opens Hibernate sessions on the root context's "sessionFactory". The managers extend it and run
 * each call in a session and transaction of its own, so what they return is detached: callers may
 * change it freely.
 */
public class BaseDAO {

	/**
	 * One unit of work in a transaction.
	 */
	public interface Work {
		Object run(Session session) throws Exception;
	}

	public Session getSession() {
		return ((SessionFactory) Context.getBean("sessionFactory")).openSession();
	}

	public void closeSession(Session session) {
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	/**
	 * Runs the work in one transaction, rolled back on any failure, which comes back as an
	 * E5Exception.
	 */
	protected Object inTransaction(Work work) throws E5Exception {
		Session session = getSession();
		Transaction t = null;
		try {
			t = session.beginTransaction();
			Object result = work.run(session);
			t.commit();
			return result;
		} catch (E5Exception e) {
			rollback(t);
			throw e;
		} catch (Exception e) {
			rollback(t);
			throw new E5Exception(e.getMessage(), e);
		} finally {
			closeSession(session);
		}
	}

	private void rollback(Transaction t) {
		if (t != null && t.isActive()) {
			t.rollback();
		}
	}

	/**
	 * Binds the positional parameters "?" in order.
	 */
	protected static Query bind(Query query, Object[] params) {
		for (int i = 0; params != null && i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	protected List query(final String hql, final Object... params) throws E5Exception {
		return (List) inTransaction(new Work() {
			public Object run(Session s) {
				return bind(s.createQuery(hql), params).list();
			}
		});
	}

	/**
	 * The first row, or null.
	 */
	protected Object queryOne(String hql, Object... params) throws E5Exception {
		List list = query(hql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	protected int execute(final String hql, final Object... params) throws E5Exception {
		return ((Integer) inTransaction(new Work() {
			public Object run(Session s) {
				return bind(s.createQuery(hql), params).executeUpdate();
			}
		})).intValue();
	}

	protected Object getEntity(final Class type, final Serializable id) throws E5Exception {
		return inTransaction(new Work() {
			public Object run(Session s) {
				return s.get(type, id);
			}
		});
	}

	protected void saveEntity(final Object entity) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				return s.save(entity);
			}
		});
	}

	protected void updateEntity(final Object entity) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				s.update(entity);
				return null;
			}
		});
	}

	protected void deleteEntity(final Object entity) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				s.delete(entity);
				return null;
			}
		});
	}

	/**
	 * Typed copy of a list, for the managers' array results.
	 */
	protected static <T> T[] toArray(List list, T[] empty) {
		return (T[]) list.toArray(empty);
	}
}
