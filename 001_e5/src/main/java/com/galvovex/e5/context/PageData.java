package com.galvovex.e5.context;

import java.util.List;

/**
 * One page of a query: the rows, the form that asked for them, and where the page lies.
 */
public class PageData {
	private List items;
	private Object formBean;
	private int totalCount;
	private int startIndex;
	private int pageSize;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public Object getFormBean() {
		return formBean;
	}

	public void setFormBean(Object formBean) {
		this.formBean = formBean;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageSize <= 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
	}

	/**
	 * Start index of the next page, or -1 on the last page.
	 */
	public int getNextIndex() {
		return startIndex + pageSize < totalCount ? startIndex + pageSize : -1;
	}

	/**
	 * Start index of the previous page, or -1 on the first page.
	 */
	public int getPreviousIndex() {
		return startIndex > 0 ? Math.max(0, startIndex - pageSize) : -1;
	}
}
