/*
 * Serializable bean for a traffic-violation summary, holding total points, total fines and count.
 * The totals are stored as given and are not worked out here from any rows.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 违章汇总.
 */
public class EsSpfAmerce implements Serializable {

	private static final long serialVersionUID = 8482370225779046949L;

	/** 扣分合计 */
	private String totalscore;

	/** 罚款合计 */
	private String totalmoney;

	/** 违章次数 */
	private String fcount;

	public String getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(String totalscore) {
		this.totalscore = totalscore;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	/**
	 * The count is text and must be parsed before it is used as a number.
	 */
	public String getFcount() {
		return fcount;
	}

	public void setFcount(String fcount) {
		this.fcount = fcount;
	}
}
