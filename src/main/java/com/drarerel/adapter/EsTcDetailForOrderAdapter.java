/*
 * Adapter for package details inside an order. It adds nothing and behaves exactly like
 * EsTcDetailAdapter.
 */
package com.drarerel.adapter;

import android.content.Context;

/**
 * 订单详细中的套餐明细adapter; rows as EsTcDetailAdapter.
 */
public class EsTcDetailForOrderAdapter extends EsTcDetailAdapter {

	public EsTcDetailForOrderAdapter(Context context) {
		super(context);
	}
}
