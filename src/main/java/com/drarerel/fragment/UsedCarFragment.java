/*
 * Shows a used-car web page whose URL is first fetched from the server. init configures the
 * WebView and then calls getWebViewUrl, which shows a progress dialog and, on a worker thread,
 * asks getWebViewUrl.json with urlType "usedCar". The worker posts MSG_SUC or MSG_ERROR to
 * orderHandler, which on the main thread dismisses the dialog and either loads url or shows a
 * toast.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.UrlResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed for the context constructor. init reads userContext,
 * which that constructor sets, or onCreateView from the activity after a re-creation.
 */
@SuppressLint("ValidFragment")
public class UsedCarFragment extends BaseFragment {

	private View rootView;
	private Context userContext;

	private static final int MSG_SUC = 1;
	private static final int MSG_ERROR = 2;
	private WebView webView;
	private WebChromeClient xwebchromeclient;
	private UrlResponse urlReponse;
	private String url;
	EsCustomProgressDialog dialog;

	public UsedCarFragment() {

	}

	public UsedCarFragment(Context context) {
		userContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// userContext is null when the no-arg constructor was used, and init needs it for the
		// cache path and the dialog.
		if (userContext == null) userContext = getActivity();
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.es_activity_usedcar, container, false);
		init();
		return rootView;
	}

	private void init() {
		webView = (WebView) rootView.findViewById(R.id.es_usedcar_webview);
		WebSettings ws = webView.getSettings();

		// 支持插件
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		// Setting a WebViewClient keeps pages opened from links inside this WebView instead of
		// handing them to another app; the chrome client receives browser UI events such as
		// JavaScript dialogs and progress.
		xwebchromeclient = new WebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new WebViewClient());

		// Browser's WebView settings

		/*
		 * Enabling and setting the DOM storage
		 */

		ws.setDomStorageEnabled(true);

		/*
		 * Setting the AppCache maximum size.
		 */

		ws.setAppCacheMaxSize(1024 * 1024 * 8);

		/*
		 * Set the path to the AppCache file.
		 */

		String appCachePath = userContext.getCacheDir().getAbsolutePath();
		// The AppCache lives in the app's cache directory, with the 8 MB limit set above.
		ws.setAppCachePath(appCachePath);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);

		// Must be non-null before getWebViewUrl runs, because the worker thread locks on it.
		urlReponse = new UrlResponse();
		dialog = new EsCustomProgressDialog(userContext);
		getWebViewUrl();
	}

	protected void getWebViewUrl() {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (urlReponse) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("urlType", "usedCar");
					CommonRequest request = new CommonRequest("App/EsSprController/getWebViewUrl.json", params, UrlResponse.class);
					try {
						urlReponse = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (urlReponse != null && urlReponse.getOpflag()) {
							// url is written on the worker before MSG_SUC is sent, so orderHandler
							// reads it only after it is set.
							url = urlReponse.getUrl();
							orderHandler.sendEmptyMessage(MSG_SUC);
						} else {
							orderHandler.sendEmptyMessage(MSG_ERROR);
						}

					} catch (HttpApiException e) {
						e.printStackTrace();
						orderHandler.sendEmptyMessage(MSG_ERROR);
					}
				}

			}
		}.start();
	}

	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUC:
				dialog.dismiss();
				webView.loadUrl(url);
				break;
			case MSG_ERROR:
				dialog.dismiss();
				Toast.makeText(userContext, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
}
