/*
 * Shows one repair order, fetched by the appointment ID passed in as "appmentId", and lets the
 * user pay for it. orderDetail fetches the order on a worker thread and stores the appointment,
 * its package items and its images in fields. mHandler then fills in status, amounts, remark, up
 * to three thumbnails and the item list on the main thread. When payment is allowed, the pay
 * button starts EsSelectPaymentActivity for a result. Any returned result calls requestData, which
 * reloads the member record, stores it locally, reopens the order list and finishes this screen.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCarImg;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSppPackageitems;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.adapter.EsTcDetailForOrderAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: EsWXOrderDetailActicity
 * @Description: 维修单详细界面
 * 
 */
public class EsWXOrderDetailActicity extends BaseActivity {

	/**
	 * Message code for a successful order fetch; failures are posted as -2.
	 */
	private static final int MSG_RESULT = 0;
	private static final int MSG_ERROR = 1;
	/**
	 * 自定义进度条对话框
	 */
	private EsCustomProgressDialog dialog;
	/**
	 * 网络访问的响应对象
	 */
	EsMyResponse response = null;
	private List<EsSppPackageitems> pkgList;
	private EsSprAppointment appointment;
	private String appmentId;
	private EsTcDetailForOrderAdapter adapter;
	/**
	 * Used as the Context inside anonymous listeners, where this would mean the listener.
	 */
	private EsWXOrderDetailActicity instance = this;
	private EsMyResponse myResponse;
	private EsSpcMemeber esSpcMemeber;
	/**
	 * Request code for the payment screen, also sent to it as the "target" extra.
	 */
	private int target = 133;
	/**
	 * Full-size image paths in eList order, handed to ImageShowActivity; entry i belongs to
	 * thumbnail i.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private List<EsSpcCarImg> eList;
	/**
	 * Set true when a member refresh starts; when already true, requestData first calls
	 * stopRefreshData on the list.
	 */
	private boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lock object for orderDetail's worker, so it must exist before init calls orderDetail.
		response = new EsMyResponse();
		init();
	}

	private void init() {
		mTitle.setText("维修单详细");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil
				.getObject(this, "esLoginMsg");

		mInflater.inflate(R.layout.es_activity_wxorderdetail, mContentView);
		dialog = new EsCustomProgressDialog(this);

		appmentId = this.getIntent().getStringExtra("appmentId");
		orderDetail();
		pkgList = new ArrayList<EsSppPackageitems>();
		adapter = new EsTcDetailForOrderAdapter(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.es_wxd_odetail_con);
		ll.addView(mListView);

	}

	/**
	 * 维保单详细_终端调用
	 */
	protected void orderDetail() {
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprAppointment.appointmentid", appmentId);

					CommonRequest request = new CommonRequest(
							"App/EsSprController/queryDetaiEsSprAppointment.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							// mHandler reads appointment, pkgList and eList, and MSG_RESULT is
							// sent only after all three are assigned.
							appointment=response.getDetaiesSprAppointment();
							pkgList = response.getEsSppPackageitemsList();
							eList = response.geteList();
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
	 * Handler相应
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case -2:// 网络异常
				Toast.makeText(EsWXOrderDetailActicity.this, "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_RESULT:// 数据返回
				
						TextView t2 = (TextView) mContentView.findViewById(R.id.es_wxd_ordermodel);
						TextView t3 = (TextView) mContentView.findViewById(R.id.es_wxd_ordertime);
						TextView t4 = (TextView) mContentView.findViewById(R.id.es_wxd_orderstatus);
						TextView t5 = (TextView) mContentView.findViewById(R.id.es_wxd_odetail_total);
						TextView t6 = (TextView) mContentView.findViewById(R.id.es_wxd_odetail_sub);
						TextView t7 = (TextView) mContentView.findViewById(R.id.es_wxd_odetail_title1);
						TextView t8 = (TextView) mContentView.findViewById(R.id.es_wxd_odetail_rel);
						// Shop name goes to t2. t3 shows only the first ten characters of
						// getCoderdate, so the date string must be at least that long.
						TextView t9 = (TextView) mContentView.findViewById(R.id.es_wxd_odetail_incomes);
						
						//店铺名称
						t2.setText(appointment.getShopname());
						//提交时间
						t3.setText(appointment.getCoderdate().substring(0, 10));
						//维修单状态
						if("0".equals(appointment.getAppstatus())){
							// Status codes map to text: "0" to "3" are appointment stages, "01" is
							// in progress and "02" is finished. Any other code leaves t4
							// unchanged.
							t4.setText("预约");
						}
						if("1".equals(appointment.getAppstatus())){
							t4.setText("预约已确认");
						}
						if("2".equals(appointment.getAppstatus())){
							t4.setText("确认到店");
						}
						if("3".equals(appointment.getAppstatus())){
							t4.setText("取消预约");
						}
						if("01".equals(appointment.getAppstatus())){
							t4.setText("进行中");
						}
						if("02".equals(appointment.getAppstatus())){
							t4.setText("已完成");
						}
						//如果应收为零，显示未报价
						if ("0".equals(appointment.getReceivables())) {
							// The check is a string comparison, so only an exact "0" shows "未报价";
							// "0.00" would show receivable, received and outstanding amounts in 元.
							t5.setText("未报价");
						} else {
							//应收金额
							t8.setText("应收：" + appointment.getReceivables() + "元");
							//实收金额
							t5.setText("实收：" + appointment.getIncomes() + "元");
							//待收金额
							t9.setText("待收：" + appointment.getIncomesprice() + "元");
						}
						//如果未付款，并且应收不为零，去付款按钮才能点击跳转到付款界面
						if (appointment.getPaystatus().equals("0") && !"0".equals(appointment.getReceivables())) {
							// The pay button gets a listener only when paystatus is "0" and the
							// receivable is not "0"; otherwise it just gets the grey background.
							t6.setBackgroundResource(R.drawable.es_homebtn_selector);
							mContentView.findViewById(R.id.es_wxd_odetail_sub).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Tool.disableBtn(mContentView.findViewById(R.id.es_wxd_odetail_sub));
											Intent in = new Intent();
											in.setClass(instance, EsSelectPaymentActivity.class);
											// The payment screen receives the flag, pay type "1",
											// the appointment ID as businesskey and request code
											// 133; its result comes back through onActivityResult.
											in.putExtra("flag", "EsOrderDetailActicity");
											in.putExtra("paytype", "1");
											//维修单id
											in.putExtra("businesskey", appointment.getAppointmentid());
											in.putExtra("target", target);
											startActivityForResult(in, target);
										}
									});
						}else{
							t6.setBackgroundResource(R.drawable.es_order_greybtn);
						}

						t7.setText("   "+appointment.getRemarks());
						
						   
						ImageView img1 = (ImageView) mContentView.findViewById(R.id.es_wxd_odetail_img1);
							ImageView img2 = (ImageView) mContentView.findViewById(R.id.es_wxd_odetail_img2);
							ImageView img3 = (ImageView) mContentView.findViewById(R.id.es_wxd_odetail_img3);
						
							//循环封装图片地址
							for (int i = 0; i < eList.size(); i++) {
								if(i==0){
									String url =eList.get(0).getImgpath();
									ImageLoader.getInstance().displayImage(url.replace(url.substring(url.lastIndexOf("/")+1), "small_"+url.substring(url.lastIndexOf("/")+1)), img1);
									img1.setVisibility(View.VISIBLE);
									
									urls.add(eList.get(0).getImgpath());
								}
								if(i==1){
									String url =eList.get(1).getImgpath();
									ImageLoader.getInstance().displayImage(url.replace(url.substring(url.lastIndexOf("/")+1), "small_"+url.substring(url.lastIndexOf("/")+1)), img2);
									img2.setVisibility(View.VISIBLE);
									urls.add(eList.get(1).getImgpath());
								}
								if(i==2){
									String url =eList.get(2).getImgpath();
									ImageLoader.getInstance().displayImage(url.replace(url.substring(url.lastIndexOf("/")+1), "small_"+url.substring(url.lastIndexOf("/")+1)), img3);
									img3.setVisibility(View.VISIBLE);
									urls.add(eList.get(2).getImgpath());
								}
							}
							// All three images get listeners, even hidden ones; each opens the
							// viewer at its own index in urls.
							img1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
										imageBrower(urls,0);
								}
							});
							img2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									imageBrower(urls,1);
								}
							});
							img3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									imageBrower(urls,2);
								}
							});
						
						// When there are no images, the no-images text is shown; when there are no
						// package items, the empty-list text is shown instead of the list.
						if(eList.size()==0){
							mContentView.findViewById(R.id.es_wxd_odetail_con1_txt).setVisibility(View.VISIBLE);
						}
					if (pkgList.size() != 0) {
						
						// 显示套餐项列表
						adapter.setData((ArrayList<EsSppPackageitems>) pkgList);
						mListView.setAdapter(adapter);
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
					mContentView.findViewById(R.id.es_wxd_odetail_con_txt).setVisibility(View.VISIBLE);					
					}
				break;
			}
		}
	};// END OF Handler

	/**
	 * Ignores the request and result codes, so any return from a started activity reloads member
	 * data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		requestData();
	}

	/**
	 * 重新获取会员信息
	 */
	private void requestData() {
		if (mIsLoading) {
			mListView.stopRefreshData();
		}

		new Thread() {
			public void run() {
				super.run();
				synchronized ("") {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					// The member ID comes from the locally stored login record read in init.
					params.put("esSpcMemeber.memberid",
							esSpcMemeber.getMemberid());
					CommonRequest request = new CommonRequest(
							"App/EsSpcController/getEsMemberInfoByMemberId.json",
							params, EsMyResponse.class);
					try {

						myResponse = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// A missing reply, or a reply with no member data, counts as failure and
						// posts 1.
						if (myResponse == null
								|| myResponse.getEsSpcMemeber() == null) {
							myHandler.sendEmptyMessage(1);
						} else {
							esSpcMemeber = myResponse.getEsSpcMemeber();
							myHandler.sendEmptyMessage(0);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	/**
	 * Handler相应
	 */
	private Handler myHandler = new Handler() {
		// Only success (0) overwrites the stored "esLoginMsg". Either way the handler then
		// finishes the static EsOrderActicity instance if one exists, opens a new order list and
		// closes this screen.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// 把更新后的数据放入本地的个人信息
				SharedPreferencesUtil.saveObject(EsWXOrderDetailActicity.this,
						"esLoginMsg", esSpcMemeber);

				break;
			case 1:
				Toast.makeText(EsWXOrderDetailActicity.this, "更新账户余额失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// 关闭旧的订单列表界面并重新打开
			if (EsOrderActicity.esOrderActicity != null) {
				EsOrderActicity.esOrderActicity.finish();
			}
			Intent in = new Intent();
			in.setClass(instance, EsOrderActicity.class);
			startActivity(in);
			finish();
		}
	};

	/**
	 * Opens the full-image viewer on urls starting at picindex, which the thumbnail listeners set
	 * to 0, 1 or 2.
	 */
	public void imageBrower(ArrayList<String> urls,int picindex) {
		Intent intent = new Intent(this,
				ImageShowActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index",picindex);
		startActivity(intent);
	}

}// END
