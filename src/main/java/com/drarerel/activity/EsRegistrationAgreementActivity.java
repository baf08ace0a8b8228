/*
 * Shows the registration agreement, an HTML file bundled in the app's assets, in a WebView under
 * the base activity's title bar. The back button only finishes the screen.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.drarerel.R;

public class EsRegistrationAgreementActivity extends BaseActivity  {

	private WebView wView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		mInflater.inflate(R.layout.es_registrationagreement_activity, mContentView);
		mTitle.setText("阳光车管家注册协议");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
	
		mLeftButtonNew.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		wView = (WebView) findViewById(R.id.es_agreement);
		// Loaded from the app's assets through a file URL, so no network request is made.
		wView.loadUrl(" file:///android_asset/es_agreement.html ");
	}
	
	
	
	

}
