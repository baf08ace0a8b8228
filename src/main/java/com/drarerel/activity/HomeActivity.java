/*
 * Shows a paged list of EstBuilding records fetched with HomeRequest on a worker thread. The
 * worker stores results in shared fields and signals mHandler, which updates the adapter on the UI
 * thread. Pull-to-refresh resets the page to 1 and load-more advances it, and a failed load rolls
 * the page back. A menu toggled over the list container takes the Back key first.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.drarerel.R;
import com.drarerel.adapter.HomeListAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.model.Data;
import com.drarerel.http.model.EstBuilding;
import com.drarerel.http.model.Processor;
import com.drarerel.http.request.HomeRequest;
import com.drarerel.http.response.HomeRespones;
import com.drarerel.view.HomeMenu;
import com.drarerel.view.KJListView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

	/**
	 * Codes the worker thread sends to mHandler: one for new data, one for any failed load.
	 */
	private static final int MSG_LIST_UPDATE = 0;
	private static final int MSG_UPDATE_ERROR = 1;
	
	/**
	 * Replaced on page 1 and appended to on later pages. It is written by the worker thread and
	 * read by mHandler on the UI thread.
	 */
	private List<EstBuilding> mListDatas;
	private HomeListAdapter mHomeListAdapter;
	/**
	 * 1-based page number. KJListHandler sets it before each request, a successful reply
	 * overwrites it with the server's page index, and a failed load undoes a load-more step.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set inside the worker's locked block and cleared only by mHandler, so it stays true from the
	 * request until its reply is handled.
	 */
	private boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init();
	}
	
	private void init() {
		mTitle.setText(R.string.home_title);
		mInflater.inflate(R.layout.activity_home, mContentView);
		
		//初始化List
		this.prepareListView();
		
		//绑定菜单按钮
		View menuBtn = mContentView.findViewById(R.id.home_menu);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// build runs with the list container on every tap before toggle shows or hides the
				// menu.
				HomeMenu.build(HomeActivity.this, (FrameLayout)findViewById(R.id.home_listview_cotainer));
				HomeMenu.toggle();
			}
		});
		
		this.requestData();
	}
	
	/**
	 * List初始化
	 */
	private void prepareListView() {
		//初始化adapter
		this.mListDatas = new ArrayList<EstBuilding>();
		this.mHomeListAdapter = new HomeListAdapter(this);
		this.mListView.setAdapter(this.mHomeListAdapter);
		
		//初始化功能
		this.mListView.setPullRefreshEnable(true);
		// Load-more stays off until the first page succeeds; MSG_LIST_UPDATE turns it on.
		this.mListView.setPullLoadEnable(false);
		//绑定Listener
		this.mListView.setKJListViewListener(new KJListHandler());
		
		//绑定事件
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EstBuilding bl = (EstBuilding)mListView.getAdapter().getItem(position);
			}
		});
		
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout cotainer = (FrameLayout)this.findViewById(R.id.home_listview_cotainer);
		// The list is added here by code, so the container's size decides the list's size.
		cotainer.addView(this.mListView, lParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载数据
	 */
	protected void requestData() {
		// Even when a load is running, a new thread still starts; the block locked on the activity
		// makes it wait until the earlier one ends.
		if (mIsLoading) {
			mListView.stopRefreshData();
		}
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (HomeActivity.this) {
					mIsLoading = true;
					
					HomeRequest hr = new HomeRequest();
					Processor pr = new Processor();
					// The page number is read inside the lock, after any change made by
					// KJListHandler.
					pr.pageIndex = mCurrentPage;
					hr.setProcessor(pr);
					
					try {
						HomeRespones resp = DefaultHttpApiClient.getDefaulRestApiClient().execute(hr);
						if (resp !=null) {
							Data data = resp.getData();
							if (data != null) {
								if (data.getRecord() != null) {
									// Refresh replaces the list, while load-more appends to it:
									// for example, 10 records on page 2 added to 10 already loaded
									// gives 20.
									if (mCurrentPage == 1) {
										mListDatas = data.getRecord();
									} else if (mCurrentPage > 1) {
										mListDatas.addAll(data.getRecord());
									}
									// The server's page index is adopted, so the next load-more
									// asks for that index plus one.
									mCurrentPage = data.getPageIndex();
									mHandler.sendEmptyMessage(MSG_LIST_UPDATE);
								} else {
									// Undoes the load-more step: a move from 2 to 3 that fails
									// returns to 2, so the next load-more asks for 3 again. Page 1
									// is never lowered.
									if (mCurrentPage > 1) {
										mCurrentPage = mCurrentPage - 1;
									}
									mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
								}
							} else {
								if (mCurrentPage > 1) {
									mCurrentPage = mCurrentPage - 1;
								}
								mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
							}
						} else {
							if (mCurrentPage > 1) {
								mCurrentPage = mCurrentPage - 1;
							}
							mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						if (mCurrentPage > 1) {
							mCurrentPage = mCurrentPage - 1;
						}
						mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
					}
				}
			};
		}.start();
	}
	
	/**
	 * A Handler created without a Looper binds to the thread that builds it. This field is built
	 * with the activity on the main thread, so handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST_UPDATE:
				mIsLoading = false;
				mListView.setPullLoadEnable(true);
				mListView.stopRefreshData();
				// The adapter gets the current list reference, and notifyDataSetChanged redraws
				// the rows from it.
				mHomeListAdapter.setData(mListDatas);
				mHomeListAdapter.notifyDataSetChanged();
				break;
			case MSG_UPDATE_ERROR:
				// On error the list stays unchanged; the loading flag is cleared and the refresh or
				// load-more indicator stops.
				mIsLoading = false;
				mListView.stopRefreshData();
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only with the menu hidden is it released and the
		// activity left.
		if (HomeMenu.isShow()) {
			HomeMenu.toggle();
		} else {
			HomeMenu.release();
			super.onBackPressed();
		}
	}
	
	class KJListHandler implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			// Refresh always restarts from the first page, so the reply replaces the whole list.
			mCurrentPage = 1;
			requestData();
		}

		@Override
		public void onLoadMore() {
			// The page moves forward before the request; if the load fails, requestData moves it
			// back.
			mCurrentPage = mCurrentPage + 1;
			requestData();
		};
	}
}
