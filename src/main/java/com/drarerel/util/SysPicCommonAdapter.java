/*
 * A generic list adapter base that keeps a data list and one item layout id and leaves cell
 * filling to subclasses. getView asks SysViewHolder.get for a holder, passing the recycled
 * convertView and the position, then calls the subclass's convert with the item at that position
 * and returns the holder's view.
 */
package com.drarerel.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SysPicCommonAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	/**
	 * @param context
	 * @param mDatas
	 * @param itemLayoutId
	 */
	public SysPicCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater =LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SysViewHolder sysViewHolder = getViewHolder(position, convertView,parent);
		convert(sysViewHolder, getItem(position));
		return sysViewHolder.getConvertView();
	}

	/**
	 * Called on every getView, including for recycled views, so implementations must reset any
	 * state a previous item left on the holder's views.
	 */
	public abstract void convert(SysViewHolder sysViewHolder, T t);

	private SysViewHolder getViewHolder(int position, View convertView,ViewGroup parent) {
		return SysViewHolder.get(mContext, convertView, parent, mItemLayoutId,position);
	}

}
