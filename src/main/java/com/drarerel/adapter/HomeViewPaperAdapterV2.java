/*
 * Supplies a ViewPager with one stretched ImageView per EstNews item, loading each item's main
 * picture through Universal Image Loader with memory and disk caching. Page views are cached in a
 * map keyed by "viewGroupId" plus the position. instantiateItem reuses or creates that entry and
 * destroyItem drops it, so a view is kept only while the pager holds its page. Because
 * getItemPosition reports every page as gone, a data change rebuilds all pages.
 */
package com.drarerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarerel.http.model.EstNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeViewPaperAdapterV2 extends PagerAdapter {
	private ArrayList<EstNews> mViewPaperDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Bitmap mDefaultBitmap;
	private HashMap<String, View> mViewMap = null;

	public HomeViewPaperAdapterV2(Context context, ArrayList<EstNews> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The adapter works on a shallow copy of the given list, and setDatas replaces it the same
		// way.
		mViewPaperDatas = (ArrayList<EstNews>) datas.clone();
		// RGB_565 uses two bytes per pixel instead of four. Resetting before loading clears a
		// reused view's old image while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		mViewMap = new HashMap<String, View>();
	}

	public EstNews getData(int index) {
		return mViewPaperDatas.get(index);
	}

	public ArrayList<EstNews> getDataList() {
		return mViewPaperDatas;
	}

	@Override
	public void destroyItem(View arg0, int position, Object arg2) {
		// The cache entry and the page's view in the container are both dropped.
		if (mViewMap.containsKey("viewGroupId" + position)) {
			mViewMap.remove("viewGroupId" + position);
		}
		((ViewGroup) arg0).removeView((View) arg2);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
		// so replaced data shows at once.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mViewPaperDatas.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView cView = null;
		ViewGroup vG = (ViewGroup) container;

		if (!mViewMap.containsKey("viewGroupId" + position)) {
			cView = new ImageView(mContext);
			cView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewMap.put("viewGroupId" + position, cView);
		} else {
			cView = (ImageView) mViewMap.get("viewGroupId" + position);
		}

		synchronized (mViewPaperDatas) {
			EstNews data = mViewPaperDatas.get(position);
			cView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			if (data != null)
				ImageLoader.getInstance().displayImage(data.getMainpic(), cView, options);
		}
		// A cached view that is still attached to the container is not added again, since adding a
		// view that already has a parent throws.
		if (cView.getParent() == null)
			vG.addView(cView);
		return cView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	public void setDatas(ArrayList<EstNews> datas) {
		mViewPaperDatas = (ArrayList<EstNews>) datas.clone();
	}
}
