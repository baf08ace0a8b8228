/*
 * Hosts the tab bar as an ActivityGroup, running each tab's screen as an embedded activity whose
 * window view is placed into the content frame. Clicking a tab marks it selected, clears the
 * previous one, and starts the activity mapped to its tag. At startup the home tab is clicked
 * programmatically, so HomeV2Activity appears at once. It also configures the shared image loader
 * used by the embedded screens.
 */
package com.drarerel.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarerel.R;
import com.drarerel.util.LocalCacheUtil;
import com.drarerel.view.HomeMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private static final String TAG_HOME = "home";
	private static final String TAG_PRODUCT = "product";
	private static final String TAG_MORE = "more";
	private static final String TAG_PROJECT = "project";

	private FrameLayout mContent;
	private FrameLayout mHomeTab;
	private FrameLayout mProjectTab;
	private FrameLayout mProductTab;
	private FrameLayout mMoreTab;

	private ViewGroup mLastClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		initImageLoaderConfiguration();
	}
	
	private void initImageLoaderConfiguration() {
		// Sets a 10 * 1024 * 1024 = 10,485,760-byte memory cache with frequency-based eviction, a
		// disk cache in the app's image cache directory with MD5 file names, and 3 download
		// threads. Downloads time out after 5 seconds to connect and 30 seconds to read. The later
		// LIFO order replaces the earlier FIFO one, so the newest requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10*1024*1024))
				.memoryCacheSize(10*1024*1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(
						new UnlimitedDiscCache(StorageUtils
								.getOwnCacheDirectory(this,
										LocalCacheUtil.getCacheImgPath(this)),
								null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		// Must run before any ImageLoader.displayImage call, because getInstance returns this one
		// shared loader.
		ImageLoader.getInstance().init(config);
	}

	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Clicking the home tab here runs onClick at once, which starts HomeV2Activity inside
	 * mContent.
	 */
	private void init(){
		mContent = (FrameLayout)findViewById(R.id.content);
		mHomeTab = (FrameLayout)findViewById(R.id.tab_layout_home);
		mHomeTab.setTag(TAG_HOME);
		mHomeTab.setOnClickListener(this);		
		mHomeTab.performClick();
	}
	
	/**
	 * Lets embedded activities switch tabs through their parent, as HomeV2Activity's left button
	 * does.
	 */
	public void homeTabClick(){		
		mHomeTab.performClick();
	}
	
	public void projectTabClick(){
		mProjectTab.performClick();
	}
	
	public void productTabClick(){
		mProductTab.performClick();
	}
	
	public void searchTabClick(){
		
	}

	@Override
	public void onClick(View v) {
		
		setSelectState((ViewGroup)v);
		mLastClick = (ViewGroup)v;
		mContent.removeAllViews();
		// The tag serves as the embedded activity's id in the local activity manager, and the
		// started activity's decor view becomes the frame's only child.
		String tag = (String)v.getTag();
		Intent intent = new Intent();
		if(tag.equals(TAG_HOME))
			intent.setClass(this, HomeV2Activity.class);
		
		mContent.addView(
				getLocalActivityManager().startActivity(
						tag, 
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
	}
	
	/**
	 * Selects the clicked tab and its children, and deselects the previous tab and its children at
	 * the same indexes. Clicking the already-selected tab leaves it selected.
	 */
	private void setSelectState(ViewGroup view){
		view.setSelected(true);
		if(mLastClick != null && !mLastClick.equals(view))
			mLastClick.setSelected(false);
		for(int i=0; i<view.getChildCount(); i++){
			view.getChildAt(i).setSelected(true);
			if(mLastClick != null && !mLastClick.equals(view))
				mLastClick.getChildAt(i).setSelected(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HomeMenu.release();
	}
}
