/*
 * Shows a row of page-indicator dots with one marked as active. generateDots rebuilds the row and
 * resets both indices; next and pre move the active dot by one with wrap-around using
 * mCurrentIndex, while move jumps straight to a position and tracks its own mLastIndex, so the two
 * styles keep separate indices.
 */
package com.drarerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarerel.R;

/**
 * 用于图片下小点点展示
 */
public class SwitchDotView extends LinearLayout {
	private int mCount = 0;
	private Context mContext;

	private int mCurrentIndex = 0;
	private int mLastIndex = 0;

	public SwitchDotView(Context context) {
		super(context);

		mContext = context;
	}

	public SwitchDotView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	public void generateDots(int count) {
		removeAllViews();

		mCount = count;
		mCurrentIndex = 0;
		mLastIndex = 0;

		// With zero or one page the view is hidden and has no children, so next and pre find no
		// dot and do nothing.
		if (count <= 1) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(mContext);
				// Right padding of 5 pixels spaces the dots.
				dot.setPadding(0, 0, 5, 0);
				if (i == 0) {
					dot.setImageResource(R.drawable.switch_dot_on);
				} else {
					dot.setImageResource(R.drawable.switch_dot_off);
				}

				dot.setTag(i);
				addView(dot, i);
			}
		}
	}

	public void next() {
		ImageView preDot = (ImageView) getChildAt(mCurrentIndex);
		if (preDot != null) {
			preDot.setImageResource(R.drawable.switch_dot_off);

			mCurrentIndex++;
			// Wraps past the last dot: with 3 dots, index 2 advances to 3, which exceeds 2, so it
			// returns to 0.
			if (mCurrentIndex > mCount - 1) {
				mCurrentIndex = 0;
			}

			preDot = (ImageView) getChildAt(mCurrentIndex);
			preDot.setImageResource(R.drawable.switch_dot_on);
		}
	}

	public void pre() {
		ImageView nexDot = (ImageView) getChildAt(mCurrentIndex);
		if (nexDot != null) {
			nexDot.setImageResource(R.drawable.switch_dot_off);

			mCurrentIndex--;
			// Wraps before the first dot: with 3 dots, index 0 drops to -1 and becomes 2.
			if (mCurrentIndex < 0) {
				mCurrentIndex = mCount - 1;
			}

			nexDot = (ImageView) getChildAt(mCurrentIndex);
			nexDot.setImageResource(R.drawable.switch_dot_on);
		}
	}

	public void move(int position) {
		// Expects a position within the generated dots; getChildAt returns null otherwise and the
		// next line would throw.
		ImageView imageView = (ImageView) getChildAt(position);
		imageView.setImageResource(R.drawable.switch_dot_on);
		// Skipping this when the position is unchanged keeps the dot that was just turned on from
		// being turned off again.
		if(position!=mLastIndex){
		imageView = (ImageView) getChildAt(mLastIndex);
		imageView.setImageResource(R.drawable.switch_dot_off);
		}
		mLastIndex = position;
	}

}
