/*
 * Shows the logged-in member's messages in a paged list, filtered by two spinners for message
 * level and message type. getMessage loads a page without filters, replaces messageList with it
 * and keeps the two code lists that feed the spinners. getMessageForFresh loads a page with any
 * chosen filters and appends it to messageList. Both run the request on a new thread locked on the
 * activity, then post 0 (first load), 5 (append) or -2 (failure) to mHandler on the main thread.
 * mCurrentPage, the two filter values and messageList are shared between those threads and the
 * handler.
 */
package com.drarerel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ecar.persistence.dto.EsSpcMessagerecDTO;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.adapter.EsMessageAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.model.SysCodelist;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.view.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 */
@SuppressLint("HandlerLeak") 
public class EsMessageActivity extends BaseActivity {
	
	private ArrayList<EsSpcMessagerecDTO>   messageList  = null;
	private EsCustomProgressDialog dialog;
	private EsMessageAdapter adapter;
	private EsMyResponse response=null;
	/**
	 * 1-based page index sent as processor.pageIndex with a page size of 10; load-more raises it,
	 * while refresh and filter changes reset it to 1.
	 */
	private int mCurrentPage = 1;

	/**
	 * Code values picked in the spinners; null means no filter, and only getMessageForFresh sends
	 * them.
	 */
	private String msgtitleval=null;
	private String sendtypeval=null;

	/**
	 * Code lists from the first load, each with a placeholder entry put at index 0.
	 */
	private List<SysCodelist> msgtitle;
	private List<SysCodelist> sendtype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// response starts as an empty object; the worker threads synchronize on the activity.
		response=new EsMyResponse();
		init();
	}
	
	private void init() {
		mTitle.setText("我的消息");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_message, mContentView);
		dialog=new EsCustomProgressDialog(this);
		messageList=new ArrayList<EsSpcMessagerecDTO>();
		adapter =new EsMessageAdapter(this);
		// Only load-more is enabled, so onRefresh below is reachable only if pull-to-refresh is
		// turned on.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);

		mListView.setKJListViewListener(new KJListView.KJListViewListener() {
            @Override
            public void onRefresh() {
            	mCurrentPage = 1;
            	// removeAll on the list itself empties it before page 1 is fetched again.
            	messageList.removeAll(messageList);
				getMessage();
            }
            @Override
            public void onLoadMore() {
            	// Example: from page 1 this asks for pageIndex 2 with pageSize 10 and appends the
            	// result, with any active filters applied.
            	mCurrentPage = mCurrentPage+1;
            	getMessageForFresh();
            }
        });
		
		LinearLayout conLL=(LinearLayout) findViewById(R.id.es_message_con);
		conLL.addView(mListView);
		getMessage();
	}
	
	/**
	 * 获取消息
	 */
	protected  void getMessage(){
		// The dialog is shown on the calling main thread and dismissed in mHandler whatever code
		// comes back.
		dialog.show();
		
		 new Thread(){
		    	   public void run() {
	    		   super.run();
	    		   synchronized (EsMessageActivity.this) {
	    			   // The member saved under "esLoginMsg" supplies the memberid that scopes the
	    			   // query.
	    			   EsSpcMemeber  esSpcMemeber=(EsSpcMemeber) SharedPreferencesUtil.getObject(EsMessageActivity.this, "esLoginMsg");
		    		   Map<String, String> params = new HashMap<String, String>();
					   
		    		   params.put("processor.pageIndex", Integer.toString(mCurrentPage));
		    		   params.put("processor.pageSize", 10+"");
					   params.put("esSpcMessagerec.memberid",esSpcMemeber.getMemberid());
					   CommonRequest request = new CommonRequest("App/EsSpcController/queryEsSpcMessagerecDTOByMemberid.json", params, EsMyResponse.class);
					   try {
						   response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						   if(response == null){ 
							    response =new EsMyResponse();
							    mHandler.sendEmptyMessage(-2);
						   }else{
							   msgtitle=response.getMsgtitle();
							   sendtype=response.getSendtype();
							   
							   // Both placeholders carry null code values, so picking the first
							   // spinner row clears that filter: the stored value becomes null and
							   // getMessageForFresh leaves the parameter out.
							   SysCodelist  d1=new SysCodelist();
							             d1.setCodename("消息类型");
							   SysCodelist  d2=new SysCodelist();
							             d2.setCodename("消息级别");
							             
							             d1.setCodevalue(null);
							             d2.setCodevalue(null);
							             
							        	 msgtitle.add(0,d1);
							        	 sendtype.add(0,d2);
							        	 
							
							   // messageList is replaced by this page's records rather than
							   // appended to, so a first load shows only that page.
							   messageList=(ArrayList<EsSpcMessagerecDTO>) response.getMessagePag().getRecords();
							   mHandler.sendEmptyMessage(0);
						   }
		    		   } catch (HttpApiException e) {
						   e.printStackTrace();
						   mHandler.sendEmptyMessage(-2);
					   }
	    		   }
	    	   }
	   }.start(); 
	}
	
	
	/**
	 * 按筛选条件加载消息并追加到列表
	 */
	protected  void getMessageForFresh(){
		dialog.show();
		
		 new Thread(){
		    	   public void run() {
	    		   super.run();
	    		   synchronized (EsMessageActivity.this) {
	    			   EsSpcMemeber  esSpcMemeber=(EsSpcMemeber) SharedPreferencesUtil.getObject(EsMessageActivity.this, "esLoginMsg");
		    		   Map<String, String> params = new HashMap<String, String>();
					   
		    		   params.put("processor.pageIndex", Integer.toString(mCurrentPage));
		    		   params.put("processor.pageSize", 10+"");
					   params.put("esSpcMessagerec.memberid",esSpcMemeber.getMemberid());
					   
					   // Each filter is sent only when it is non-null and non-empty; for example,
					   // with a level chosen and the type spinner on its placeholder, only
					   // esSpcMessagerec.sendtype is added.
					   if(msgtitleval!=null&&!msgtitleval.equals("")){
						   params.put("esSpcMessagerec.msgtitle",msgtitleval);
					   }
					   
					   if(sendtypeval!=null&&!sendtypeval.equals("")){
						   params.put("esSpcMessagerec.sendtype",sendtypeval);
					   }
					   CommonRequest request = new CommonRequest("App/EsSpcController/queryEsSpcMessagerecDTOByMemberid.json", params, EsMyResponse.class);
					   try {
						   response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						   if(response == null){ 
							    response =new EsMyResponse();
							    mHandler.sendEmptyMessage(-2);
						   }else{
							   // Records are appended to the existing list; callers that want a
							   // fresh filtered list first empty it and set page 1.
							   messageList.addAll(response.getMessagePag().getRecords());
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
	
	
	/**
	 * 处理消息结果
	 */
	private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Dismissing before the switch closes the dialog for success, failure and unknown
				// codes alike.
				dialog.dismiss();
				
				switch (msg.what) {
	                case 0:
	                	// Case 0 follows getMessage: it binds the list and builds both spinners
	                	// from the code lists fetched with it.
	                	mListView.stopRefreshData();
	                	adapter.setData(messageList);
	    				mListView.setAdapter(adapter);
	    				adapter.notifyDataSetChanged();
	    				
	    				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	    	                @Override  
	    	                public void onItemClick(AdapterView<?> parent, View view,  
	    	                        int position, long id) {  
	    	                   // Positions are treated as 1-based: with 3 messages, positions 1 to
	    	                   // 3 pass the check and open messageList.get(0) to get(2) in
	    	                   // EsMsgDetailActivity under the extra "msgDetail".
	    	                   if(messageList.size()>=position){
	    	                	   Intent intent=new Intent();
	    			   			   intent.setClass(EsMessageActivity.this, EsMsgDetailActivity.class);
	    			   			   intent.putExtra("msgDetail",messageList.get(position-1));
	    			   			   startActivity(intent);
	        	           }
	                    }  
	                }); 
	    				
	    				//消息级别
	                	Spinner spinnerSb=(Spinner) findViewById(R.id.es_msg_spinner1);
	        			List<String> data_listSb = new ArrayList<String>();
	        			for(int i=0;i<sendtype.size();i++){
	                		data_listSb.add(sendtype.get(i).getCodename());
	                	}
	        			ArrayAdapter<String> arr_adapterSb= new ArrayAdapter<String>(EsMessageActivity.this, android.R.layout.simple_spinner_item, data_listSb);
	        			arr_adapterSb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        			spinnerSb.setAdapter(arr_adapterSb);
	        			// Row 0 is the placeholder, so both spinners start with no filter.
	        			spinnerSb.setSelection(0, true);
	        			spinnerSb.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								// Choosing a level stores its code value, empties the list, goes
								// back to page 1 and reloads through getMessageForFresh, which
								// also applies the current type filter.
								sendtypeval=sendtype.get(arg2).getCodevalue();
								messageList.removeAll(messageList);
								mCurrentPage=1;
								getMessageForFresh();
								
							}
							
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
	        			
	        			
	        			//消息类型
	        			Spinner spinnerTc=(Spinner) findViewById(R.id.es_msg_spinner2);
	        			List<String> data_listTc = new ArrayList<String>();
	        			for(int i=0;i<msgtitle.size();i++){
	                		data_listTc.add(msgtitle.get(i).getCodename());
	                	}
	        			ArrayAdapter<String> arr_adapterTc= new ArrayAdapter<String>(EsMessageActivity.this, android.R.layout.simple_spinner_item, data_listTc);
	        			arr_adapterTc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        			spinnerTc.setAdapter(arr_adapterTc);
	        			spinnerTc.setSelection(0, true);
	        			spinnerTc.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									// The level chosen earlier stays in sendtypeval and is sent
									// together with this type value.
									msgtitleval=msgtitle.get(arg2).getCodevalue();
									messageList.removeAll(messageList);
									mCurrentPage=1;
									getMessageForFresh();
							}
							
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
	        			
	                    break;
				case -2:
					// A failed load-more gives its page back, so the next pull asks for it again.
					mListView.stopRefreshData();
					if(mCurrentPage>1) mCurrentPage--;
					Toast.makeText(EsMessageActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					break;
				// Case 5 follows getMessageForFresh: it rebinds the adapter to the grown list and
				// reattaches the same click handling, but leaves the spinners untouched.
				case 5:
    				mListView.stopRefreshData();
                	adapter.setData(messageList);
    				mListView.setAdapter(adapter);
    				adapter.notifyDataSetChanged();

    				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    	                @Override  
    	                public void onItemClick(AdapterView<?> parent, View view,  
    	                        int position, long id) {  
    	                   if(messageList.size()>=position){
    	                	   Intent intent=new Intent();
    			   			   intent.setClass(EsMessageActivity.this, EsMsgDetailActivity.class);
    			   			   intent.putExtra("msgDetail",messageList.get(position-1));
    			   			   startActivity(intent);
        	           }
                    }  
                });
    				
    				break;
				default:
					break;
	    		}
	    	}
	}; 
}
