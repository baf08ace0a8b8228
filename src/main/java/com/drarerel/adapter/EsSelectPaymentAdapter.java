/*
 * Builds one row per payment method, showing its logo and name; the list is replaced as a whole
 * through setData.
 */
package com.drarerel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.pay.PaymentModel;
import com.pay.sdk.PayAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式adapter. A row tap pays through the payment service, toasts the outcome, then sets the
 * caller's target as result and finishes (callers refresh on any result).
 */
public class EsSelectPaymentAdapter extends BaseAdapter {
	private Activity ctx;
	private LayoutInflater mInflater;
	private List<PaymentModel> mDataModels = new ArrayList<PaymentModel>();
	private String price;
	private String paytype;
	private String businesskey;
	private int target;

	/**
	 * @param paytype "1" 订单支付 (businesskey = appointmentid), "2" 余额充值 (businesskey = memberid)
	 */
	public EsSelectPaymentAdapter(Activity ctx, String price, String paytype, String businesskey, int target) {
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.price = price;
		this.paytype = paytype;
		this.businesskey = businesskey;
		this.target = target;
	}

	public void setData(List<PaymentModel> datas) {
		// Keeps a copy of datas, so later changes to the caller's list do not show until setData
		// is called again; notifyDataSetChanged is not called here.
		mDataModels = new ArrayList<PaymentModel>(datas);
	}

	@Override
	public int getCount() {
		return mDataModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when offered, so the logo, name and listener below are set on every call
		// to overwrite what the old row held.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.es_item_payment, parent, false);
		}
		final PaymentModel model = mDataModels.get(position);
		((ImageView) convertView.findViewById(R.id.es_item_payment_logo)).setImageResource(model.getPaymentlogo());
		((TextView) convertView.findViewById(R.id.es_item_payment_name)).setText(model.getPaymentname());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean from PayAgent.pay only chooses the toast; the result and finish that
				// follow happen either way.
				boolean paid = PayAgent.pay(ctx, model.getPaymentid(), paytype, businesskey, price);
				Toast.makeText(ctx, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
				// target is set as the result code with no data intent.
				ctx.setResult(target);
				ctx.finish();
			}
		});
		return convertView;
	}
}
