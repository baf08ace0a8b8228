/*
 * Building list adapter. setData replaces the rows with a copy of the given list, and getView
 * binds one EstBuilding per row. New rows are inflated from es_item_home_building, and their four
 * child views are cached in a ViewHolder stored as the row tag; recycled rows reuse that holder.
 * The picture is loaded asynchronously through the shared ImageLoader instance.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerel.R;
import com.drarerel.http.model.EstBuilding;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘列表adapter
 */
public class HomeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EstBuilding> mDataModels = new ArrayList<EstBuilding>();

	public HomeListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps a copy; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<EstBuilding> datas) {
		mDataModels = new ArrayList<EstBuilding>(datas);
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
		// The position serves as the id, so ids shift whenever the data is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows get a new holder. A recycled convertView from this adapter
		// already carries one in its tag, and the cast in the else branch relies on that.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_item_home_building, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.es_item_building_img);
			holder.name = (TextView) convertView.findViewById(R.id.es_item_building_name);
			holder.address = (TextView) convertView.findViewById(R.id.es_item_building_address);
			holder.price = (TextView) convertView.findViewById(R.id.es_item_building_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EstBuilding entity = mDataModels.get(position);
		holder.name.setText(entity.getName());
		holder.address.setText(entity.getAddress());
		// The average price string is shown as received after the label, so 12000 becomes
		// 均价：12000.
		holder.price.setText("均价：" + entity.getAverageprice());
		// This is called on every bind, so a recycled ImageView is pointed at the current
		// building's picture instead of keeping the old one.
		ImageLoader.getInstance().displayImage(entity.getMainPicURL(), holder.img);
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding skips repeated findViewById lookups.
	 */
	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView address;
		TextView price;
	}
}
