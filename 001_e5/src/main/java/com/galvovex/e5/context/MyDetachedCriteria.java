package com.galvovex.e5.context;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

/**
 * A detached criteria that keeps its orders apart, so that PageDAO can count the rows without
 * them and then fetch the page with them.
 */
public class MyDetachedCriteria extends DetachedCriteria {
	private static final long serialVersionUID = 1L;

	private final List<Order> orders = new ArrayList<Order>();

	public MyDetachedCriteria(Class entity) {
		super(entity.getName());
	}

	public DetachedCriteria addOrder(Order order) {
		orders.add(order);
		return this;
	}

	List<Order> getOrders() {
		return orders;
	}
}
