/*
 * Serializable bean for one car brand, holding its id, name, logo URL and first letter, each a
 * String with a getter and setter that do no checks.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 汽车品牌.
 */
public class EsCommCarBrand implements Serializable {

	/**
	 * A fixed id, so serialized copies stay readable when fields are added.
	 */
	private static final long serialVersionUID = 4472372156980035837L;

	private String brandid;

	private String brandname;

	/** 品牌logo URL */
	private String imgpath;

	/** 首字母 A-Z, 品牌列表按它排序 */
	private String firstletter;

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	/**
	 * Returned as stored; nothing here checks that it is one letter from A to Z, or that it is not
	 * null.
	 */
	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}
}
