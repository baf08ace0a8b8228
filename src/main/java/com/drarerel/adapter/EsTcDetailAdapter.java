/*
 * List adapter for package line items. setData keeps its own copy of the items. getView inflates
 * es_item_tcdetail only when no row is recycled, then fills the name, the quantity after an x, and
 * the price followed by 元. No holder is cached, so the three child views are looked up on every
 * bind.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarerel.R;
import com.ecar.persistence.entity.EsSppPackageitems;

import java.util.ArrayList;

/**
 * 套餐明细adapter: item name, quantity and price.
 */
public class EsTcDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<EsSppPackageitems> mDataModels = new ArrayList<EsSppPackageitems>();

	public EsTcDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<EsSppPackageitems> datalist) {
		// The copy means later edits to the caller's list do not reach the adapter, and a null
		// list throws NullPointerException. Nothing here calls notifyDataSetChanged, so the caller
		// must do it.
		mDataModels = new ArrayList<EsSppPackageitems>(datalist);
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
		// The position doubles as the id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.es_item_tcdetail, parent, false);
		}
		// A quantity of 2 shows as x2. Each bind rewrites all three texts, so a recycled row keeps
		// nothing from its earlier item.
		EsSppPackageitems entity = mDataModels.get(position);
		((TextView) convertView.findViewById(R.id.es_item_tcdetail_name)).setText(entity.getItemname());
		((TextView) convertView.findViewById(R.id.es_item_tcdetail_num)).setText("x" + entity.getNum());
		((TextView) convertView.findViewById(R.id.es_item_tcdetail_price)).setText(entity.getPrice() + "元");
		return convertView;
	}
}
