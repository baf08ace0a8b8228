/*
 * Gson target for one page of news inside HomeResponesV2. It has the same shape as Data, but its
 * record list holds EstNews instead of buildings.
 */
package com.drarerel.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news.
 */
public class HomeDataV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EstNews> record;

	private int pageIndex;

	public List<EstNews> getRecord() {
		return record;
	}

	public void setRecord(List<EstNews> record) {
		this.record = record;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
