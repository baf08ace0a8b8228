package com.drarerel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Row holder for SysPicCommonAdapter: the row view keeps it in its tag, child views are cached by id.
 */
public class SysViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private SysViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static SysViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new SysViewHolder(context, parent, layoutId);
		}
		return (SysViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public SysViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	/**
	 * Shows a local picture and tags the ImageView with its path (SysPicAdapter reads the tag).
	 */
	public SysViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = (ImageView) getView(viewId);
		view.setTag(path);
		Bitmap bm = SysPicCommonUtil.getBitmap(path, 160, 160);
		if (bm != null)
			view.setImageBitmap(bm);
		return this;
	}
}
