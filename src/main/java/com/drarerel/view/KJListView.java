/*
 * Extends ListView with pull-to-refresh and load-more, using one text row as the header and one as
 * the footer. onTouchEvent follows a downward drag while the list shows its top row, and a release
 * past mThreshold calls startRefresh. A footer tap, or the list coming to rest with its last row
 * in view, calls startLoadMore. Both report to the KJListViewListener. mRefreshing and mLoading
 * keep the two actions from running together, and only stopRefreshData clears them, so the
 * listener must call it when its work ends or no later refresh or load can start.
 */
package com.drarerel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView. It always holds exactly one header of its own (the pull
 * header), so callers map click position p to item p-1. The footer shows "加载更多" while load is
 * enabled; tapping it, or scrolling to it, calls onLoadMore.
 */
public class KJListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks come from touch, scroll or click handling, so they run on the UI thread.
	 */
	public interface KJListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private KJListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * Set during a move once the drag passes mThreshold; read and cleared on release.
	 */
	private boolean mReady = false;
	/**
	 * -1 means no gesture is being tracked. The raw screen Y is used, so the start point stays
	 * fixed while the list scrolls.
	 */
	private float mDownY = -1;
	/** 下拉超过此距离松开即刷新 */
	private int mThreshold;

	public KJListView(Context context) {
		super(context);
		// 60 dp in pixels; at density 2.0 this is 120 px.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderText = newText(context, "下拉刷新");
		mHeaderText.setVisibility(View.GONE);
		// Wrapped, so a hidden text leaves a zero-height header.
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Not selectable, so taps on the header do nothing, but it still takes adapter position 0.
		addHeaderView(header, null, false);

		mFooterText = newText(context, "加载更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer row is not selectable either; taps reach the inner text view through its own
		// listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private static TextView newText(Context context, String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		t.setPadding(0, pad, 0, pad);
		return t;
	}

	public void setKJListViewListener(KJListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		// A refresh that is already running keeps its header showing until stopRefreshData.
		if (!enable && !mRefreshing)
			mHeaderText.setVisibility(View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterText.setText("加载更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends both the refresh and the load-more state.
	 */
	public void stopRefreshData() {
		mRefreshing = false;
		mLoading = false;
		mReady = false;
		mHeaderText.setVisibility(View.GONE);
		// Only the text is reset; the footer's visibility stays as setPullLoadEnable left it.
		mFooterText.setText("加载更多");
	}

	private void startRefresh() {
		if (mRefreshing || mLoading)
			return;
		mRefreshing = true;
		mHeaderText.setText("正在刷新...");
		mHeaderText.setVisibility(View.VISIBLE);
		// With no listener the view still enters the refreshing state and stays there until
		// stopRefreshData.
		if (mListener != null)
			mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mLoadEnable || mRefreshing || mLoading)
			return;
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts tracking from the first move when no DOWN was recorded, so dy begins at 0.
			if (mDownY < 0)
				mDownY = ev.getRawY();
			// 在顶部下拉
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0) {
				float dy = ev.getRawY() - mDownY;
				// Recomputed on every move, so dragging back under the threshold cancels the
				// refresh. At density 2.0 the drag must exceed 120 px.
				mReady = dy > mThreshold;
				if (dy > 0) {
					mHeaderText.setText(mReady ? "松开刷新" : "下拉刷新");
					mHeaderText.setVisibility(View.VISIBLE);
				}
			}
			break;
		// A cancel is handled like an up, so a gesture cancelled after passing the threshold still
		// refreshes.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mReady) {
				mReady = false;
				startRefresh();
			} else if (!mRefreshing) {
				mHeaderText.setVisibility(View.GONE);
			}
			break;
		}
		// The event is always passed to ListView, so scrolling works as usual during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部（页脚可见）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	/**
	 * Unused; load-more is decided only once scrolling has stopped.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
