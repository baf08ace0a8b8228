/*
 * Serializable bean for one maintenance or repair booking. It holds the business code, service
 * type, booking and payment status, booking and order times, shop and package names, amounts due
 * and received, and remarks. Every field is a String with a plain getter and setter, so status
 * codes and money come as unparsed text.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 保养/维修预约单.
 */
public class EsSprAppointment implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 5180091673919555140L;

	private String appointmentid;

	/** 业务单号 (二维码) */
	private String bizcode;

	/** by保养 wx维修 jc sj */
	private String servicetype;

	/** 预约状态 */
	private String appstatus;

	/** 支付状态 0未支付 */
	private String paystatus;

	/** 预约日期 yyyy-MM-dd */
	private String appointmentdate;

	/** 下单时间 yyyy-MM-dd HH:mm:ss */
	private String coderdate;

	private String shopname;

	/** 套餐名称 */
	private String pkgname;

	/** 应收 0未报价 */
	private String receivables;

	/** 实收 */
	private String incomes;

	private String incomesprice;

	/** 备注 */
	private String remarks;

	public String getAppointmentid() {
		return appointmentid;
	}

	public void setAppointmentid(String appointmentid) {
		this.appointmentid = appointmentid;
	}

	public String getBizcode() {
		return bizcode;
	}

	public void setBizcode(String bizcode) {
		this.bizcode = bizcode;
	}

	/**
	 * One of the codes in the field note, compared as text; the code alone decides which kind of
	 * service this is.
	 */
	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getAppstatus() {
		return appstatus;
	}

	public void setAppstatus(String appstatus) {
		this.appstatus = appstatus;
	}

	/**
	 * "0" means unpaid; only that value is given a meaning in the field note.
	 */
	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getAppointmentdate() {
		return appointmentdate;
	}

	public void setAppointmentdate(String appointmentdate) {
		this.appointmentdate = appointmentdate;
	}

	/**
	 * Fixed-width and zero-padded, so comparing the strings gives the same order as comparing the
	 * times.
	 */
	public String getCoderdate() {
		return coderdate;
	}

	public void setCoderdate(String coderdate) {
		this.coderdate = coderdate;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	/**
	 * "0" marks a booking not yet priced, so a zero here does not mean the service is free.
	 */
	public String getReceivables() {
		return receivables;
	}

	public void setReceivables(String receivables) {
		this.receivables = receivables;
	}

	public String getIncomes() {
		return incomes;
	}

	public void setIncomes(String incomes) {
		this.incomes = incomes;
	}

	public String getIncomesprice() {
		return incomesprice;
	}

	public void setIncomesprice(String incomesprice) {
		this.incomesprice = incomesprice;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
