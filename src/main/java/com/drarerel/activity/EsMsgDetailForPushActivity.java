/*
 * Shows the detail of a message that arrived by push. init reads the push fields from the "result"
 * intent extra as JSON, then getMessage fetches the matching message template on a worker thread.
 * The worker posts a result code to mHandler, which runs on the main thread and, on success, picks
 * an icon and heading by tmpid and fills the template's placeholders with the push values. The
 * result is shown in a new WebView. The push fields are written by init before the worker starts
 * and are read only later by the handler.
 */
package com.drarerel.activity;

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

import com.ecar.persistence.entity.EsSpcMessagetemplate;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详细信息界面
 * 
 */
public class EsMsgDetailForPushActivity extends BaseActivity
{
	private EsCustomProgressDialog dialog;
	/**
	 * Created in onCreate before getMessage runs, because the worker locks on it; the worker then
	 * replaces it with the server reply.
	 */
	private EsMyResponse response = null;
	/**
	 * Set by the worker just before it posts 0, and read by the handler in that case.
	 */
	private EsSpcMessagetemplate msgTemplate = null;
	//模板id
	private String tmpid = null;
	//标题
	private String title = null;
	//商家名称
	private String program = null;
	/**
	 * The push values below fill the same-named $ placeholders in the template, for example
	 * $price.
	 */
	private String price = null;
	private String app_type = null;
	private String app_status = null;
	private String app_time = null;
	private String app_num = null;

	// 获取消息模板结果处理
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// -2 is posted when the request returns no response, -1 when it holds no template, and
			// 0 once msgTemplate has been filled from the response.
			switch (msg.what)
			{
				case -2:
					Toast.makeText(EsMsgDetailForPushActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(EsMsgDetailForPushActivity.this, "暂时无法查询到相应数据", Toast.LENGTH_LONG).show();
					break;
				case 0:

					ImageView img = (ImageView) mContentView.findViewById(R.id.es_msgdetail_img);
					TextView msgTitle = (TextView) mContentView.findViewById(R.id.es_msgdetail_title);
					// Each of t01, t02 and t03 selects its own drawable; any other id leaves the
					// image as the layout set it.
					if ("t01".equals(tmpid))
					{
						img.setBackgroundResource(R.drawable.es_msg_pay);
					}
					if ("t02".equals(tmpid))
					{
						img.setBackgroundResource(R.drawable.es_msg_order);
					}
					if ("t03".equals(tmpid))
					{
						img.setBackgroundResource(R.drawable.es_msg_system);
					}
					// Any id other than t03, including an empty one, gets the first heading.
					if (!tmpid.equals("t03"))
					{
						msgTitle.setText("预约单消息");
					}
					else
					{
						msgTitle.setText("系统消息");
					}
					WebView webView = new WebView(EsMsgDetailForPushActivity.this);
					webView.getSettings().setDefaultTextEncodingName("UTF-8");
					// Strips the confirmation phrase so only the leading name remains; for
					// example, a title of "ABC已确认您的预约单" gives "ABC", which fills $app_orgination.
					String org = title.replace("已确认您的预约单", "");//商家
					// replace substitutes every occurrence of a placeholder, and a placeholder
					// missing from the memo changes nothing. Each value is HTML-escaped so push
					// text containing '<' or '&' shows as text rather than markup.
					String info = msgTemplate.getMemo();
					// 用推送内容替换模板中的占位符
					info = info.replace("$program", TextUtils.htmlEncode(program));//商家
					info = info.replace("$price", TextUtils.htmlEncode(price));//套餐
					info = info.replace("$app_type", TextUtils.htmlEncode(app_type));//预约类型
					info = info.replace("$app_status", TextUtils.htmlEncode(app_status));//预约状态
					info = info.replace("$app_time", TextUtils.htmlEncode(app_time));//预约时间
					info = info.replace("$app_num", TextUtils.htmlEncode(app_num)).replace("$app_orgination", TextUtils.htmlEncode(org));//预约号-商家
					// A base URL is given so that relative references inside the template HTML
					// resolve against the server host.
					webView.loadDataWithBaseURL("http://203.0.113.10:8090/", "<html><body>" + info + "</html></body>", "text/html", "UTF-8", null);
					// A fresh WebView is added to this container each time case 0 is handled.
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.es_msgdetail_con);
					linearLayout.addView(webView);
					break;
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarerel.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must exist before init calls getMessage, since the worker synchronizes on this object.
		response = new EsMyResponse();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init()
	{
		mTitle.setText("消息详细");

		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EsMsgDetailForPushActivity.this.finish();
			}
		});
		// The layout must be inflated into mContentView before the handler looks up the image and
		// title there.
		mInflater.inflate(R.layout.es_activity_msgdetail, mContentView);
		String pushResult = this.getIntent().getStringExtra("result");
		JSONObject jsonObj;
		try
		{
			// The push payload comes as a JSON string in the "result" extra. A missing key, or a
			// missing extra, reads as "". Unreadable JSON leaves the fields null and the template
			// request then finds nothing.
			jsonObj = new JSONObject(pushResult == null ? "{}" : pushResult);
			tmpid = jsonObj.optString("tmpid");
			title = jsonObj.optString("title");
			program = jsonObj.optString("program");
			price = jsonObj.optString("price");
			app_type = jsonObj.optString("app_type");
			app_status = jsonObj.optString("app_status");
			app_time = jsonObj.optString("app_time");
			app_num = jsonObj.optString("app_num");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Started only after the fields are parsed, so the request carries the tmpid read above.
		getMessage();

	}

	/**
	 * 获取消息服务内容的异步线程
	 */
	protected void getMessage()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				synchronized (response)
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMessagetemplate.tmpid", tmpid);
					CommonRequest request = new CommonRequest("App/EsSpcController/getMsgTemplate.json", params, EsMyResponse.class);
					try
					{
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null response is treated as a network error and replaced by an empty
						// object. A template the server does not know posts -1.
						if (null == response)
						{
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						}
						else if (null == response.getMsgTemplate())
						{
							mHandler.sendEmptyMessage(-1);
						}
						else
						{
							// Assigned before the message is sent, so the handler finds it set
							// when case 0 runs.
							msgTemplate = response.getMsgTemplate();
							mHandler.sendEmptyMessage(0);
						}
					}
					catch (HttpApiException e)
					{
						e.printStackTrace();
						// An HTTP failure shows the same network error as an empty reply.
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}

}
