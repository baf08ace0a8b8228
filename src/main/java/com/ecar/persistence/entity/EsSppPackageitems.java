/*
 * Serializable bean for one item of a package, holding its name, unit price and quantity as text.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 套餐项目.
 */
public class EsSppPackageitems implements Serializable {

	private static final long serialVersionUID = 6714523156518573174L;

	/** 项目名称 */
	private String itemname;

	/** 单价 */
	private String price;

	/** 数量 */
	private String num;

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The line total is price times num after both are parsed; for example "45.5" and "2" give
	 * 91.0.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
