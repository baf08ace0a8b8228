// Stand-in for the payment SDKs (billing): Alipay ("zfb"), WeChat pay ("wx") and balance ("ye").
// No payment goes through here: pay answers unpaid unless a test has called setPaid(true).
package com.pay.sdk;

import android.content.Context;

public class PayAgent {

	private static boolean paid;

	public static void setPaid(boolean p) {
		paid = p;
	}

	public static boolean pay(Context context, String paymentid, String paytype, String businesskey, String price) {
		return paid;
	}
}
