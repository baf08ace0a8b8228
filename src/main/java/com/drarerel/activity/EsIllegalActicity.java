/*
 * Shows a titled screen whose body is a WebView loading a fixed HTTPS page with JavaScript
 * enabled; the back button only finishes the activity.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarerel.R;

/**
 * 功能描述:违章代缴
 */

public class EsIllegalActicity extends BaseActivity {
	
	private WebView webView;

	private String url = "https://mobile.shengjingbank.com.cn:7443/mbank/T_MHSY_WAP.hm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle.setText("违章处理");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The layout is inflated into the base class's content container, so the WebView is looked
		// up through mContentView.
		mInflater.inflate(R.layout.es_activity_illegal, mContentView);

		webView = (WebView) mContentView.findViewById(R.id.webViewIllegal);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);
	}
}
