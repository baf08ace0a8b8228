/*
 * Lists news items with a title, summary, publish date and main image from a copy of the list
 * passed to setData; nothing shows before that call. Rows use the
 * es_fragment_news_information_item1 layout, inflated with the caller's inflater when no recycled
 * row is offered. Each row keeps its ViewHolder in its tag, and setConvertView writes the record
 * at the position into it.
 */
package com.drarerel.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSpcNews;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EsNewsInformationItem1Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EsSpcNews> mdataList;
	private DisplayImageOptions options;

	public EsNewsInformationItem1Adapter(LayoutInflater mInflater) {
		this.mInflater = mInflater;
		// Disk caching is on and memory caching is off; bitmaps decode as RGB_565 and the view is
		// cleared before loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

		mdataList = new ArrayList<EsSpcNews>();
	}

	public void setData(List<EsSpcNews> dataModels) {
		// A non-ArrayList argument fails the cast. The shallow clone keeps later edits to the
		// caller's list out of the rows, and callers must notify the list view themselves.
		mdataList = (ArrayList<EsSpcNews>) ((ArrayList<EsSpcNews>) dataModels).clone();
	}

	@Override
	public int getCount() {
		return mdataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mdataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not tied to a particular news item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_fragment_news_information_item1, null);
			holder.infotitle_textview = (TextView) convertView.findViewById(R.id.infotitle_textview);
			holder.summary_textview = (TextView) convertView.findViewById(R.id.summary_textview);
			holder.pubdate_textview = (TextView) convertView.findViewById(R.id.pubdate_textview);
			holder.image_imageview = (ImageView) convertView.findViewById(R.id.image_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EsSpcNews entity = mdataList.get(position);
		setConvertView(holder, entity);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsSpcNews entity) {
		// All three text views are set on every call, so recycled rows show only the current
		// item's text. An image load starts only when the address is non-empty.
		holder.infotitle_textview.setText(entity.getInfotitle());
		holder.summary_textview.setText(entity.getSummary());
		holder.pubdate_textview.setText(entity.getPubdate());
		if(entity.getMainimg() != null && !"".equals(entity.getMainimg())){
			ImageLoader.getInstance().displayImage(entity.getMainimg(), holder.image_imageview, options);
		} else {
			// 复用的行不留上一条的图片: 停掉它的加载, 显示新行的默认图
			ImageLoader.getInstance().cancelDisplayTask(holder.image_imageview);
			holder.image_imageview.setImageResource(R.drawable.es_sys_loading);
		}
	}

	private class ViewHolder {
		TextView infotitle_textview;
		TextView summary_textview;
		TextView pubdate_textview;
		ImageView image_imageview;
	}

}
