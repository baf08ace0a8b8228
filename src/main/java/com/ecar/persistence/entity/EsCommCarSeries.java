/*
 * Serializable bean for one car series: id, name and picture URL, with plain accessors.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 车系.
 */
public class EsCommCarSeries implements Serializable {

	private static final long serialVersionUID = 5457414930656998566L;

	private String seriesid;

	private String seriesname;

	/** 车系图片URL */
	private String seriesimg;

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	/**
	 * Returns the URL as stored; it may be null if it was never set.
	 */
	public String getSeriesimg() {
		return seriesimg;
	}

	public void setSeriesimg(String seriesimg) {
		this.seriesimg = seriesimg;
	}
}
