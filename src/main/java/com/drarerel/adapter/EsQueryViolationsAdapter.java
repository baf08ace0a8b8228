/*
 * Binds a list of detail entities to rows showing area, act text, date, score and money. A white
 * background is set when a row is inflated. The list is null until setData is called, so getCount,
 * getItem and getView throw NullPointerException before then. Each bind also resizes the act text
 * view based on the screen width taken once at construction.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSpfAmerceDetail;
import com.drarerel.R;

import java.util.ArrayList;
import java.util.List;

public class EsQueryViolationsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EsSpfAmerceDetail> mDataModels;
	private int screenWidth;
	private Context context;

	public EsQueryViolationsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Reads the width once. A later rotation or window resize is not picked up.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("unchecked")
	public void setData(List<EsSpfAmerceDetail> data) {
		// The argument must actually be an ArrayList, or the cast throws ClassCastException. The
		// clone is shallow.
		mDataModels = (ArrayList<EsSpfAmerceDetail>) ((ArrayList<EsSpfAmerceDetail>) data)
				.clone();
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
		EsSpfAmerceDetail entity = mDataModels.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.es_activity_queryviolations_item, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.es_queryviolations_item_address);
			holder.reason = (TextView) convertView
					.findViewById(R.id.es_queryviolations_item_reason);
			holder.time = (TextView) convertView
					.findViewById(R.id.es_queryviolations_item_time);
			holder.score = (TextView) convertView
					.findViewById(R.id.es_queryviolations_item_score);
			holder.money = (TextView) convertView
					.findViewById(R.id.es_queryviolations_item_money);
			holder.markImg = (ImageView) convertView.findViewById(R.id.es_queryviolations_mark);
			// Applied only to newly inflated rows. Reused rows keep the background from inflation.
			convertView.setBackgroundResource(R.color.white);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setConvertView(holder, entity);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, EsSpfAmerceDetail entity) {

		holder.address.setText(entity.getArea());
		
		TextPaint textPaint=holder.reason.getPaint();	
		// Measures the text already in the view, which is the previous row's act or the layout's
		// text, because the new text is set only afterwards.
		float textPaintWidth=textPaint.measureText(holder.reason.getText().toString());
		// Width is ceil((screenWidth − mark width) / measured text width) × 50. Before layout the
		// mark's width is 0. For example, 1080 px of screen and a 200 px text gives ceil(5.4) = 6,
		// so the width is 300 px.
		holder.reason.setWidth(new Double(Math.ceil((screenWidth-holder.markImg.getWidth())/textPaintWidth)).intValue()*50);
		holder.reason.setText(entity.getAct());
		
		holder.time.setText(entity.getSfdate());
		holder.score.setText(entity.getFen());
		holder.money.setText(entity.getMoney());

	}

	/**
	 * Caches the row's views, including the mark image used only for its width in the resize.
	 */
	private class ViewHolder {
		TextView address;
		TextView reason;
		TextView time;

		TextView score;

		TextView money;

		ImageView markImg;
	}

}
