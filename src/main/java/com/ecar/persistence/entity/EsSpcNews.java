/*
 * Serializable bean for one news item, holding title, publisher, publish date, summary, HTML body
 * and main picture URL. Each field is a String with a plain getter and setter.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 资讯.
 */
public class EsSpcNews implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 3762919915061528752L;

	/** 标题 */
	private String infotitle;

	/** 发布人 */
	private String infouser;

	/** 发布日期 */
	private String pubdate;

	/** 摘要 */
	private String summary;

	/** 正文 HTML */
	private String memo;

	/** 主图URL */
	private String mainimg;

	public String getInfotitle() {
		return infotitle;
	}

	public void setInfotitle(String infotitle) {
		this.infotitle = infotitle;
	}

	public String getInfouser() {
		return infouser;
	}

	public void setInfouser(String infouser) {
		this.infouser = infouser;
	}

	/**
	 * Returned as text; its format is not fixed by this class.
	 */
	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Raw HTML; shown as plain text, the markup tags would appear literally.
	 */
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMainimg() {
		return mainimg;
	}

	public void setMainimg(String mainimg) {
		this.mainimg = mainimg;
	}
}
