/*
 * Shows a four-page onboarding pager, with each page's background decoded from a drawable. The
 * button on the last page stores that the guide was seen, then starts the login screen with a zoom
 * transition and finishes. The decoded bitmaps are kept in fields so onDestroy can recycle them.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drarerel.R;
import com.drarerel.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp;
	private GuideViewPagerAdapter vpadapter;
	/**
	 * Page order in the pager follows the order of this list; the fourth page holds the experience
	 * button.
	 */
	private List<View> views;
	private Button btn;

	/** 大背景 */
	private Bitmap mBgBitmap1= null;
	/**
	 * Held as fields, not only inside their drawables, because onDestroy needs them to recycle.
	 */
	private Bitmap mBgBitmap2= null;
	private Bitmap mBgBitmap3= null;
	private Bitmap mBgBitmap4= null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.es_guide);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// With a null parent, the layout attributes on each page's root element are not applied at
		// inflate time.
		View view_1 = inflater.inflate(R.layout.es_guide_view_1, null);
		View view_2 = inflater.inflate(R.layout.es_guide_view_2, null);
		View view_3 = inflater.inflate(R.layout.es_guide_view_3, null);
		View view_4 = inflater.inflate(R.layout.es_guide_view_4, null);
		
		// Each image is decoded at full size, scaled to screen density, and all four stay in
		// memory until onDestroy.
		mBgBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.drarerel_guide_1);
		mBgBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.drarerel_guide_2);
		mBgBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.drarerel_guide_3);
		mBgBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.drarerel_guide_4);
		// A BitmapDrawable wraps its bitmap without copying it, so recycling the bitmap later also
		// empties the drawable.
		BitmapDrawable bd1 =new BitmapDrawable(mBgBitmap1);
		BitmapDrawable bd2 =new BitmapDrawable(mBgBitmap2);
		BitmapDrawable bd3 =new BitmapDrawable(mBgBitmap3);
		BitmapDrawable bd4 =new BitmapDrawable(mBgBitmap4);
		
		view_1.setBackgroundDrawable(bd1);
		view_2.setBackgroundDrawable(bd2);
		view_3.setBackgroundDrawable(bd3);
		view_4.setBackgroundDrawable(bd4);
		
		views.add(view_1);
		views.add(view_2);
		views.add(view_3);
		views.add(view_4);
		
		// The button lives inside the last page, not the activity layout, so it is found through
		// view_4.
		btn = (Button) view_4.findViewById(R.id.experience_btn);
		btn.setOnClickListener(this);
		
		vp = (ViewPager) findViewById(R.id.guidepicshow_viewpager);
		vpadapter = new GuideViewPagerAdapter(this, views);
		vp.setAdapter(vpadapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only experience_btn is registered with this listener; any other id falls to the empty
		// default case.
		case R.id.experience_btn:
			SharedPreferences sp = getSharedPreferences("drarerel", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			// isFirstIn false in the "drarerel" preferences marks the guide as seen; commit writes it
			// before the login screen starts.
			editor.putBoolean("isFirstIn", false);
			editor.commit();
			
			// 登录页
			Intent intent = new Intent(this, EsLoginActivity.class);
			startActivity(intent);
			// This call must come right after startActivity for the zoom animations to apply to
			// this transition.
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			
			// The pages still draw their backgrounds during the exit animation; onDestroy
			// recycles them.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Each bitmap is checked first so that none is recycled twice.
		if(!mBgBitmap1.isRecycled()){
			mBgBitmap1.recycle();
		}
		if(!mBgBitmap2.isRecycled()){
			mBgBitmap2.recycle();
		}
		if(!mBgBitmap3.isRecycled()){
			mBgBitmap3.recycle();
		}
		if(!mBgBitmap4.isRecycled()){
			mBgBitmap4.recycle();
		}
		// System.gc is only a hint to the runtime to reclaim memory. super.onDestroy runs after
		// the bitmaps are released.
		System.gc();
		super.onDestroy();
	}
}
