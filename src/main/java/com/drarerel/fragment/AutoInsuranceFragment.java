/*
 * Shows a web page whose address is fetched from the server when the view is created. init sets up
 * the WebView and a progress dialog. getWebViewUrl then sends a request with urlType autoInsurance
 * on a worker thread. The result reaches orderHandler, which closes the dialog and either loads
 * the returned url or shows a network-error toast. The worker writes the url field before it sends
 * the message, which is why the handler can read it.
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
 * The lint warning concerns the one-argument constructor. init dereferences userContext, which
 * that constructor sets, or onCreateView from the activity after a re-creation.
 */
@SuppressLint("ValidFragment")
public class AutoInsuranceFragment extends BaseFragment {
	private Context userContext;
	private View v;
	private WebView webView;
	private WebChromeClient xwebchromeclient;
	private String url;

	private UrlResponse urlReponse;

	// 成功
	private static final int MSG_SUC = 1;
	// 错误
	private static final int MSG_ERROR = 2;

	EsCustomProgressDialog dialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
	 * dialog and WebView calls in handleMessage run there rather than on the worker.
	 */
	private Handler orderHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUC:
				dialog.dismiss();
				webView.loadUrl(url);
				break;
			case MSG_ERROR:
				dialog.dismiss();
				Toast.makeText(userContext, "网络错误，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	public AutoInsuranceFragment() {
	}

	public AutoInsuranceFragment(Context context) {
		userContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Covers the no-argument constructor path, where userContext would otherwise be null when
		// init uses it.
		if (userContext == null) userContext = getActivity();
		super.onCreate(savedInstanceState);
		v = inflater.inflate(R.layout.es_activity_autoinsurance, container,
				false);
		init();
		return v;
	}

	private void init() {
		webView = (WebView) v.findViewById(R.id.es_autoinsurance_webview);
		WebSettings ws = webView.getSettings();
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		xwebchromeclient = new WebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new WebViewClient());
		ws.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 bytes, an 8 MB limit, with the cache stored under the context's cache
		// directory.
		ws.setAppCacheMaxSize(8*1024*1024);
		
	    String appCachePath = userContext.getCacheDir().getAbsolutePath();
	    ws.setAppCachePath(appCachePath);
	    ws.setAllowFileAccess(true);
	    ws.setAppCacheEnabled(true);
	    
		// 以下从服务端获取url地址
		urlReponse = new UrlResponse();
		dialog = new EsCustomProgressDialog(userContext);
		getWebViewUrl();
	}

	
	protected void getWebViewUrl() {
		// The dialog is shown before the thread starts and is closed only by orderHandler.
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (urlReponse) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("urlType", "autoInsurance");
					CommonRequest req = new CommonRequest(
							"App/EsSprController/getWebViewUrl.json",
							params, UrlResponse.class);
					try {
						urlReponse = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(req);
						// A null response and a false opflag both lead to MSG_ERROR, as an
						// HttpApiException does, so the dialog is dismissed on each of these
						// paths.
						if (urlReponse != null && urlReponse.getOpflag()) {
							url= urlReponse.getUrl();
							orderHandler.sendEmptyMessage(MSG_SUC);
						}else{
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

}
