/*
 * Serializable bean for one 4S shop, holding id, name, address, phone, picture and coordinates,
 * with plain accessors.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 4s店.
 */
public class EsSppShopinfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 5089603396867797108L;

	private String shopid;

	private String shopname;

	private String address;

	private String tel;

	/** 图片URL */
	private String imgpath;

	/** 经度 */
	private String gisx;

	/** 纬度 */
	private String gisy;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	/**
	 * Longitude per the field note; an API that takes latitude first needs gisy before gisx.
	 */
	public String getGisx() {
		return gisx;
	}

	public void setGisx(String gisx) {
		this.gisx = gisx;
	}

	public String getGisy() {
		return gisy;
	}

	public void setGisy(String gisy) {
		this.gisy = gisy;
	}
}
