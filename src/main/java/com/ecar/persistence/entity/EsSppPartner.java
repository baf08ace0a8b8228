/*
 * Serializable bean for one nearby service provider, holding id, name, phone, address, distance,
 * picture and coordinates. Each field is a String with a plain getter and setter.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 周边服务商.
 */
public class EsSppPartner implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 5169452754643211893L;

	private String pid;

	private String partnername;

	private String tel;

	/** 地址 */
	private String addr;

	/** 距离 km */
	private String distance;

	/** 图片URL */
	private String imgpath;

	/** 经度 */
	private String gpsx;

	/** 纬度 */
	private String gpsy;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPartnername() {
		return partnername;
	}

	public void setPartnername(String partnername) {
		this.partnername = partnername;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Distance in km as text; sorting by distance needs parsed values, because as strings "12"
	 * sorts before "3".
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	/**
	 * Longitude per the field note, so an API that takes latitude first needs gpsy before gpsx.
	 */
	public String getGpsx() {
		return gpsx;
	}

	public void setGpsx(String gpsx) {
		this.gpsx = gpsx;
	}

	public String getGpsy() {
		return gpsy;
	}

	public void setGpsy(String gpsy) {
		this.gpsy = gpsy;
	}
}
