/*
 * Shows the contact page in a WebView inside the shared title-bar layout, with a back button that
 * closes the screen. JavaScript is enabled. A plain WebViewClient is set, so followed links load
 * inside this view and not in an external browser.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarerel.R;

/**
 * 联系我们
 */
public class EsTelUsActivity extends BaseActivity {

	private WebView webView;
	private String url = "http://p.qiao.baidu.com//im/index?siteid=YOUR_SITE_ID&ucid=YOUR_UCID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("联系我们");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_illegal, mContentView);
		webView = (WebView) mContentView.findViewById(R.id.webViewIllegal);

		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);

	}
}
