package com.renbevo.core.system;

import java.io.Serializable;
import java.util.List;

/**
 * One page of records; pageBar holds the page numbers, so its length is the page count.
 */
public class Pagination<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> records;

	private int pageIndex;

	private int[] pageBar;

	public List<T> getRecords() {
		return records;
	}

	public void setRecords(List<T> records) {
		this.records = records;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int[] getPageBar() {
		return pageBar;
	}

	public void setPageBar(int[] pageBar) {
		this.pageBar = pageBar;
	}
}
