/*
 * Partner profile holder made of getter and setter pairs over eight String fields. Nothing is
 * validated or converted, so sex, agearea, city and biz hold whatever text they are given.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 合作伙伴 (红客).
 */
public class EstPartner implements Serializable {

	private static final long serialVersionUID = 1570204903839522129L;

	private String pid;

	/** 手机号 */
	private String mphone;

	private String realname;

	/**
	 * Plain text rather than a flag or enum; any comparison against it is a string comparison.
	 */
	private String sex;

	private String company;

	private String agearea;

	private String city;

	private String biz;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMphone() {
		return mphone;
	}

	public void setMphone(String mphone) {
		this.mphone = mphone;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAgearea() {
		return agearea;
	}

	public void setAgearea(String agearea) {
		this.agearea = agearea;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBiz() {
		return biz;
	}

	public void setBiz(String biz) {
		this.biz = biz;
	}
}
