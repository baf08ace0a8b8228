/*
 * Serializable bean for one news category, holding its id, name and display template code.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 资讯类型.
 */
public class EsSpcNewsType implements Serializable {

	private static final long serialVersionUID = 8041527230358353962L;

	private String typeid;

	private String typename;

	/** 展示模板 xw/tp/sp */
	private String showtmp;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * Matched as text against the codes in the field note; any other value, null included, matches
	 * none of them.
	 */
	public String getShowtmp() {
		return showtmp;
	}

	public void setShowtmp(String showtmp) {
		this.showtmp = showtmp;
	}
}
