/*
 * Shows one news item passed in by the launching Intent: onCreate reads the EsSpcNews and a
 * category name from the extras, and init fills the title bar, the title, author and date text
 * views, and renders the memo HTML in a WebView. The back button closes the screen, and a result
 * with request code 5 and result code 1000 is handed on to this screen's caller, with its flag
 * extra, before finishing.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcNews;
import com.drarerel.R;

/**
 * 新闻资讯详情
 */
public class EsNewsInformationDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_UPDATE = 1;
	private TextView infotitle_textview;
	private TextView infouser_textview;
	private TextView pubdate_textview;
	private WebView memo_textview;
	
	private EsSpcNews esSpcNews;
	private String typename;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取传递过来的参数
		Intent intent = getIntent(); 
	    Bundle bundle = intent.getExtras();
	    // The extras have to be present and hold an EsSpcNews under "esSpcNews"; init reads its
	    // fields with no null checks.
	    esSpcNews = (EsSpcNews)bundle.get("esSpcNews");
	    typename = bundle.getString("typename");
		
		init();
	}
	/*
	 * 初始化
	 */
	private void init(){
		// The category name passed in becomes the screen title.
		mTitle.setText(typename);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mInflater.inflate(R.layout.es_activity_news_information_detail, mContentView);//把布局加入成员变量mContentView

		infotitle_textview = (TextView) mContentView.findViewById(R.id.infotitle_textview);
		infouser_textview = (TextView) mContentView.findViewById(R.id.infouser_textview);
		pubdate_textview = (TextView) mContentView.findViewById(R.id.pubdate_textview);
		memo_textview = (WebView) mContentView.findViewById(R.id.memo_textview);
		
		infotitle_textview.setText(esSpcNews.getInfotitle());
		infouser_textview.setText(esSpcNews.getInfouser());
		pubdate_textview.setText(esSpcNews.getPubdate());
		memo_textview.getSettings().setDefaultTextEncodingName("UTF-8");  
		// Every img tag gets an inline width of 100% so pictures in the memo scale to the
		// WebView's width.
		String memo = esSpcNews.getMemo().replaceAll("<img", "<img style='width:100%;' ");
		// Relative image and link paths in the memo resolve against the base URL given here, and
		// the content is decoded as UTF-8.
		memo_textview.loadDataWithBaseURL("http://203.0.113.10:8090/","<html><body>"+memo+"</html></body>","text/html","UTF-8", null);
		
		mLeftButtonNew.setOnClickListener(this);
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
            	case MSG_UPDATE:
            		break;
			}
			
		};
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mLeftButtonNew:
			finish();
		default:
			break;
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Passes the child's flag extra back to this screen's caller with the same result code,
    	// then closes.
    	if(requestCode == 5 && resultCode == 1000){
    		Intent intent = new Intent();
    		intent.putExtra("flag",data.getStringExtra("flag"));
    		setResult(1000, intent);
    		finish();
    	}
    }

	
    private void showMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
