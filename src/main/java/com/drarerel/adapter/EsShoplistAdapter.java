/*
 * Binds a list of shop entities to rows showing name, address, phone and an image loaded
 * asynchronously through Universal Image Loader. Rows are inflated once and their views cached in
 * a ViewHolder tag. The list starts empty, so the adapter reports zero rows until setData is
 * called.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSppShopinfo;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EsShoplistAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<EsSppShopinfo> mDataModels;

	public EsShoplistAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDataModels = new ArrayList<EsSppShopinfo>();
	}

	@SuppressWarnings("unchecked")
	public void setData(ArrayList<EsSppShopinfo> data) {
		// Shallow clone. Later changes to the caller's list are not seen, while the entities are
		// shared. A null argument throws NullPointerException.
		mDataModels = (ArrayList<EsSppShopinfo>) data.clone();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_shoplist_item, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.es_shoplist_shopname);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.es_shoplist_shopaddress);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.es_shoplist_shoptel);
			holder.img4 = (ImageView) convertView
					.findViewById(R.id.es_shoplist_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entity is read at bind time from the current list.
		final EsSppShopinfo entity = mDataModels.get(position);
		setConvertView(holder, entity);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, final EsSppShopinfo entity) {

		holder.text1.setText(entity.getShopname());
		holder.text2.setText(entity.getAddress());
		holder.text3.setText(entity.getTel());
		// Uses the loader's default display options. ImageLoader must be initialised with a
		// configuration before any row is bound, or it throws IllegalStateException.
		ImageLoader.getInstance().displayImage(entity.getImgpath(), holder.img4);
	}

	/**
	 * Caches the row's three text views and image view so they are looked up only on inflation.
	 */
	private class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		ImageView img4;
	}
}
