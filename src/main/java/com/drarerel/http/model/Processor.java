package com.drarerel.http.model;

/**
 * Paging sent as processor.pageIndex / processor.pageSize.
 */
public class Processor {

	public int pageIndex = 1;

	public int pageSize = 10;
}
