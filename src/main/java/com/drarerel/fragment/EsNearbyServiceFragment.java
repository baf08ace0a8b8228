/*
 * Shows a pull-to-refresh, paged list of nearby partners, plus a popup with SMS, email and call
 * buttons. onCreateView reads the stored coordinates, sets up the list and starts loading page 1.
 * requestData runs each HTTP query on a new worker thread, and mHandler applies the result on the
 * handler's thread. mCurrentPage and mIsLoading are shared by both threads: refresh resets the
 * page to 1, load-more advances it, and an error gives a load-more page back. Page 1 replaces the
 * list contents and later pages are appended.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSppPartner;
import com.drarerel.R;
import com.drarerel.activity.EsAroundServicesActivity;
import com.drarerel.adapter.EsNearbyService0Adapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsNearbyServiceResponse;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.view.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class EsNearbyServiceFragment extends BaseFragment {
	private LayoutInflater inflater;
	private EsNearbyService0Adapter esNearbyService0Adapter;
	private List<EsSppPartner> mListDatas;
	private EsNearbyServiceResponse response;
	private Context context;
	/**
	 * One-based page number sent as processor.pageIndex; each page holds up to 20 records.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set while a worker thread holds the fragment lock; cleared by the handler when either
	 * message arrives.
	 */
	private boolean mIsLoading = false;
	private View view;
	private int type = 0;
	private Double longitude = 0.0;
	private Double latitude = 0.0;
	
	/**
	 * Values of Message.what that the worker thread sends to mHandler.
	 */
	private final static int MSG_ERROR = 0;
	private final static int MSG_UPDATE = 1;
	
	/**
	 * Android recreates fragments through the no-argument constructor; context is then taken from
	 * the activity in onCreateView. context and type are only set when this constructor is used.
	 */
	public EsNearbyServiceFragment(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public EsNearbyServiceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Covers creation through the no-argument constructor, where context was never set.
		if (context == null) context = getActivity();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.es_fragment_nearby_service, container,
				false);
		response = new EsNearbyServiceResponse();
		// Both coordinates are read once per view creation and sent with every page request.
		longitude = (Double) SharedPreferencesUtil.getObject(context,"longitude");
		latitude = (Double) SharedPreferencesUtil.getObject(context,"latitude");
		prepareListView(view);
		requestData();// 请求信息
		// Tapping this view opens the popup built by initPopupWindow, so the popup must exist
		// before any tap.
		view.findViewById(R.id.aaaaaa).setOnClickListener(new PopuOnClickListener());// 表示单击事件
		initPopupWindow();// 初始化弹出窗体
		return view;
	}

	private void prepareListView(View view) {
		// 设置listview的属性
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListDatas = new ArrayList<EsSppPartner>();
		mListView.setDividerHeight(10);// 设置他们之间的间距
		esNearbyService0Adapter = new EsNearbyService0Adapter(inflater,
				context);
		mListView.setAdapter(esNearbyService0Adapter);
		mListView.setPullRefreshEnable(true);// 设定是否实现下拉刷新
		mListView.setPullLoadEnable(true);// 设定是否显示加载更多
		// Both callbacks change mCurrentPage before requesting, so the worker thread picks up the
		// new page number.
		mListView.setKJListViewListener(new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				mCurrentPage++;
				requestData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Positions are shifted down by one to index mListDatas, so position 1 opens the
				// first record.
				bundle.putSerializable("EsSppPartner", mListDatas.get(position-1));
				intent.putExtras(bundle);
				intent.setClass(context, EsAroundServicesActivity.class);
				startActivity(intent);
			}
		});
		// mListView is taken out of its current FrameLayout before being added to this layout,
		// because Android throws IllegalStateException when a view that still has a parent is
		// added again.
		FrameLayout view1=((FrameLayout)mListView.getParent());
		if(view1!=null){
			view1.removeView(mListView);  
		}
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout layout = ((FrameLayout) view
				.findViewById(R.id.list_frameLayout));
		layout.addView(mListView, lParams);
	}

	protected void requestData() {
		// A request that starts while one is in progress first stops the list's refresh indicator;
		// the new thread then waits on the fragment lock.
		if (mIsLoading) {
			mListView.stopRefreshData();
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Locking on the fragment makes request threads run one at a time, so pages are
				// fetched in the order they were asked for.
				synchronized (EsNearbyServiceFragment.this) {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					// For example, load-more from page 2 sends pageIndex 3 with pageSize 20,
					// asking for records 41 to 60.
					params.put("processor.pageSize", "20");
					params.put("processor.pageIndex", String.valueOf(mCurrentPage));
					params.put("esSppPartner.gpsx", String.valueOf(longitude));
					params.put("esSppPartner.gpsy", String.valueOf(latitude));
					CommonRequest request = new CommonRequest(
							"App/EsSppController/queryEsSppPartnerByGisOrBrand.json",
							params, EsNearbyServiceResponse.class);
					DefaultHttpApiClient defaultHttpApiClient = null;
					try {
						defaultHttpApiClient = DefaultHttpApiClient
								.getDefaulRestApiClient();
						response = defaultHttpApiClient
								.execute(request);
						if (response != null && response.getOpflag()) {
							// The handler reads the response sent with the message, which a later
							// request cannot replace.
							mHandler.obtainMessage(MSG_UPDATE, response).sendToTarget();
						} else {
							// A null or failed result is swapped for an empty response. If execute
							// throws, the field keeps its previous value.
							response = new EsNearbyServiceResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			}
		}.start();
	}
	
	/**
	 * The worker threads post here, so every change to the list, the adapter and the toast happens
	 * on the thread whose looper this handler was created with.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				mIsLoading = false;
				// A failed load-more gives its page back, so the next pull asks for it again.
				mListView.stopRefreshData();
				if(mCurrentPage>1) mCurrentPage--;
				showMessage("网络错误,请稍后再试");
				break;
			case MSG_UPDATE:
				EsNearbyServiceResponse response = (EsNearbyServiceResponse) msg.obj;
				mIsLoading = false;
				// Load-more stays on until the returned page index equals the length of the page
				// bar, for example page 3 of a bar of length 3 turns it off, while page 2 of 3
				// leaves it on.
				if(response.getEsSppPartnerList().getPageIndex()==response.getEsSppPartnerList().getPageBar().length)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				mListView.stopRefreshData();
				// A refresh (page 1) discards the old records, so the list holds only fresh
				// results; later pages are appended.
				if(mCurrentPage==1)
					mListDatas.clear();
				mListDatas.addAll(response.getEsSppPartnerList().getRecords());
				esNearbyService0Adapter.setData(mListDatas);
				esNearbyService0Adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	private View popuwindowview;
	private PopupWindow popuWindow;
	private Button btnSms;
	private Button btnEmail;
	private Button btnCall;

	/**
	 * Handles taps on the popup trigger view; the three button listeners are set again on every
	 * opening.
	 */
	private class PopuOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			System.out.println("onClick myCursor");
			switch(v.getId()){
				case R.id.aaaaaa:
					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);//设置popupwindow的背景为全透明
					popuWindow.setBackgroundDrawable(cd);
					popuWindow.showAsDropDown(v);//匹配在哪个位置下面显示
					// Each popup button closes the popup before starting its activity, so the
					// popup is not left open over the new screen.
					btnSms.setOnClickListener(new View.OnClickListener() {//发信息
						
						@Override
						public void onClick(View v) {
							popuWindow.dismiss();
							Uri uri = Uri.parse("smsto:123456789");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", "呵呵！好久不见");
							startActivity(it);
					}
				});
				btnEmail.setOnClickListener(new View.OnClickListener() {//发邮件
						
						@Override
						public void onClick(View v) {
							popuWindow.dismiss();
							Uri uri = Uri.parse("mailto:contact@mail.example");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
							startActivity(it);
					}
				});
				btnCall.setOnClickListener(new View.OnClickListener() {//拨打电话
						
						@Override
						public void onClick(View v) {
							popuWindow.dismiss();
							Uri uri = Uri.parse("tel:5550100");
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
					}
				});
			}
		}
	}
	
	private void showMessage(String message) {
		// A request that ends after the fragment has left its activity shows nothing.
		if (getActivity() != null)
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Needs the inflater set in onCreateView; the popup fills the screen width, takes the height
	 * of its content, and closes when the user touches outside it.
	 */
	private void initPopupWindow() {
			/*获得弹出窗体中的视图对象*/
			popuwindowview=inflater.inflate(R.layout.es_popup_window,null);
			  popuWindow = new PopupWindow(popuwindowview, ViewGroup.LayoutParams.MATCH_PARENT,/*宽度*/
			            ViewGroup.LayoutParams.WRAP_CONTENT);/*高度*/
			    popuWindow.setOutsideTouchable(true);
			    btnSms = (Button) popuwindowview.findViewById(R.id.btnSms);
			    btnEmail = (Button) popuwindowview.findViewById(R.id.btnEmail);
			    btnCall = (Button) popuwindowview.findViewById(R.id.btnCall);
			    
	}
}
