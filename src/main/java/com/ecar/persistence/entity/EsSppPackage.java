/*
 * Serializable bean for one maintenance package, holding id, name, actual price and original
 * price.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 保养套餐.
 */
public class EsSppPackage implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 1868527152493174067L;

	private String pkgid;

	private String pkgname;

	/** 实价 */
	private String realprice;

	/** 原价 */
	private String ognlprice;

	public String getPkgid() {
		return pkgid;
	}

	public void setPkgid(String pkgid) {
		this.pkgid = pkgid;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getRealprice() {
		return realprice;
	}

	public void setRealprice(String realprice) {
		this.realprice = realprice;
	}

	/**
	 * Kept apart from realprice. The saving is this value minus realprice after both are parsed;
	 * for example "300" and "268" give 32.
	 */
	public String getOgnlprice() {
		return ognlprice;
	}

	public void setOgnlprice(String ognlprice) {
		this.ognlprice = ognlprice;
	}
}
