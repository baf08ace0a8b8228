/*
 * Commission for one referred customer. cid and cname identify the customer, and commission holds
 * the amount as a String, exactly as supplied, with no numeric parsing here.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 推荐客户佣金.
 */
public class EstRedcustomCommission implements Serializable {

	private static final long serialVersionUID = 494659157184236906L;

	/** 客户id */
	private String cid;

	/** 客户姓名 */
	private String cname;

	/** 佣金 */
	private String commission;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}
}
