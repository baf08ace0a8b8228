/*
 * Serializable bean for one traffic violation, holding place, offence, time, points deducted and
 * fine. Each field is a String with plain accessors.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 违章明细.
 */
public class EsSpfAmerceDetail implements Serializable {

	private static final long serialVersionUID = 4427904458897121193L;

	/** 地点 */
	private String area;

	/** 违章行为 */
	private String act;

	/** 违章时间 */
	private String sfdate;

	/** 扣分 */
	private String fen;

	/** 罚款 */
	private String money;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getSfdate() {
		return sfdate;
	}

	public void setSfdate(String sfdate) {
		this.sfdate = sfdate;
	}

	/**
	 * Points as text; totalling rows means parsing each one, so "3" and "6" give 9.
	 */
	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	/**
	 * The fine as text; parse it before adding, since joining "100" and "200" as strings gives
	 * "100200".
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
