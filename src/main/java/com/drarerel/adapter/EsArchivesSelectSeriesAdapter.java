/*
 * Feeds a list view with car series rows, each showing the series name and image of an
 * EsCommCarSeries from the list passed in. getView takes a recycled row's ViewHolder from its tag,
 * or inflates es_activity_archives_select_series_item1 and builds a holder for it; setConvertView
 * then fills the holder. The list is kept by reference, so the caller's changes appear after the
 * list view is told the data changed.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsCommCarSeries;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EsArchivesSelectSeriesAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<EsCommCarSeries> carSeriesList;
	private DisplayImageOptions options;

	public EsArchivesSelectSeriesAdapter(Context context, List<EsCommCarSeries> datalist) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Images are cached in memory and on disk, decoded as RGB_565, and the view is cleared
		// before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		carSeriesList = datalist;
	}

	@Override
	public int getCount() {
		return carSeriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return carSeriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the position rather than the series when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_activity_archives_select_series_item1, null);
			holder.seriesname_textview = (TextView) convertView.findViewById(R.id.seriesname_textview);
			holder.series_imageview = (ImageView) convertView.findViewById(R.id.series_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The record is read after the holder is ready, so a new row and a recycled row are filled
		// the same way.
		final EsCommCarSeries esCommCarSeries = carSeriesList.get(position);
		setConvertView(holder, esCommCarSeries);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsCommCarSeries esCommCarSeries) {
		holder.seriesname_textview.setText(esCommCarSeries.getSeriesname());
		// A null address and an empty address both skip loading, and in that case the image view
		// is not touched.
		if (esCommCarSeries.getSeriesimg() != null && !"".equals(esCommCarSeries.getSeriesimg())) {
			ImageLoader.getInstance().displayImage(esCommCarSeries.getSeriesimg(),
					holder.series_imageview, options);
		}
	}

	private class ViewHolder {
		TextView seriesname_textview;
		ImageView series_imageview;
	}

}
