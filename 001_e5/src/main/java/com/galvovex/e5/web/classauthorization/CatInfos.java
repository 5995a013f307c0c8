package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps two parallel lists: entry i of the category lists holds the categories of type i.
 */
public class CatInfos {

	private List types = Collections.synchronizedList(new ArrayList(5));

	private List cats = Collections.synchronizedList(new ArrayList(5));

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.types.clear();
		this.types = null;
		for (int i = 0; i < this.cats.size(); i++) {
			((List) this.cats.get(i)).clear();
		}
		this.cats.clear();
		this.cats = null;
	}

	/**
	 * Either argument null, or a type already present by equals, leaves both lists unchanged,
	 * which keeps the indexes aligned and lets the first add for a type win.
	 */
	public void add(CatType type, Category[] cat) {
		if (type == null || cat == null) {
			return;
		}
		if (this.types.contains(type)) {
			return;
		}
		this.types.add(type);
		List list = Collections.synchronizedList(new ArrayList(5));
		for (int i = 0; i < cat.length; i++) {
			list.add(cat[i]);
		}
		this.cats.add(list);
	}

	/**
	 * @return the types
	 */
	public List getTypes() {
		return types;
	}

	/**
	 * Returns a new array, but its elements are the same inner lists held here.
	 */
	public List[] getCats() {
		List[] list = new List[this.cats.size()];
		this.cats.toArray(list);
		return list;
	}

}
