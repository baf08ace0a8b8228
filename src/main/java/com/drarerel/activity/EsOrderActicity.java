/*
 * Shows the signed-in member's service appointments as a paged list, with three spinners that
 * filter it by status, pay status and service type. getOrder runs first and fetches only the three
 * code lists that fill the spinners. Records reach the list through getOrderForFresh, which the
 * spinner listeners and load-more call; it appends one page of 10 to esSprAppointmentList. Both
 * requests run on background threads and report to mHandler by message code: 0 builds the
 * spinners, 5 shows the list and -2 reports a failure. Returning from any started activity
 * refreshes the member record kept in shared preferences and then restarts this screen.
 */
package com.drarerel.activity;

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

import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.adapter.EsOrderAdapter;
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

public class EsOrderActicity extends BaseActivity{
	private EsSpcMemeber esSpcMemeber;
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static EsOrderActicity esOrderActicity;
	/**
	 * Both request threads synchronize on this object and also replace it with the server reply.
	 */
	EsMyResponse response = null;
	private EsCustomProgressDialog dialog;
	/**
	 * The three code lists come from the getOrder reply, each with a label entry inserted at index
	 * 0, so spinner position n maps to list index n.
	 */
	private List<SysCodelist> paystatus;
	private List<SysCodelist> status;
	private List<SysCodelist> servicetype;
	/**
	 * Accumulates records across pages and is cleared whenever a filter changes or a refresh
	 * starts; it must stay an ArrayList because the handler casts it to one.
	 */
	private List<EsSprAppointment> esSprAppointmentList;
	/**
	 * One-based page index sent as processor.pageIndex.
	 */
	private int mCurrentPage = 1;
	/**
	 * A null or empty filter value is left out of the request, so that field is not filtered.
	 */
	private String servicetypeval = null;
	private String paystatusval = null;
	private String statusval = null;
	private EsOrderAdapter adapter;
	private EsOrderActicity instance = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		esOrderActicity = this;
		response = new EsMyResponse();
		init();
	}
	
	private void init(){
		this.mTitle.setText("我的订单");
		this.mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		this.mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Stored member used by requestData; the list requests read the member again from
		// preferences on each call.
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsOrderActicity.this, "esLoginMsg");
		this.mInflater.inflate(R.layout.es_activity_order,this.mContentView);
		dialog = new EsCustomProgressDialog(EsOrderActicity.this);
		myResponse = new EsMyResponse();
		adapter = new EsOrderAdapter(this);
		esSprAppointmentList = new ArrayList<EsSprAppointment>();
		this.mListView.setAdapter(adapter);
		// Only pull-to-load-more is enabled, so paging moves forward through onLoadMore.
		this.mListView.setPullRefreshEnable(false);
		this.mListView.setPullLoadEnable(true);
		this.mListView.setKJListViewListener(new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				esSprAppointmentList.removeAll(esSprAppointmentList);
				getOrder();
			}

			@Override
			public void onLoadMore() {
				// Page 1 becomes 2 and asks for records 11 to 20, which getOrderForFresh appends;
				// the -2 case steps the page back if this fails.
				mCurrentPage ++;
				getOrderForFresh();
			}
		});
		LinearLayout linearLayout = (LinearLayout) this
				.findViewById(R.id.es_order_con);
		// The list view is added to the inflated layout's container here rather than declared in
		// it.
		linearLayout.addView(this.mListView);
		getOrder();
	}
	
	/**
	 * Fetches the filter code lists for page mCurrentPage, adds a label entry to each, and sends
	 * MSG_RESULT; it adds no records to the list.
	 */
	protected void getOrder() {
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					// The cast assumes a member object was saved under esLoginMsg; its member id
					// scopes every query.
					params.put("esSprAppointment.memberid",
							((EsSpcMemeber) SharedPreferencesUtil.getObject(EsOrderActicity.this, "esLoginMsg")).getMemberid());
					params.put("processor.pageIndex",Integer.toString(mCurrentPage));
					params.put("processor.pageSize", "10");
					CommonRequest request = new CommonRequest(
							"App/EsSprController/queryEsSprAppointmentList.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(
								request);
						// A null reply is replaced by an empty response before reporting -2, so
						// later threads still have an object to lock on.
						if(response==null){
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						}else{
							paystatus = response.getPaystatus();
							status = response.getStatus();
							servicetype = response.getServicetype();
							
							
							// Each label entry has a null code value, so choosing it clears that
							// filter.
							SysCodelist paystatusItem = new SysCodelist();
							paystatusItem.setCodename("支付状态");
							SysCodelist servicetypeItem = new SysCodelist();
							servicetypeItem.setCodename("类型");
							SysCodelist statusItem = new SysCodelist();
							statusItem.setCodename("状态");
							
							paystatusItem.setCodevalue(null);
							servicetypeItem.setCodevalue(null);
							statusItem.setCodevalue(null);
							
							// Inserting at index 0 makes the label the spinner's first, default
							// entry.
							status.add(0, statusItem);
							paystatus.add(0, paystatusItem);
							servicetype.add(0, servicetypeItem);
							
							
							mHandler.sendEmptyMessage(MSG_RESULT);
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
	 * Shows the progress dialog, queries one page with the active filters, appends its records and
	 * sends 5; the handler dismisses the dialog.
	 */
	protected void getOrderForFresh() {
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprAppointment.memberid",
							((EsSpcMemeber) SharedPreferencesUtil.getObject(EsOrderActicity.this, "esLoginMsg")).getMemberid());
					params.put("processor.pageIndex",Integer.toString(mCurrentPage));
					params.put("processor.pageSize", "10");
					// A status of "2" is sent as esSprAppointment.status, and any other value, for
					// example "3", as esSprAppointment.appstatus.
					if(statusval != null && !statusval.equals("")){
						if(statusval.equals("2")){
							params.put("esSprAppointment.status", statusval);
						}else{
							params.put("esSprAppointment.appstatus", statusval);
						}
					}
					if(paystatusval != null && !paystatusval.equals(""))
						params.put("esSprAppointment.paystatus", paystatusval);
					if(servicetypeval != null && !servicetypeval.equals(""))
						params.put("esSprAppointment.servicetype", servicetypeval);
					CommonRequest request = new CommonRequest(
							"App/EsSprController/queryEsSprAppointmentList.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(
								request);
						if(response==null){
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						}else{
							// Records are appended, so pages build up until the list is cleared.
							esSprAppointmentList.addAll(response.getEsSprAppointmentPage().getRecords());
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
	
	private static final int MSG_RESULT = 0;
	private static final int MSG_ERROR = 1;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed on every message, including those from getOrder, which never shows the
			// dialog.
			dialog.dismiss();
			switch (msg.what) {
			case MSG_RESULT: 
				mListView.stopRefreshData();
				// Spinner 3 filters by status, spinner 2 by pay status, and spinner 1 by service
				// type.
				final Spinner spinner31 = (Spinner)findViewById(R.id.es_spinner3);
				List<String> data_list3 = new ArrayList<String>();
	    		for(int i=0;i<status.size();i++){
	    			data_list3.add(status.get(i).getCodename());
	    		}
	    		ArrayAdapter<String> arr_adapter3 = new ArrayAdapter<String>(EsOrderActicity.this, android.R.layout.simple_spinner_item, data_list3);
	    		arr_adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		spinner31.setAdapter(arr_adapter3);
	    		spinner31.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    			@Override
		    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    				// Each selection stores the chosen code value, empties the list and
		    				// reloads from page 1.
		    				statusval = status.get(position).getCodevalue();
		    				esSprAppointmentList.removeAll(esSprAppointmentList);
		    				mCurrentPage = 1;
		    				getOrderForFresh();
		    				return;
		    			}
		    			public void onNothingSelected(AdapterView<?> parent) {}
		    	  });
	    		
	    		final Spinner spinner21 = (Spinner)findViewById(R.id.es_spinner2);
	    		List<String> data_list2 = new ArrayList<String>();
	    		for(int i=0;i<paystatus.size();i++){
	    			data_list2.add(paystatus.get(i).getCodename());
	    		}
	    		ArrayAdapter<String> arr_adapter2 = new ArrayAdapter<String>(EsOrderActicity.this, android.R.layout.simple_spinner_item, data_list2);
	    		arr_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		spinner21.setAdapter(arr_adapter2);
	    		// Starts on the label entry, whose null value applies no pay-status filter.
	    		spinner21.setSelection(0,true);
	    		spinner21.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    			@Override
		    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    				paystatusval = paystatus.get(position).getCodevalue();
		    				esSprAppointmentList.removeAll(esSprAppointmentList);
		    				mCurrentPage = 1;
		    				getOrderForFresh();
		    				return;
		    			}
		    			public void onNothingSelected(AdapterView<?> parent) {}
		    	  });
	    		
	    		final Spinner spinner11 = (Spinner)findViewById(R.id.es_spinner1);
	    		List<String> data_list1 = new ArrayList<String>();
	    		for(int i=0;i<servicetype.size();i++){
	    			data_list1.add(servicetype.get(i).getCodename());
	    		}
	    		ArrayAdapter<String> arr_adapter1 = new ArrayAdapter<String>(EsOrderActicity.this, android.R.layout.simple_spinner_item, data_list1);
	    		arr_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		spinner11.setAdapter(arr_adapter1);
	    		spinner11.setSelection(0,true);
	    		spinner11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    			@Override
		    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    				servicetypeval = servicetype.get(position).getCodevalue();
		    				esSprAppointmentList.removeAll(esSprAppointmentList);
		    				mCurrentPage = 1;
		    				getOrderForFresh();
		    				return;
		    			}
		    			public void onNothingSelected(AdapterView<?> parent) {}
		    	  });
	    		break;
			case MSG_ERROR:
				break;
			case 5:
				mListView.stopRefreshData();
				// Hands the adapter the shared list itself, then redraws.
				adapter.setData((ArrayList<EsSprAppointment>) esSprAppointmentList);
				adapter.notifyDataSetChanged();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// position 0 is the list header, so items start at 1
							if(position >= 1 && esSprAppointmentList.size()>=position){
								Intent intent = new Intent();
								intent.setClass(EsOrderActicity.this, EsMaintenanceDetailActivity.class);
								// Shifts the position by one to skip the header, so position 1
								// opens the first record.
								intent.putExtra("appmentId", esSprAppointmentList.get(position-1).getAppointmentid());
								// Service type "wx" opens the WX detail screen; every other type
								// opens the general order detail.
								if("wx".equals(esSprAppointmentList.get(position-1).getServicetype())){
									intent.setClass(EsOrderActicity.this, EsWXOrderDetailActicity.class);
								}else{
									intent.setClass(EsOrderActicity.this, EsOrderDetailActicity.class);
								}
								startActivity(intent);
							}
						}
					});
				break;
			case -2:
				// A failed load-more gives its page back, so the next pull asks for it again.
				mListView.stopRefreshData();
				if(mCurrentPage>1) mCurrentPage--;
				Toast.makeText(EsOrderActicity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Runs for every returning activity, whatever the request and result codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		requestData();
	}
	
	private void requestData() {
		// Ends the list's refresh indicator when a load is already flagged.
		if (mIsLoading == true) {
			mListView.stopRefreshData();
		}
		new Thread() {
			public void run() {
				super.run();
				// myResponse is created in init, so this lock requires init to have run.
				synchronized (myResponse) {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					CommonRequest request = new CommonRequest(
							"App/EsSpcController/getEsMemberInfoByMemberId.json",
							params, EsMyResponse.class);
					try {
						myResponse = DefaultHttpApiClient.getDefaulRestApiClient().execute(
								request);
						// Success needs both a reply and a member object in it; anything else is
						// reported as code 1.
						if (myResponse != null && myResponse.getEsSpcMemeber() != null) {
							esSpcMemeber = myResponse.getEsSpcMemeber();
							myHandler.sendEmptyMessage(0);
						} else {
							myHandler.sendEmptyMessage(1);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}
	
	private EsMyResponse myResponse;
	private boolean mIsLoading = false;
	/**
	 * Whether the refresh succeeds or fails, the screen then restarts itself.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Saves the refreshed member under the same key the list requests read.
				SharedPreferencesUtil.saveObject(EsOrderActicity.this,"esLoginMsg",esSpcMemeber);
				break;
			case 1:
				Toast.makeText(EsOrderActicity.this, "更新账户余额失败", Toast.LENGTH_SHORT).show();
				break;
			}
			// Starts a new instance of this activity and finishes this one, so the list reloads
			// from page 1 with cleared filters.
			Intent in = new Intent();
			in.setClass(instance, EsOrderActicity.class);
			startActivity(in);
			finish();
		}
	};
}
