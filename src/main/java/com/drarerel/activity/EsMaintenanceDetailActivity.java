/*
 * Shows the items of one maintenance package. The package id and name arrive as intent extras, and
 * detail() fetches that package's item list on a new thread. It then posts message 0 (success) or
 * -2 (null response) to mHandler, which runs on the main thread. On 0 the handler fills the name
 * label and binds the item list to mListView.
 */
package com.drarerel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSppPackageitems;
import com.drarerel.R;
import com.drarerel.adapter.EsTcDetailAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 保养套餐详情
 */
@SuppressLint("HandlerLeak") 
public class EsMaintenanceDetailActivity extends BaseActivity {
	
	private ArrayList<EsSppPackageitems>   esSppPackageitems;
	
	private EsTcDetailAdapter adapter;
	
	private String pkgId=null;
	private String pkgName=null;
	
	EsMyResponse response=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.es_activity_maintenance_detail);
		
		esSppPackageitems=new ArrayList<EsSppPackageitems>();
		adapter=new EsTcDetailAdapter(this);
		// response must be non-null before detail() runs, because the worker thread synchronizes
		// on it.
		response=new EsMyResponse();
		Intent intent=getIntent();
		pkgId=intent.getStringExtra("pkgId");
		pkgName=intent.getStringExtra("pkgName");
		
		// detail() only starts the thread, so the list view is added below while still empty and
		// gets its adapter later in mHandler.
		detail();
		LinearLayout conLl=(LinearLayout) findViewById(R.id.es_tcdetail_con);
		conLl.addView(mListView);
	}
	
	/**
	 * 获取明细
	 */
	protected  void detail(){
		 new Thread(){
	    	   public void run() {
	    		   super.run();
	    		   synchronized (response) {
		    		   Map<String,String> params = new HashMap<String, String>();
					   // The query is keyed on pkgId alone; if the intent carried no "pkgId"
					   // extra, getStringExtra gives null and null goes into the map.
					   params.put("esSppPackageitems.pkgid",pkgId);
					   CommonRequest request = new CommonRequest("App/EsSpcController/queryEsSppPackageitemsList.json", params, EsMyResponse.class);
					   try {
						   response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						   // A null response is swapped for an empty object and reported with -2
						   // as a network toast; otherwise the item list is kept for the handler
						   // and 0 is sent.
						   if(response == null){
							    response =new EsMyResponse();
							    mHandler.sendEmptyMessage(-2);
						   }else{
							   esSppPackageitems=response.getEsSppPackageitemsList();
							   mHandler.sendEmptyMessage(0);
						   }
		    		   } catch (HttpApiException e) {
						    e.printStackTrace();
					   }
	    		   }
	    	   }
	   }.start(); 
	}
	
	
	/**
	 * 处理明细结果
	 */
	private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
	                case 0:
	                	TextView conN=(TextView)findViewById(R.id.es_tcname);
	                	conN.setText(pkgName);
	                	adapter.setData(esSppPackageitems);
	    				mListView.setAdapter(adapter);
	    				// Once the data is bound, both pull-to-refresh and load-more are switched
	    				// off, so the list offers no pull gestures.
	    				mListView.setPullRefreshEnable(false);
	    				mListView.setPullLoadEnable(false);
	                    break;
				case -2:
					Toast.makeText(EsMaintenanceDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					break;
	                default:
	                    break;
	    		}
	    	}
	}; 
}
