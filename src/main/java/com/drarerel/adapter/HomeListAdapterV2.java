/*
 * Home page news list adapter. setData replaces the rows with a copy of the given list, and
 * getView binds one EstNews per row. New rows are inflated from es_item_home_news, with their
 * image, title and summary views cached in a ViewHolder kept as the row tag. The main picture is
 * loaded through the shared ImageLoader.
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
import com.drarerel.http.model.EstNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯列表adapter
 */
public class HomeListAdapterV2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EstNews> mDataModels = new ArrayList<EstNews>();

	public HomeListAdapterV2(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps a copy; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<EstNews> datas) {
		mDataModels = new ArrayList<EstNews>(datas);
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
		// The position is the id, so ids change when setData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only for a new row. A recycled row from this adapter already has one
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_item_home_news, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.es_item_news_img);
			holder.title = (TextView) convertView.findViewById(R.id.es_item_news_title);
			holder.summary = (TextView) convertView.findViewById(R.id.es_item_news_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EstNews entity = mDataModels.get(position);
		holder.title.setText(entity.getTitle());
		holder.summary.setText(entity.getSummary());
		// This is requested on each bind, so a recycled row switches to this item's mainpic
		// instead of showing the previous one.
		ImageLoader.getInstance().displayImage(entity.getMainpic(), holder.img);
		return convertView;
	}

	/**
	 * Holds the three child views of one news row.
	 */
	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView summary;
	}
}
