/*
 * Fills the GIS screen inside BaseActivity's frame. It sets the bar title, a back button that
 * finishes the activity, and a share button. It then inflates the GIS layout into mContentView.
 * Optional Intent extras set the inner title ("title") and load an image through Universal Image
 * Loader ("pic").
 */
package com.drarerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * GIS界面
 */
public class GisActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mTitle.setText(R.string.gis);
		
		//返回按钮
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//分享按钮
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(R.drawable.share);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The layout is attached to mContentView here, so the gis_title and gis_img lookups below
		// search inside it.
		mInflater.inflate(R.layout.activity_gis, mContentView);
		Intent intent = getIntent();
		// Each extra is optional: with no "title" the layout's own text stays, and with no "pic"
		// no image is loaded.
		if (intent.getStringExtra("title") != null) {
			// Only the title inside the content view changes, not the title bar.
			TextView gisTitle = (TextView) mContentView.findViewById(R.id.gis_title);
			gisTitle.setText(intent.getStringExtra("title"));
		}
		if (intent.getStringExtra("pic") != null) {
			final ImageView pic = (ImageView) mContentView.findViewById(R.id.gis_img);
            // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of
            // ARGB_8888's 4, so a 1000x1000 image takes about 2 MB instead of 4 MB.
            // resetViewBeforeLoading clears the view before each load.
            final DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();  
            final String picsString = intent.getStringExtra("pic");
            // post runs the load on the UI thread after the current pass, once the view is
            // attached. The captured locals are final so the Runnable can use them.
            pic.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(picsString, pic, options);
				}
			});
		}
	}
}
