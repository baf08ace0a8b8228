/*
 * Shows a repair order detail layout with a back button. The screen reads no extras and loads no
 * data; it only fills the base activity's content area.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.view.View;

import com.drarerel.R;

public class EsRepairDetailActivity extends BaseActivity  {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mTitle.setText("维修订单详细");
		// Inflated into BaseActivity's mContentView, so the title bar and left button come from
		// the base layout.
		mInflater.inflate(R.layout.es_activity_reapairorderdetail, mContentView);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	

}
