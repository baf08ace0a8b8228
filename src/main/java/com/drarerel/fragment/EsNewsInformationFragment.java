/*
 * Shows one news category as a paged, pull-to-refresh list, and for the "xw" template also a
 * header banner of top news that turns its pages by itself. onCreateView builds the list in
 * prepareListView and calls requestData, whose worker thread fetches a page of ten records and
 * posts the outcome to mHandler. On the main thread mHandler appends or replaces the records,
 * updates the page counters and, on the first page-one reply that has top news, builds the banner.
 * The banner's ImageViews, dots and adList share indexes, and ScrollTask advances currentItem
 * every ten seconds through handler until onDestroy stops its executor.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcNews;
import com.ecar.persistence.entity.EsSpcNewsType;
import com.drarerel.R;
import com.drarerel.activity.EsNewsInformationDetailActivity;
import com.drarerel.adapter.EsNewsInformationItem0Adapter;
import com.drarerel.adapter.EsNewsInformationItem1Adapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsNewsResponse;
import com.drarerel.view.KJListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Lint's ValidFragment check is suppressed because this fragment takes its context, news type and
 * index through the constructor. The news type is also kept in the arguments, so a fragment the
 * system re-creates through the no-arg constructor takes it and the activity back in onCreateView.
 */
@SuppressLint("ValidFragment")
public class EsNewsInformationFragment extends BaseFragment {

	/**
	 * Message codes that the worker thread in requestData posts to mHandler; MSG_ERROR covers both
	 * a thrown HttpApiException and a reply whose opflag is false.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_UPDATE = 1;

	/** 列表适配器的View生成依赖此LayoutInflater */
	private LayoutInflater inflater;
	/** 网络请求响应对象 */
	private EsNewsResponse response;

	/** 列表项数据 */
	private List<EsSpcNews> mListDatas;
	/** 列表适配项 */
	private EsNewsInformationItem0Adapter esNewsInformationItem0Adapter;

	// 轮播列表项数据
	private List<EsSpcNews> adList;

	/** 当前页数 */
	private int mCurrentPage = 1;
	/** 已加载到的页数, 请求失败时当前页数退回到这里 */
	private int mLoadedPage = 0;
	/** 是否正在加载数据 */
	private boolean mIsLoading = false;

	private int index = 0;
	/**
	 * Count of banner headers built; mHandler builds one only while this is 0, so a later page-one
	 * refresh never adds a second banner header to the list.
	 */
	private int onleyindex = 0;
	/**
	 * Used for inflating the banner, building Intents and setting up the image cache; it comes
	 * from the constructor or, after re-creation, from getActivity in onCreateView.
	 */
	private Context context;
	/**
	 * Its showtmp picks the list adapter ("xw" uses item adapter 0 plus the banner, "tp" uses item
	 * adapter 1, "sp" sets none), its typeid filters the request, and its typename goes to the
	 * detail screen.
	 */
	private EsSpcNewsType esSpcNewsType;
	private View view;

	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_topic_from;
	private TextView tv_topic;

	private EsNewsInformationItem1Adapter esNewsInformationItem1Adapter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Folder under the app's own cache directory, resolved by StorageUtils.getOwnCacheDirectory,
	 * where downloaded banner images are kept on disc.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	/**
	 * One ImageView per top news item, in adList order, built by addDynamicView and handed out as
	 * pager pages by MyAdapter.
	 */
	private List<ImageView> imageViews;

	/** 滚动图片Viewpage */
	private ViewPager adViewPager;
	/** 图片滚动当前图片下标 */
	private int currentItem = 0;
	/** 定义一个ScheduledExecutorService */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Indicator dots, index-matched with adList; the focused dot has es_dot_focused, which is set
	 * on index 0 first and then moved by MyPageChangeListener.
	 */
	private List<View> dots;

	public EsNewsInformationFragment(Context context,
			EsSpcNewsType esSpcNewsType, int index) {
		this.context = context;
		this.esSpcNewsType = esSpcNewsType;
		this.index = index;
		Bundle args = new Bundle();
		args.putSerializable("esSpcNewsType", esSpcNewsType);
		setArguments(args);
	}

	public EsNewsInformationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the no-arg constructor was used, so both the context and the news
		// type are recovered here before prepareListView reads esSpcNewsType.
		if (context == null) {
			context = getActivity();
			esSpcNewsType = (EsSpcNewsType) getArguments().getSerializable("esSpcNewsType");
		}
		this.inflater = inflater;
		view = inflater.inflate(R.layout.es_fragment_news_information,
				container, false);
		response = new EsNewsResponse();
		prepareListView(view);
		requestData();
		return view;
	}

	private void prepareListView(View view) {
		// 设置listview缓存颜色提示为透明色，避免滑动时界面闪现为黑色背景
		mListView.setCacheColorHint(Color.TRANSPARENT);
		// Each new view starts from an empty list at page 1 with nothing loaded, so the first
		// reply clears and fills the list.
		mListDatas = new ArrayList<EsSpcNews>();
		mCurrentPage = 1;
		mLoadedPage = 0;
		if (esSpcNewsType.getShowtmp().equals("xw")) {
			esNewsInformationItem0Adapter = new EsNewsInformationItem0Adapter(
					inflater);
			// 设置adapter
			mListView.setAdapter(esNewsInformationItem0Adapter);
		} else if (esSpcNewsType.getShowtmp().equals("tp")) {
			esNewsInformationItem1Adapter = new EsNewsInformationItem1Adapter(
					inflater);
			// 设置adapter
			mListView.setAdapter(esNewsInformationItem1Adapter);

		} else if (esSpcNewsType.getShowtmp().equals("sp")) {

		}
		// 设置可以刷新和可以上拉加载
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// 设置刷新和加载的监听器，当kJListView数据改变时回调，开发人员可以在监听器里修改相应的数据
		mListView.setKJListViewListener(new KJListView.KJListViewListener() {
			// 刷新
			public void onRefresh() {
				// 正在加载时 requestData 不再发请求, 页数也不动
				if (!mIsLoading) mCurrentPage = 1;
				requestData();
			}

			// 加载更多
			public void onLoadMore() {
				// The page number is advanced before the request is built, and requestData reads
				// it as processor.pageIndex. While a request is loading it stays, as no request
				// is sent.
				if (!mIsLoading) mCurrentPage++;
				requestData();
			}
		});
		// If mListView still has a FrameLayout parent, it is detached first, because a View can
		// have only one parent and the addView call below would otherwise throw
		// IllegalStateException.
		FrameLayout p = (FrameLayout) mListView.getParent();
		if (p != null) {
			p.removeView(mListView);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, EsNewsInformationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typename", esSpcNewsType.getTypename());
				// 列表头部占用的位置数，新闻列表还带有轮播头部
				int chang = mListView.getHeaderViewsCount();
				// The pull header always sits in front of the records, and in "xw" mode the banner
				// header too when page 1 had top news, so the click position is shifted by the
				// list's header count: the first record opens mListDatas.get(0).
				if (esSpcNewsType.getShowtmp().equals("xw")) {
					bundle.putSerializable("esSpcNews",
							mListDatas.get(arg2 - chang));
				} else {
					bundle.putSerializable("esSpcNews",
							mListDatas.get(arg2 - chang));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout frameLayout = (FrameLayout) view
				.findViewById(R.id.list_frameLayout);
		frameLayout.addView(mListView, lParams);
	}

	/**
	 * Sets up the process-wide ImageLoader singleton: a 12 MB LRU memory cache, a disc cache under
	 * IMAGE_CACHE_PATH, and queued loads run newest first (LIFO) at a thread priority two below
	 * normal. mHandler calls this before it uses ImageLoader.getInstance for the banner.
	 */
	private void initImageLoader() {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context
				.getApplicationContext(), IMAGE_CACHE_PATH);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true).build();// 构建完成

		// 这里主要是配置照顾ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(

		context).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				// 12 Mb
				.memoryCacheSize(12 * 1024 * 1024) // 缓存到内存的最大数据
				.discCacheSize(32 * 1024 * 1024) // 32 Mb sd卡(本地)缓存的最大缓存容量
				.discCacheFileCount(100)// 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the banner from the top news list: one indicator dot per item, with only the first
	 * marked focused. Each dot is detached from its es_banner_item wrapper so that it can join
	 * point_linearlayout. The pager then gets its adapter and page listener, and the first item's
	 * summary is shown to match the page the pager opens on. addDynamicView needs mImageLoader and
	 * options, which mHandler sets before calling this.
	 */
	private void initAdData(View view, List<EsSpcNews> datalist) {
		adList = datalist;
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		LinearLayout point_linearlayout = (LinearLayout) view
				.findViewById(R.id.point_linearlayout);
		for (int i = 0; i < adList.size(); i++) {
			LinearLayout il = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.es_banner_item, null);
			View childAt = il.getChildAt(0);
			il.removeView(childAt);

			if (i == 0)
				childAt.setBackgroundResource(R.drawable.es_dot_focused);
			point_linearlayout.addView(childAt);
			dots.add(childAt);
		}
		tv_topic = (TextView) view.findViewById(R.id.tv_topic);
		adViewPager = (ViewPager) view.findViewById(R.id.vp);
		adViewPager.setAdapter(new MyAdapter());
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

		addDynamicView();
		if (datalist != null && datalist.size() > 0) {
			EsSpcNews esAdDomain = datalist.get(0);
			tv_topic.setText(esAdDomain.getSummary());
		}
	}

	/**
	 * Creates one page image per adList item and starts its download through mImageLoader. With
	 * the options mHandler builds, each image shows es_sys_loading while it loads, and
	 * es_top_banner_android when the URL is empty or the load fails.
	 */
	private void addDynamicView() {
		for (int i = 0; i < adList.size(); i++) {
			String url = adList.get(i).getMainimg();
			ImageView imageView = new ImageView(context);
			// 加载一张图片显示在ImageView上
			mImageLoader.displayImage(url, imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private void startAd() {
		// A single background thread runs ScrollTask 10 seconds after this call and then every 10
		// seconds; the task only posts to handler, so the pager itself changes on the main thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 10,
				TimeUnit.SECONDS);
	}

	/**
	 * 请求网络数据
	 */
	protected void requestData() {
		// A call made while a request is in flight only closes the pull indicator, so a second
		// refresh or load more never starts a parallel request.
		if (mIsLoading) {
			mListView.stopRefreshData();
			return;
		}
		// mIsLoading is set here, before the worker starts, and cleared only by mHandler, on
		// either MSG_UPDATE or MSG_ERROR.
		mIsLoading = true;
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 加锁保护数据在异步线程中不被频繁修改导致的不可预料错误
				synchronized (EsNewsInformationFragment.this) {
					// The page size is fixed at 10, the page index is whatever onRefresh or
					// onLoadMore left in mCurrentPage, and the type id limits the list to this
					// category.
					Map<String, String> params = new HashMap<String, String>();
					params.put("processor.pageSize", "10");
					params.put("processor.pageIndex", String
							.valueOf(mCurrentPage));
					params.put("esSpcNews.newstype", esSpcNewsType.getTypeid());
					CommonRequest request = new CommonRequest(
							"App/EsSpcController/queryEsSpcNewsList.json",
							params, EsNewsResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// Only a non-null reply with opflag true counts as success. Otherwise
						// response is replaced by an empty one, while on HttpApiException it keeps
						// its previous value; mHandler reads response only on MSG_UPDATE.
						if (response != null && response.getOpflag()) {
							mHandler.sendEmptyMessage(MSG_UPDATE);
						} else {
							response = new EsNewsResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}

					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so messages that ScrollTask
	 * sends from the executor thread are handled there, where the pager is set to currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 自定义适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Pages reuse the ImageViews built in addDynamicView rather than creating new ones, so
		 * position must be below imageViews.size(). destroyItem removes the same view, so it can
		 * be added again later. A click opens the detail screen with the top news at the same
		 * position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final EsSpcNews esAdDomain = adList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context,
							EsNewsInformationDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("typename", esSpcNewsType.getTypename());
					bundle.putSerializable("esSpcNews", esAdDomain);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot that is focused now; it starts at 0 because initAdData focuses the
		 * first dot.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected. Animation is not necessarily complete.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step with manual swipes makes ScrollTask continue from the
			// page the user chose: after a swipe to index 2 of 4 pages, the next tick shows index
			// 3.
			currentItem = position;
			EsSpcNews esAdDomain = adList.get(position);
			tv_topic.setText(esAdDomain.getSummary());
			dots.get(oldPosition).setBackgroundResource(R.drawable.es_dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.es_dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * 图片滚动任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (adViewPager) {
				// Wraps from the last page to the first: with 3 images, index 2 becomes (2 + 1) %
				// 3 = 0. imageViews is never empty here, because the banner is built only when the
				// top news list has items.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * Handler主线程，在此处根据消息判断界面是否需要刷新
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 请求回来时 fragment 已离开页面: 不再碰资源和已销毁的视图
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_UPDATE:
				mIsLoading = false;
				// The reply is on its last page when pageIndex equals the length of pageBar: with
				// a pageBar of length 3, page 3 turns load more off, while pages 1 and 2 keep it
				// on.
				if (response.getEsSpcNewsList().getPageIndex() == response
						.getEsSpcNewsList().getPageBar().length) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopRefreshData();
				// 刷新之前清空原数据
				if (mCurrentPage == 1) {
					mListDatas.clear();
				}
				mListDatas.addAll(response.getEsSpcNewsList().getRecords());
				// Records the page now shown, which MSG_ERROR rolls mCurrentPage back to.
				mLoadedPage = mCurrentPage;
				if (esSpcNewsType.getShowtmp().equals("xw")) {
					esNewsInformationItem0Adapter.setData(mListDatas);
					esNewsInformationItem0Adapter.notifyDataSetChanged();
				} else if (esSpcNewsType.getShowtmp().equals("tp")) {
					esNewsInformationItem1Adapter.setData(mListDatas);
					esNewsInformationItem1Adapter.notifyDataSetChanged();
				} else if (esSpcNewsType.getShowtmp().equals("sp")) {

				}
				// The banner is built at most once per fragment: only for "xw", only on a page-one
				// reply, only while onleyindex is 0, and only when the reply carries top news. A
				// list whose first reply has no top news builds it on a later page-one reply that
				// has some.
				if (esSpcNewsType.getShowtmp().equals("xw")
						&& mCurrentPage == 1 && onleyindex == 0
						&& response.getEsSpcTopNewsList().size() > 0) {
					// 轮播

					onleyindex++;
					View view = LayoutInflater.from(context).inflate(
							R.layout.es_banner, null);
					// initImageLoader must run before getInstance is used to display images, and
					// options must be built before initAdData, because addDynamicView reads both.
					initImageLoader();
					// 获取 ImageLoader 实例
					mImageLoader = ImageLoader.getInstance();
					// 使用DisplayImageOption.Builder()创建DisplayImageOptions
					options = new DisplayImageOptions.Builder().showStubImage(
					// 设置图片下载期间显示的图片
							R.drawable.es_sys_loading)

							// 设置图片 URI 为空或是错误的时候显示的图片

							.showImageForEmptyUri(

							R.drawable.es_top_banner_android).showImageOnFail(

							R.drawable.es_top_banner_android)

							// 设置下载的图片是否缓存在内存中

							.cacheInMemory(true)

							// 设置下载的图片是否缓存在SD卡中

							.cacheOnDisc(true)

							.bitmapConfig(Bitmap.Config.RGB_565)

							.imageScaleType(ImageScaleType.EXACTLY)

							.build();
					initAdData(view, response.getEsSpcTopNewsList());
					// Added as a list header, so it raises getHeaderViewsCount, which the item
					// click handler subtracts.
					mListView.addHeaderView(view);
					startAd();
				}
				break;
			case MSG_ERROR:
				mIsLoading = false;
				mListView.stopRefreshData();
				// Rolls the page back to the last one loaded: with page 2 loaded, a load more
				// raises mCurrentPage to 3, and a failure sets it back to 2, so the next load more
				// asks for 3 again. If the very first request fails, it drops to 0 and a load more
				// then asks for page 1.
				mCurrentPage = mLoadedPage;
				showMessage("网络错误,请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 轮播线程随 fragment 一起结束
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Uses getActivity, which mHandler has already checked is non-null before MSG_ERROR reaches
	 * here.
	 */
	private void showMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
