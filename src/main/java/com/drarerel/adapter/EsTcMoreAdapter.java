/*
 * Feeds a list of EsSppPackage rows into an AdapterView, showing each package's name and real
 * price plus a tappable view. Tapping it finishes the static EsTcMoreActicity.context with result
 * code 1234. The package's id, price and name go along as extras, so the choice reaches the screen
 * that is waiting for that result. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSppPackage;
import com.drarerel.R;
import com.drarerel.activity.EsTcMoreActicity;

import java.util.ArrayList;

/**
 * 更多套餐adapter
 */
public class EsTcMoreAdapter extends BaseAdapter {
	private Context curContext;
	private ArrayList<EsSppPackage> mDataModels;
	private LayoutInflater mInflater;

	public EsTcMoreAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDataModels = new ArrayList<EsSppPackage>();
		this.curContext = context;
	}
	
	public void setData(ArrayList<EsSppPackage> datalist) {
		// Stores a shallow copy, so later adds or removes on the caller's list don't reach this
		// adapter, though the elements themselves are shared.
		mDataModels = (ArrayList<EsSppPackage>) datalist.clone();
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
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// TextViews are looked up once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_tcmore_item, null);
			holder.text1 = (TextView) convertView.findViewById(R.id.es_text1);
			holder.text3 = (TextView) convertView.findViewById(R.id.es_text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.es_text4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final EsSppPackage entity = mDataModels.get(position);

		setConvertView(holder, entity);
		return convertView;
	}
	
	private void setConvertView(ViewHolder holder, final EsSppPackage entity) {
		holder.text1.setText(entity.getPkgname());
		holder.text3.setText(entity.getRealprice() + "元");
		// A new listener is set on every bind and replaces the one a recycled row held, so a tap
		// always carries the entity now shown in that row.
		holder.text4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("pkgId", entity.getPkgid());
				intent.putExtra("pkgprice", entity.getRealprice());
				intent.putExtra("pkgName", entity.getPkgname());
				EsTcMoreActicity.context.setResult(1234, intent);
				EsTcMoreActicity.context.finish();
			}
		});
	}

	private class ViewHolder {
		TextView text1;
		TextView text3;
		TextView text4;
	}
}
