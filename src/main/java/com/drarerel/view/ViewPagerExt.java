package com.drarerel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for a list header: a sideways drag keeps the touch from the list, so it pages.
 */
public class ViewPagerExt extends ViewPager {

	private float mDownX;
	private float mDownY;

	public ViewPagerExt(Context context) {
		super(context);
	}

	public ViewPagerExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动时不让父控件拦截
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY));
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
