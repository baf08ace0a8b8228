/*
 * Payment option holder with an int paymentlogo and String paymentid and paymentname. Setters
 * store values as given; an unset logo reads as 0 and the strings as null.
 */
package com.drarerel.pay;

/**
 * 支付方式: logo, id ("zfb", "wx", "ye") and name.
 */
public class PaymentModel {

	private int paymentlogo;
	private String paymentid;
	private String paymentname;

	public int getPaymentlogo() {
		return paymentlogo;
	}

	public void setPaymentlogo(int paymentlogo) {
		this.paymentlogo = paymentlogo;
	}

	public String getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(String paymentid) {
		this.paymentid = paymentid;
	}

	public String getPaymentname() {
		return paymentname;
	}

	public void setPaymentname(String paymentname) {
		this.paymentname = paymentname;
	}
}
