/*
 * Shows the details of one message. The message DTO comes from the "msgDetail" intent extra, and
 * its infoid is used to fetch the full record on a background thread. mHandler then renders the
 * result on the main thread: it picks an icon by template id, sets the title, fills the
 * organisation into the body HTML and shows it in a WebView. Views and the title bar come from
 * BaseActivity fields such as mTitle, mInflater and mContentView.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.dto.EsSpcMessagerecDTO;
import com.ecar.persistence.entity.EsSpcMessagerec;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class EsMsgDetailActivity extends BaseActivity {
	
	private EsCustomProgressDialog dialog;
	private EsMyResponse response;
	private EsSpcMessagerecDTO msgdetail;
	private EsSpcMessagerec msgResult;

	/**
	 * Code 5 means the record was fetched, and -2 means a null response or an HttpApiException.
	 * The dialog is dismissed for both codes, and the screen stays open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 5:
				ImageView img = (ImageView) mContentView.findViewById(R.id.es_msgdetail_img);
				TextView title = (TextView) mContentView.findViewById(R.id.es_msgdetail_title);
				// Template ids t01, t02 and t03 choose the pay, order and system icons; any other
				// id leaves the icon unset.
				if("t01".equals(msgResult.getTmpid())){
					img.setBackgroundResource(R.drawable.es_msg_pay);
				} 
				if("t02".equals(msgResult.getTmpid())){
					img.setBackgroundResource(R.drawable.es_msg_order);
				} 
				if("t03".equals(msgResult.getTmpid())){
					img.setBackgroundResource(R.drawable.es_msg_system);
				}
				// Every template id other than t03 gets the appointment-message title.
				if(!msgResult.getTmpid().equals("t03")){
					title.setText("预约单消息");
				} else{
					title.setText("系统消息");
				}
				// Strips "已确认您的预约单" from the title, HTML-escapes the rest and puts it in place of
				// "$app_orgination" in the body. A title of "A&B已确认您的预约单", for example, becomes
				// "A&amp;B".
				String org = TextUtils.htmlEncode(msgResult.getMsgtitle().replace("已确认您的预约单", ""));
				String detialStr = msgResult.getInfomemo().replace("$app_orgination", org);
				// The WebView is built in code and appended to the es_msgdetail_con container when
				// the message arrives.
				WebView webView = new WebView(EsMsgDetailActivity.this);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				String WEBLINE="<html><body>"+detialStr+"</html></body>";   
				// The fixed base URL resolves relative links and images in the message HTML.
				webView.loadDataWithBaseURL("http://203.0.113.10:8090/", WEBLINE, "text/html", "UTF-8", null);  
				LinearLayout ll = (LinearLayout) findViewById(R.id.es_msgdetail_con);
				ll.addView(webView);
				break;
			case -2:
				Toast.makeText(EsMsgDetailActivity.this, "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		response = new EsMyResponse();
		dialog = new EsCustomProgressDialog(this);
		mTitle.setText("消息详细");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The layout must be inflated into mContentView before the fetch starts, so that the
		// handler can find its views.
		mInflater.inflate(R.layout.es_activity_msgdetail, mContentView);
		Intent intent = getIntent();
		// The extra under "msgDetail" must hold an EsSpcMessagerecDTO; only its infoid is used.
		msgdetail = (EsSpcMessagerecDTO) intent.getExtras().get("msgDetail");
		
		getMsgDetail();
	}
	
	protected void getMsgDetail() {
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMessagerec.infoid",msgdetail.getInfoid());
					CommonRequest request = new CommonRequest("App/EsSpcController/getMsgDetail.json",params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (null == response) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							// msgResult is set on the worker thread before code 5 is sent, so the
							// handler reads the fresh record.
							msgResult = response.getMsgDetail();
							mHandler.sendEmptyMessage(5);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}

	
}
