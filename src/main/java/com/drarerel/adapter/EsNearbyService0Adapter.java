/*
 * Lists partner records for a nearby-service screen. Each row shows the name, phone, address, a
 * distance in metres or kilometres, and either an image or a fallback picture. Rows come from a
 * copy of the list given to setData and stay empty until that call. getView reuses or inflates
 * es_fragment_nearby_service_item0, and setConvertView fills the ViewHolder kept in the row's tag.
 * The caller supplies the inflater and context, and the context is used only to fetch the fallback
 * drawable.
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

import com.ecar.persistence.entity.EsSppPartner;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EsNearbyService0Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<EsSppPartner> mdataList;
	private DisplayImageOptions options;

	public EsNearbyService0Adapter(LayoutInflater mInflater, Context context) {
		this.mInflater = mInflater;
		// Memory caching is off here and disk caching is on. Bitmaps decode as RGB_565, and the
		// view is cleared before loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		mdataList = new ArrayList<EsSppPartner>();
		this.context = context;
	}

	public void setData(List<EsSppPartner> dataModels) {
		// The argument must be an ArrayList or the cast fails. It is cloned shallowly, and the
		// list view is not notified here.
		mdataList = (ArrayList<EsSppPartner>) ((ArrayList<EsSppPartner>) dataModels).clone();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.es_fragment_nearby_service_item0, null);
			holder.partnername_textview = (TextView) convertView.findViewById(R.id.partnername_textview);
			holder.tel_textview = (TextView) convertView.findViewById(R.id.tel_textview);
			holder.addr_textview = (TextView) convertView.findViewById(R.id.addr_textview);
			holder.distance_textview = (TextView) convertView.findViewById(R.id.distance_textview);
			holder.imgpath_imageview = (ImageView) convertView.findViewById(R.id.imgpath_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EsSppPartner entity = mdataList.get(position);
		setConvertView(holder, entity);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsSppPartner entity) {
		holder.partnername_textview.setText(entity.getPartnername());
		holder.tel_textview.setText(entity.getTel());
		holder.addr_textview.setText(entity.getAddr());
		
		String distance = "";
		// A dot after the first character keeps one decimal by cutting, not rounding: "12.78"
		// becomes "12.7" and is shown as "12.7km". A string with no dot, or one that starts with a
		// dot, is used whole. getDistance must not be null.
		int index = entity.getDistance().indexOf(".");
		if(index>0){
			distance = entity.getDistance().substring(0, index+2);
		}else{
			distance = entity.getDistance();
		}
		// Below 1 the value is shown in metres: "0.35" is cut to "0.3", and 0.3 * 1000 prints as
		// "300.0m". Otherwise "km" is appended to the cut string. An empty distance shows nothing.
		if(!"".equals(distance)){
			if(Double.parseDouble(distance)<1){
				holder.distance_textview.setText(Double.parseDouble(distance)*1000+"m");
			}else{
				holder.distance_textview.setText(distance+"km");
			}
		}else{
			holder.distance_textview.setText("");
		}
		// Without an image address a fallback drawable is set as the background instead of
		// loading, and a recycled row's earlier image (loaded or still loading) is dropped.
		if(entity.getImgpath() == null || "".equals(entity.getImgpath())){
			ImageLoader.getInstance().cancelDisplayTask(holder.imgpath_imageview);
			holder.imgpath_imageview.setImageDrawable(null);
			holder.imgpath_imageview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.es_nofiindimg));
		}else{
			// A recycled row that earlier got the fallback keeps it as its background, and the
			// loaded image is drawn over it.
			ImageLoader.getInstance().displayImage(entity.getImgpath(), holder.imgpath_imageview, options);
		}
	}

	private class ViewHolder {
		TextView partnername_textview;
		TextView tel_textview;
		TextView addr_textview;
		TextView distance_textview;
		ImageView imgpath_imageview;
	}

}
