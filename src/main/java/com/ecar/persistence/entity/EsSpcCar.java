/*
 * Serializable bean for one car of a member. It holds the brand, series and model ids together
 * with their names, so each name comes with its id. It also holds the plate, chassis and engine
 * numbers, current and last-service mileage, service and purchase dates, a default flag and the
 * linked 4S shop. Every field is a String with a plain getter and setter, so numbers, dates and
 * flags come unparsed.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 会员车辆 (a car of the member).
 */
public class EsSpcCar implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1302937964474309450L;

	/** 车辆id */
	private String carid;

	/**
	 * Each id and its name are set separately; nothing here keeps a name matching its id.
	 */
	private String brandid;

	private String brandname;

	private String seriesid;

	private String seriesname;

	/** 车系图片URL */
	private String seriesimg;

	private String modelid;

	private String modelname;

	/** 车牌号 */
	private String cnumber;

	/** 车架号 */
	private String chassisid;

	/** 发动机号 */
	private String engineid;

	/** 当前里程 */
	private String curkm;

	/** 上次保养里程 */
	private String hiskm;

	/** 上次保养日期 yyyy-MM-dd */
	private String histime;

	/** 购车日期 yyyy-MM-dd */
	private String saledate;

	/** 默认车辆 1是 0否 */
	private String isdefault;

	/** 4s店id */
	private String shopid;

	/** 4s店名称 */
	private String shopname;

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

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

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public String getSeriesimg() {
		return seriesimg;
	}

	public void setSeriesimg(String seriesimg) {
		this.seriesimg = seriesimg;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public String getCnumber() {
		return cnumber;
	}

	public void setCnumber(String cnumber) {
		this.cnumber = cnumber;
	}

	public String getChassisid() {
		return chassisid;
	}

	public void setChassisid(String chassisid) {
		this.chassisid = chassisid;
	}

	public String getEngineid() {
		return engineid;
	}

	public void setEngineid(String engineid) {
		this.engineid = engineid;
	}

	/**
	 * Kept as text, so it must be parsed before it is compared with hiskm. As strings, "900" sorts
	 * after "1000".
	 */
	public String getCurkm() {
		return curkm;
	}

	public void setCurkm(String curkm) {
		this.curkm = curkm;
	}

	public String getHiskm() {
		return hiskm;
	}

	public void setHiskm(String hiskm) {
		this.hiskm = hiskm;
	}

	/**
	 * Zero-padded yyyy-MM-dd, so comparing the strings gives the same order as comparing the
	 * dates.
	 */
	public String getHistime() {
		return histime;
	}

	public void setHistime(String histime) {
		this.histime = histime;
	}

	public String getSaledate() {
		return saledate;
	}

	public void setSaledate(String saledate) {
		this.saledate = saledate;
	}

	/**
	 * Text "1" or "0". Testing with "1".equals(...) also handles null without an exception.
	 */
	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	/**
	 * Set separately from shopid; nothing here keeps the two consistent.
	 */
	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
}
