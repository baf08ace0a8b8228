/*
 * Shows the brand chosen on the previous screen, with its logo when an "imgpath" extra was given,
 * on the screen for a missing series; the only action is going back.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 车系缺失: 显示所选品牌和客服提示
 */
public class EsArchivesLackSeriesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String imgpath = intent.getStringExtra("imgpath");
		mTitle.setText("车系缺失");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This has to come after super.onCreate, because that call creates mContentView inside the
		// shared title-bar layout.
		mInflater.inflate(R.layout.es_activity_lack_series, mContentView);
		// With no image path, the image view keeps whatever its layout sets.
		if (imgpath != null) {
			ImageLoader.getInstance().displayImage(imgpath, (ImageView) mContentView.findViewById(R.id.es_lackseries_image));
		}
		((TextView) mContentView.findViewById(R.id.es_lackseries_name)).setText(intent.getStringExtra("brandname"));
	}
}
