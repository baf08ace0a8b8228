/*
 * Withdrawal request holder with plain getters and setters. Every field, the amount in cash
 * included, is a String, so nothing here parses numbers or checks values.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 提现申请.
 */
public class EstCashapp implements Serializable {

	private static final long serialVersionUID = 8931351687602725010L;

	private String pid;

	/** 金额 */
	private String cash;

	/** 户名 */
	private String acountName;

	private String bankName;

	private String cardNo;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getAcountName() {
		return acountName;
	}

	public void setAcountName(String acountName) {
		this.acountName = acountName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
