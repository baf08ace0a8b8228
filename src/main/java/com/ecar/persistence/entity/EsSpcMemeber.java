/*
 * Serializable bean for the logged-in member, holding id, phone, name, nickname, sex, city,
 * address, driving age, avatar URL and account balance. Every field is a String with a plain
 * getter and setter and no checks, so codes and amounts come as text.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 会员 (the logged-in member).
 */
public class EsSpcMemeber implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 5566147605252358141L;

	/** 会员id */
	private String memberid;

	/** 手机号 */
	private String tel;

	/** 姓名 */
	private String name;

	/** 昵称 */
	private String nickname;

	/** 性别 1男 2女 */
	private String sex;

	/** 所在城市 */
	private String settlement;

	/** 地址 */
	private String address;

	/** 驾龄 */
	private String drivingage;

	/** 头像URL */
	private String headimg;

	/** 账户余额 */
	private String avgamt;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * The code "1" or "2" as text; compare it with equals rather than parsing it as a number.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDrivingage() {
		return drivingage;
	}

	public void setDrivingage(String drivingage) {
		this.drivingage = drivingage;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	/**
	 * The balance is text. Parse it before doing arithmetic; new BigDecimal("10.10") keeps the
	 * value exact where a double would not.
	 */
	public String getAvgamt() {
		return avgamt;
	}

	public void setAvgamt(String avgamt) {
		this.avgamt = avgamt;
	}
}
