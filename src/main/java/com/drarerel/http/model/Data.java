/*
 * Gson target for one page of buildings, used by both home replies. record holds the rows and
 * pageIndex the page number; a missing key leaves null or 0.
 */
package com.drarerel.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of buildings.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EstBuilding> record;

	private int pageIndex;

	public List<EstBuilding> getRecord() {
		return record;
	}

	public void setRecord(List<EstBuilding> record) {
		this.record = record;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
