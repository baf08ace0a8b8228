/*
 * Feeds a list view with car archive rows, one per EsSpcCar in the list given to the constructor.
 * getView reuses a recycled row when the list view offers one; otherwise it inflates
 * es_activity_archives_item and stores a ViewHolder in the row's tag, so each child view is looked
 * up only once per inflated row. setConvertView then fills that holder from the record at the
 * position. The list is held by reference, not copied, so the caller's later changes to it show
 * once the list view is told the data changed.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车辆档案
 */
public class EsArchivesAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<EsSpcCar> mDataModels;
	private DisplayImageOptions options;

	public EsArchivesAdapter(Context context, List<EsSpcCar> dataModels) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel. The target view is cleared before each load starts.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		mDataModels = dataModels;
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
		// The row id is just the position, so an id follows the position rather than the record
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EsSpcCar esSpcCar = mDataModels.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the inflated row is not attached to anything; the list view adds
			// the returned view itself.
			convertView = mInflater.inflate(R.layout.es_activity_archives_item, null);
			holder.brand_textview = (TextView) convertView.findViewById(R.id.brand_textview);
			holder.series_textview = (TextView) convertView.findViewById(R.id.series_textview);
			holder.model_textview = (TextView) convertView.findViewById(R.id.model_textview);
			holder.operarea_ralativelayout = (RelativeLayout) convertView
					.findViewById(R.id.operarea_ralativelayout);
			holder.default_textview = (TextView) convertView.findViewById(R.id.default_textview);
			holder.brandimage_imageview = (ImageView) convertView
					.findViewById(R.id.brandimage_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setConvertView(holder, esSpcCar);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsSpcCar esSpcCar) {
		holder.brand_textview.setText(esSpcCar.getBrandname());
		holder.series_textview.setText(esSpcCar.getSeriesname());
		holder.model_textview.setText(esSpcCar.getModelname());
		// An isdefault of exactly "1" shows the default label and hides the operation area, while
		// null or any other value does the reverse. Both views are set on every call because a
		// recycled row may still carry the other state.
		if (esSpcCar.getIsdefault() != null && esSpcCar.getIsdefault().equals("1")) {
			holder.default_textview.setVisibility(View.VISIBLE);
			holder.operarea_ralativelayout.setVisibility(View.GONE);
		} else {
			holder.operarea_ralativelayout.setVisibility(View.VISIBLE);
			holder.default_textview.setVisibility(View.GONE);
		}

		// With no series image address no load is started, and the image view is left as it is.
		if (esSpcCar.getSeriesimg() != null) {
			ImageLoader.getInstance().displayImage(esSpcCar.getSeriesimg(),
					holder.brandimage_imageview, options);
		}
	}

	private class ViewHolder {
		TextView brand_textview;
		TextView series_textview;
		TextView model_textview;
		TextView default_textview;
		ImageView brandimage_imageview;
		RelativeLayout operarea_ralativelayout;
	}

}
