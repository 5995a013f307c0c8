package com.galvovex.e5.context;

import org.hibernate.LockOptions;
import org.hibernate.Session;

/**
 * Named ID sequences, one row each in the table e5id. It is its own mapped entity.
 */
public class EUID {
	private String name;
	private long value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * The next value of the named sequence, starting at 1.
	 */
	public static synchronized long getID(final String name) throws E5Exception {
		return ((Long) new BaseDAO().inTransaction(new BaseDAO.Work() {
			public Object run(Session s) {
				EUID id = (EUID) s.get(EUID.class, name, LockOptions.UPGRADE);
				if (id == null) {
					id = new EUID();
					id.setName(name);
					s.save(id);
				}
				id.setValue(id.getValue() + 1);
				return Long.valueOf(id.getValue());
			}
		})).longValue();
	}
}
