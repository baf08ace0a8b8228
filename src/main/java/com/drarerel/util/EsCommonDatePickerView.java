/*
 * Looping wheel picker over a list of strings. onDraw paints seven rows around the selected one,
 * shrinking and fading them with distance from the centre, and offsets them by the drag distance
 * in mMoveLen. onTouchEvent turns vertical drags into selection steps. On release it snaps back
 * and reports getDate to the listener. setData must supply a non-empty list before getDate is
 * called, since an empty list throws there.
 */
package com.drarerel.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a looping wheel of text rows, the selected row in the middle. Dragging moves the
 * selection; when the drag ends, onSelect gets the selected text.
 */
public class EsCommonDatePickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 可见行数 */
	private static final int ROWS = 5;

	private List<String> mData = new ArrayList<String>();
	/**
	 * Index into mData, kept in 0..size-1 by the modular steps in onTouchEvent.
	 */
	private int mSelected = 0;
	/**
	 * Drag offset in pixels not yet turned into a selection step, held within about half a row
	 * while dragging.
	 */
	private float mMoveLen = 0;
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mListener;

	public EsCommonDatePickerView(Context context) {
		super(context);
	}

	public EsCommonDatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	public void setData(List<String> data) {
		// The given list itself is stored, and the selection resets to the first item.
		mData = data;
		mSelected = 0;
		invalidate();
	}

	/**
	 * Selects the row whose text equals text; unknown text leaves the selection.
	 */
	public void setCurrentSelected(String text) {
		int i = mData.indexOf(text);
		if (i >= 0)
			mSelected = i;
		invalidate();
	}

	public void setCurrentSelected(List<String> data, String text) {
		setData(data);
		setCurrentSelected(text);
	}

	public String getDate() {
		return mData.get(mSelected);
	}

	private String textAt(int offset) {
		int n = mData.size();
		// The double modulo wraps negative offsets. With mSelected 0, offset -3 and 5 items, -3 %
		// 5 is -3, plus 5 is 2, so item 2 is shown.
		return mData.get(((mSelected + offset) % n + n) % n);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This guard keeps textAt from dividing by a zero size.
		if (mData.isEmpty())
			return;
		float itemH = getHeight() / (float) ROWS;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f + mMoveLen;
		mPaint.setTextAlign(Paint.Align.CENTER);
		// With ROWS 5, k runs from -3 to 3. The extra row at each edge fills the gap while a drag
		// slides rows in.
		for (int k = -ROWS / 2 - 1; k <= ROWS / 2 + 1; k++) {
			float y = cy + k * itemH;
			// 离中间越远字越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
			mPaint.setTextSize(itemH * (0.35f + 0.2f * scale));
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y, because
			// ascent is negative.
			canvas.drawText(textAt(k), cx, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false with no data leaves the gesture to other views.
		if (mData.isEmpty())
			return false;
		float itemH = getHeight() / (float) ROWS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 下拉选上一项，上拉选下一项
			while (itemH > 0 && mMoveLen > itemH / 2) {
				// Adding the size before the modulo wraps index 0 to the last item.
				mSelected = (mSelected - 1 + mData.size()) % mData.size();
				mMoveLen -= itemH;
			}
			while (itemH > 0 && mMoveLen < -itemH / 2) {
				mSelected = (mSelected + 1) % mData.size();
				mMoveLen += itemH;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the offset snaps the selected row back to the centre before it is reported.
			mMoveLen = 0;
			invalidate();
			if (mListener != null)
				mListener.onSelect(getDate());
			break;
		}
		// Claiming every event, the down event included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
