/*
 * Shows a home screen: a pull-to-refresh list whose header holds an auto-advancing image pager
 * with a dot indicator, two fixed pictures and four menu icons. Each load runs requestData on a
 * background thread. That thread builds a paged request from mCurrentPage and mOrder, stores the
 * response in fields, then posts a message to mHandler, which updates adapters and views on the
 * main thread. The pager's auto-advance is a chain of delayed MSG_TIMER messages in which each
 * tick schedules the next, so every restart first removes pending ticks. mIsLoading, mCurrentPage
 * and the data lists are shared between the loader thread and the handler.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarerel.R;
import com.drarerel.adapter.HomeListAdapterV2;
import com.drarerel.adapter.HomeViewPaperAdapterV2;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.model.Data;
import com.drarerel.http.model.EstNews;
import com.drarerel.http.model.HomeDataV2;
import com.drarerel.http.model.Processor;
import com.drarerel.http.request.HomeRequestV2;
import com.drarerel.http.response.HomeResponesV2;
import com.drarerel.util.CommonUtil;
import com.drarerel.view.KJListView;
import com.drarerel.view.SwitchDotView;
import com.drarerel.view.ViewPagerExt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeV2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes handled by mHandler; MSG_TIMER ticks come every TIMER_DELAY milliseconds, that
	 * is 3 seconds.
	 */
	private static final int MSG_LIST_UPDATE = 0x0;
	private static final int MSG_VIEWPAPER_UPDATE = 0x01;
	private static final int MSG_UPDATE_ERROR = 0x02;
	private static final int MSG_TIMER = 0x03;
	private static final int TIMER_DELAY = 3000;

	/**
	 * Sort keys sent as the request's order. The empty key means default order, and onClick
	 * appends " desc" to a key to reverse it.
	 */
	private static final String TAG_DEFAULT = "";
	private static final String TAG_AVERAGEPRICE = "averageprice";
	private static final String TAG_MODE = "mode";
	private static final String TAG_COVEREDAREA = "abs(coveredArea)";
	private FrameLayout mTabOne;
	private FrameLayout mTabTwo;
	private FrameLayout mTabThree;
	private FrameLayout mTabFour;

	private HomeListAdapterV2 mProjectListAdapter;
	private ViewPagerExt mImageSwitcher;

	private HomeViewPaperAdapterV2 mProjectViewPaperAdapter;
	private List<EstNews> mListDatas;
	private ArrayList<EstNews> mViewPaperDatas;
	private TextView mPaperRightTextView;
	private TextView mPaperBottomTextView;
	private SwitchDotView mSwitchDot;
	private View mViewHeader;
	private ImageView leftImage;
	private ImageView rightImage;

	/**
	 * Page to request next: 1 replaces the list, higher values append to it.
	 */
	private int mCurrentPage = 1;
	private String mOrder = TAG_DEFAULT;
	private String mPid = "";
	private boolean mIsLoading = false;


	private Data data;

	private ImageView home_menu_add_recommend;
	private ImageView home_menu_recommend_list;
	private ImageView home_menu_commission_list;
	private ImageView home_menu_cash_list;


	/**
	 * Runs on the thread that created the activity, so the background loader hands its results
	 * here instead of touching views itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_LIST_UPDATE:
				// Clears the busy flag and turns on load-more, which prepareListView leaves off
				// until a page has arrived.
				mIsLoading = false;
				mListView.setPullLoadEnable(true);
				mListView.stopRefreshData();
				mProjectListAdapter.setData(mListDatas);
				mProjectListAdapter.notifyDataSetChanged();
				// RGB_565 uses two bytes per pixel instead of four; images are cached both in
				// memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				// The first and second building records fill the left and right pictures. With one
				// record only the left one is set, and with none neither changes.
				if(data != null && data.getRecord() != null && data.getRecord().size() >= 1){
					ImageLoader.getInstance()
					.displayImage( 
							data.getRecord().get(0).getMainPicURL(), 
							leftImage, options);
					leftImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
				if(data != null && data.getRecord() != null && data.getRecord().size() >= 2){
					ImageLoader.getInstance()
					.displayImage( 
							data.getRecord().get(1).getMainPicURL(), 
							rightImage, options);
					rightImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}


				break;

			case MSG_VIEWPAPER_UPDATE:
				// Drops the pager's old page views before the adapter gets the new list, then
				// returns to the first page.
				mImageSwitcher.removeAllViews();
				mProjectViewPaperAdapter.setDatas(mViewPaperDatas);
				mProjectViewPaperAdapter.notifyDataSetChanged();
				mImageSwitcher.setCurrentItem(0);

				// Dots follow the new page count, and the timer restarts so the first automatic
				// step comes a full delay after the reset.
				mSwitchDot.generateDots(mViewPaperDatas.size());
				mPaperRightTextView.setText("");
				mHandler.removeMessages(MSG_TIMER);
				startTimer();
				break;

			case MSG_UPDATE_ERROR:
				// Ends the busy state and refresh animation but keeps the shown list and the
				// load-more setting as they were.
				mIsLoading = false;
				mListView.stopRefreshData();
				break;

			case MSG_TIMER:
				// arg1 is the page that was current when the tick was scheduled. With four pages,
				// arg1 of 0 to 2 moves one page forward with animation, while arg1 of 3 jumps back
				// to page 0 without it.
				if (msg.arg1 < mViewPaperDatas.size() - 1) {
					mImageSwitcher.setCurrentItem(msg.arg1 + 1, true);
				} else {
					mImageSwitcher.setCurrentItem(0, false);
				}
				// Each tick schedules the next, so rotation continues until onStop, onResume or a
				// touch removes the pending tick.
				startTimer();
				break;
			}

		};
	};
	private List<EstNews> topPicNewsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Relies on the inherited title, buttons, inflater, content view and list view, so it runs
	 * after super.onCreate. It then places activity_project into the content view, builds the list
	 * and header, and loads page 1.
	 */
	private void init() {
		mTitle.setText(R.string.home_title);

		mLeftButtonNew.setVisibility(View.INVISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.top_home);

		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When embedded in MainActivity's tab host, the press is forwarded to the home
				// tab; without a parent nothing happens.
				Activity parentActivity = HomeV2Activity.this.getParent();
				if (parentActivity != null) {
					((MainActivity) parentActivity).homeTabClick(); 
				}
				
			}
		});
		
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setImageResource(R.drawable.login01);
        mRightButton.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View arg0) {
                      readData();
               }
        });

		mInflater.inflate(R.layout.activity_project, mContentView);

		prepareListView();
		initTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any refresh animation left running while the screen was away, and any pending tick,
		// so that only one timer runs.
		mListView.stopRefreshData();
		// Removing pending ticks before starting keeps a single rotation chain.
		mHandler.removeMessages(MSG_TIMER);
		startTimer();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the rotation while hidden; onResume starts it again.
		mHandler.removeMessages(MSG_TIMER);
	}
	/**
	 * Must run before initTab, because the loader's results go into the adapter created here.
	 */
	private void prepareListView() {
		mListDatas = new ArrayList<EstNews>();
		mProjectListAdapter = new HomeListAdapterV2(HomeV2Activity.this);
		mListView.setAdapter(mProjectListAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until the first successful page; the list-update message turns it
		// on.
		mListView.setPullLoadEnable(false);

		mListView.setKJListViewListener(new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 and replaces the list. Load-more advances the
				// page, and the loader steps it back if that request fails.
				mCurrentPage = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				mCurrentPage++;
				requestData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                   EstNews mEstNews = (EstNews) mListView.getAdapter().getItem(arg2);
            }

        });
        
		// Puts the list into its container in the inflated layout, then adds the header as a
		// non-selectable row above the items.
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		((FrameLayout) findViewById(R.id.project_listview_cotainer)).addView(
				mListView, lParams);
		initHeaderView();
		mListView.addHeaderView(mViewHeader, null, false);
	}

	/**
	 * Resets sorting and paging to their defaults and loads the first page.
	 */
	private void initTab() {
		mOrder = TAG_DEFAULT;
		mCurrentPage = 1;
		requestData();
	}

	private void initHeaderView() {
		mViewHeader = mInflater.inflate(R.layout.home_header_v2, null);
		mImageSwitcher = (ViewPagerExt) mViewHeader
				.findViewById(R.id.project_viewpaper);
		
		home_menu_add_recommend = (ImageView)mViewHeader.findViewById(R.id.home_menu_add_recommend);
		home_menu_recommend_list = (ImageView)mViewHeader.findViewById(R.id.home_menu_recommend_list);
		home_menu_commission_list = (ImageView)mViewHeader.findViewById(R.id.home_menu_search);
		home_menu_cash_list = (ImageView)mViewHeader.findViewById(R.id.home_menu_money);

        mViewPaperDatas = new ArrayList<EstNews>();

		int mWindowWidth = CommonUtil.getScreenWidth(this);
		// Keeps the pager at 16:9 across the full width; a 1080-pixel-wide screen gives 1080 * 9 /
		// 16 = 607 pixels, because integer division drops the fraction.
		int switcherHeight = mWindowWidth * 9 / 16;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, switcherHeight);
		lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin);
		mImageSwitcher.setLayoutParams(lp);

        mProjectViewPaperAdapter = new HomeViewPaperAdapterV2(
				getApplicationContext(), mViewPaperDatas);
		mImageSwitcher.setAdapter(mProjectViewPaperAdapter);
		mImageSwitcher.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				mSwitchDot.move(position);
				mPaperRightTextView.setText("");
			}
		});

		// Any touch restarts the delay so rotation doesn't move a page the user is handling.
		// Returning false lets the pager still receive the touch.
		mImageSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mHandler.removeMessages(MSG_TIMER);
				startTimer();
				return false;
			}
		});
		
		home_menu_add_recommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                   readData();
            }
     });
		home_menu_recommend_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                   readData();
            }
     });
		home_menu_cash_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                   readData();
            }
     });
		home_menu_commission_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                   readData();
            }
     });
		mSwitchDot = (SwitchDotView) mViewHeader
				.findViewById(R.id.paper_bottom_indicator);
		mPaperRightTextView = (TextView) mViewHeader
				.findViewById(R.id.paper_right_txt);
		mPaperBottomTextView = (TextView) mViewHeader
				.findViewById(R.id.paper_bottom_txt);
		
		leftImage = (ImageView)mViewHeader.findViewById(R.id.image_left);
		rightImage = (ImageView)mViewHeader.findViewById(R.id.image_right);

	}

	/**
	 * Returns the "pid" string from the private preferences file of the same name, or an empty
	 * string when none is stored, and also keeps it in mPid.
	 */
	public String readData() {
        
        SharedPreferences sharedPreferences = this.getSharedPreferences(
        "pid", Context.MODE_PRIVATE);
        mPid = sharedPreferences.getString("pid", "");
        return mPid;
 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Schedules one MSG_TIMER tick after TIMER_DELAY and records the current page in arg1 so the
	 * handler knows where to step from. Callers remove pending ticks first, since two calls would
	 * otherwise run two chains.
	 */
	private void startTimer() {
		Message message = mHandler.obtainMessage();
		message.what = MSG_TIMER;
		message.arg1 = mImageSwitcher.getCurrentItem();
		mHandler.sendMessageDelayed(message, TIMER_DELAY);
	}

	/**
	 * 拉取列表数据
	 */
	protected void requestData() {
		// When a load is already running, only the refresh animation stops. A new thread still
		// starts, and the synchronized block makes it wait for the earlier load to finish.
		if (mIsLoading) {
			mListView.stopRefreshData();
		}

		new Thread() {

			@Override
			public void run() {
				super.run();
				// Locks on the activity so loads run one at a time and read mCurrentPage and
				// mOrder together.
				synchronized (HomeV2Activity.this) {
					mIsLoading = true;
					HomeRequestV2 request = new HomeRequestV2();
					Processor processor = new Processor();
					processor.pageIndex = mCurrentPage;
					request.setProcessor(processor);
					request.setOrder(mOrder);
					try {
						HomeResponesV2 response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);

						if (response != null) {
							
							HomeDataV2 resultData = response.getEstNewsList();
							if(resultData != null){
								if (resultData.getRecord() != null ) {
									// Page 1 replaces the list with the response's records; later
									// pages append to the current list.
									if (mCurrentPage == 1) {
										mListDatas = resultData.getRecord();
										
									} else if (mCurrentPage > 1) {
										mListDatas.addAll(resultData.getRecord());
									}
									topPicNewsList = response.getTopPicNewsList();
									data =  response.getEstBuildingList();

									// Takes the page index the server reports, so the next
									// load-more continues from the server's numbering.
									mCurrentPage = resultData.getPageIndex();
									mHandler.sendEmptyMessage(MSG_LIST_UPDATE);
								} else {
									// Without records, a failed load-more steps the page back. For
									// example, if page 3 fails, mCurrentPage returns to 2, so the
									// next try asks for 3 again; page 1 is never lowered.
									if (mCurrentPage > 1) {
										mCurrentPage--;
									}
									mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
								}
							}else{
								if (mCurrentPage > 1) {
									mCurrentPage--;
								}
								mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
							}
							// Checked for every non-null response, even when the list part failed.
							// When the building list is present, the pager takes the top-picture
							// list.
							if(response.getEstBuildingList() != null){
								mViewPaperDatas = response.getTopPicNewsList();
								mHandler.sendEmptyMessage(MSG_VIEWPAPER_UPDATE);
							}
						} else {
							if (mCurrentPage > 1) {
								mCurrentPage--;
							}
							mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
						}
					} catch (HttpApiException e) {
						// Any exception gets the same handling as a missing response: the page
						// steps back and an error message is posted.
						e.printStackTrace();
						if (mCurrentPage > 1) {
							mCurrentPage--;
						}
						mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						if (mCurrentPage > 1) {
							mCurrentPage--;
						}
						mHandler.sendEmptyMessage(MSG_UPDATE_ERROR);
					}

				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Ignored while a load runs. A repeat click on the same tab flips its order, for example
		// "averageprice" to "averageprice desc" and back. The default key has no direction, so
		// repeating it returns before reloading. A click on another tab takes that tab's tag as
		// the order.
		if (!mIsLoading) {
			setSelectState((ViewGroup) v);
			if (mLastClick != null && mLastClick.equals(v)) {
				// 按价格，按面积升序降序
				if (mOrder.equals(TAG_DEFAULT))
					return;
				if (mOrder.contains(" desc")) {
					mOrder = mOrder.replace(" desc", "");
					// The tab's second child is used as its arrow: up for ascending, down for
					// descending.
					if (((ViewGroup) v).getChildAt(1) != null)
						((ImageView)((ViewGroup) v).getChildAt(1))
								.setImageResource(R.drawable.up);
				} else {
					mOrder += " desc";
					if (((ViewGroup) v).getChildAt(1) != null)
						((ImageView)((ViewGroup) v).getChildAt(1))
								.setImageResource(R.drawable.down);
				}
				// Stores the flipped order on the tab, so returning to it later restores that
				// direction.
				v.setTag(mOrder);
			} else {
				mOrder = (String) v.getTag();
				mLastClick = (ViewGroup) v;
			}
			// Any change of order reloads from page 1.
			mCurrentPage = 1;
			requestData();
		}
	}
}
