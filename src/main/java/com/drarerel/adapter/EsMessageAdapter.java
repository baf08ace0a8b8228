/*
 * Shows message records as list rows. Each row has an icon chosen by template id, a title, a send
 * time shortened against today's date, and the message title as its text. The adapter starts with
 * an empty list and shows data only after setData copies a list in. getView then reuses or
 * inflates es_message_item rows and passes each holder with its record to setConvertView.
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

import com.ecar.persistence.dto.EsSpcMessagerecDTO;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EsMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<EsSpcMessagerecDTO> mDataModels;
	private Context curContext;
	private DisplayImageOptions options;

	public EsMessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDataModels = new ArrayList<EsSpcMessagerecDTO>();
		curContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	public void setData(ArrayList<EsSpcMessagerecDTO> dataModels) {
		// The clone is shallow: later edits to the caller's list do not reach the rows, but the
		// elements are shared. The list view is not notified here, so callers call
		// notifyDataSetChanged afterwards.
		mDataModels = (ArrayList<EsSpcMessagerecDTO>) dataModels.clone();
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
			convertView = mInflater.inflate(R.layout.es_message_item, null);
			holder.imgView = (ImageView) convertView.findViewById(R.id.es_message_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.es_message_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.es_message_time);
			holder.memoView = (TextView) convertView.findViewById(R.id.es_message_memo);
			holder.argView = (TextView) convertView.findViewById(R.id.es_message_titlearg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EsSpcMessagerecDTO entity = mDataModels.get(position);
		setConvertView(holder, entity);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsSpcMessagerecDTO entity) {

		// Templates t01, t02 and t03 each set their own background drawable; any other id sets
		// none.
		if ("t01".equals(entity.getTmpid())) {
			holder.imgView.setBackgroundResource(R.drawable.es_msg_pay);
		}
		if (("t02").equals(entity.getTmpid())) {
			holder.imgView.setBackgroundResource(R.drawable.es_msg_order);
		}
		if (("t03").equals(entity.getTmpid())) {
			holder.imgView.setBackgroundResource(R.drawable.es_msg_system);
		}

		// Every id other than t03 gets the order-message title and t03 gets the system-message
		// title. This line needs a non-null template id.
		if (!entity.getTmpid().equals("t03")) {
			holder.titleView.setText("预约单消息");
		} else {
			holder.titleView.setText("系统消息");
		}

		// A new formatter is built for each row, and today's date is formatted as yyyy-MM-dd for
		// the comparison below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String nowStr = sdf.format(date);
		String dateStr = entity.getSendtime();

		// sendtime must hold at least 16 characters in yyyy-MM-dd HH:mm form. If its first ten
		// characters equal today's date, characters 11 to 15 (the hour and minute) are shown.
		// Otherwise the dashes become slashes and only the first ten characters, the date, are
		// shown.
		if (nowStr.substring(0, 10).equals(dateStr.substring(0, 10))) {
			holder.timeView.setText(dateStr.substring(11, 16));
		} else {
			dateStr = dateStr.replace("-", "/");
			holder.timeView.setText(dateStr.substring(0, 10));
		}
		holder.memoView.setText(entity.getMsgtitle());
	}

	private class ViewHolder {
		ImageView imgView;
		TextView titleView;
		TextView timeView;
		TextView memoView;
		TextView argView;
	}

}
