/*
 * Shows one maintenance appointment and lets the user pay for it. init reads the appointment id
 * from the launching Intent and the stored member, then orderDetail fetches the detail on a worker
 * thread. It posts to mHandler, which fills the header, status, amounts and package list on the
 * main thread. Paying starts EsSelectPaymentActivity for a result. On return, requestData reloads
 * the member, and myHandler stores it, replaces any open order list screen with a new one and
 * closes this screen.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsOrderDetailActicity extends BaseActivity {
	/**
	 * Starts as an empty object so orderDetail has a non-null monitor to lock on. The worker
	 * thread then replaces it with the server reply, or with a new empty object when the reply is
	 * null.
	 */
	EsMyResponse response = null;

	private List<EsSppPackageitems> pkgList;
	private EsTcDetailForOrderAdapter adapter;
	private EsMyResponse myResponse;
	private EsSpcMemeber esSpcMemeber;
	/**
	 * Used both as the request code and as the "target" extra when the payment screen is started.
	 */
	private int target = 131;
	private static final int MSG_RESULT = 0x000;
	private static final int MSG_ERROR = MSG_RESULT + 1;
	private EsCustomProgressDialog dialog;
	private EsSprAppointment appointment;
	private EsOrderDetailActicity instance = this;
	private String appmentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = new EsMyResponse();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mTitle.setText("保养单详细");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				EsOrderDetailActicity.this.finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_orderdetail, mContentView);
		dialog = new EsCustomProgressDialog(this);
		// Key of the appointment to load; it is sent as esSprAppointment.appointmentid.
		appmentId = getIntent().getStringExtra("appmentId");
		// Logged-in member cached under esLoginMsg; requestData needs its memberid after payment.
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(this, "esLoginMsg");
		orderDetail();
		pkgList = new ArrayList<EsSppPackageitems>();
		// The adapter is only used in mHandler, whose messages are handled on the main thread
		// after init returns, so it exists by the time a result arrives.
		adapter = new EsTcDetailForOrderAdapter(EsOrderDetailActicity.this);
		((LinearLayout) findViewById(R.id.es_odetail_con)).addView(mListView);
	}

	/**
	 * Shows the progress dialog and loads the detail off the main thread. A reply sets appointment
	 * and pkgList and sends MSG_RESULT; a null reply or an HttpApiException sends -2.
	 */
	protected void orderDetail() {
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprAppointment.appointmentid", appmentId);
					CommonRequest request = new CommonRequest("App/EsSprController/queryDetaiEsSprAppointment.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							appointment = response.getDetaiesSprAppointment();
							pkgList = response.getEsSppPackageitemsList();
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

	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so every outcome, the -2 error included, clears the
			// progress dialog.
			dialog.dismiss();
			switch (msg.what) {
			case MSG_RESULT:
				TextView es_ordertopname = (TextView) mContentView.findViewById(R.id.es_ordertopname);
				TextView es_ordermodel = (TextView) mContentView.findViewById(R.id.es_ordermodel);
				TextView es_ordertime = (TextView) mContentView.findViewById(R.id.es_ordertime);
				TextView es_orderstatus = (TextView) mContentView.findViewById(R.id.es_orderstatus);
				final TextView es_odetail_total = (TextView) mContentView.findViewById(R.id.es_odetail_total);
				TextView es_odetail_rel = (TextView) mContentView.findViewById(R.id.es_odetail_rel);
				TextView es_odetail_sub = (TextView) mContentView.findViewById(R.id.es_odetail_sub);
				TextView es_odetail_incomes = (TextView) mContentView.findViewById(R.id.es_odetail_incomes);
				es_ordertopname.setText(appointment.getPkgname());
				es_ordermodel.setText(appointment.getShopname());
				es_ordertime.setText(appointment.getAppointmentdate());

				// Each known appstatus code maps to its own label. The literal is on the left, so
				// a null or unknown code leaves the layout's text unchanged.
				if ("0".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("预约");
				}
				if ("1".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("预约已确认");
				}
				if ("2".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("确认到店");
				}
				if ("3".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("取消预约");
				}
				if ("01".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("进行中");
				}
				if ("02".equals(appointment.getAppstatus())) {
					es_orderstatus.setText("已完成");
				}
				// A receivables value of "0" means no quote: only the total view shows the
				// unquoted label, and the other two amount views keep their layout text. Any other
				// value, e.g. "200", fills in the due, received and outstanding amounts with the
				// currency suffix.
				if ("0".equals(appointment.getReceivables())) {
					es_odetail_total.setText("未报价");
				} else {
					es_odetail_rel.setText("应收：" + appointment.getReceivables() + "元");
					es_odetail_total.setText("实收：" + appointment.getIncomes() + "元");
					es_odetail_incomes.setText("待收：" + appointment.getIncomesprice() + "元");
				}
				// A paystatus of "0" gives the pay button the active background and a click
				// handler. Any other value only greys it out, and no listener is attached here.
				if (appointment.getPaystatus().equals("0")) {
					es_odetail_sub.setBackgroundResource(R.drawable.es_homebtn_selector);
					mContentView.findViewById(R.id.es_odetail_sub).setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Tool.disableBtn(mContentView.findViewById(R.id.es_odetail_sub));
							// The payment screen gets the caller name, payment type "1", the
							// appointment id as business key, and target, which is also the
							// request code.
							Intent in = new Intent();
							in.setClass(instance, EsSelectPaymentActivity.class);
							in.putExtra("flag", "EsOrderDetailActicity");
							in.putExtra("paytype", "1");
							in.putExtra("businesskey", appointment.getAppointmentid());
							in.putExtra("target", target);
							startActivityForResult(in, target);
						}
					});
				} else {
					es_odetail_sub.setBackgroundResource(R.drawable.es_order_greybtn);
				}
				// The list is filled once from the reply, and pull-to-refresh and load-more stay
				// off on this screen.
				adapter.setData((ArrayList<EsSppPackageitems>) pkgList);
				mListView.setAdapter(adapter);
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(false);
				break;
			// -2 covers both a null reply and an HttpApiException.
			case -2: {
				Toast.makeText(instance, "网络异常", Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		requestData();
	}

	/**
	 * Checked by requestData to stop the list's refresh state; its worker thread sets it to true.
	 */
	private boolean mIsLoading = false;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SharedPreferencesUtil.saveObject(EsOrderDetailActicity.this, "esLoginMsg", esSpcMemeber);
				break;
			case 1:
				Toast.makeText(EsOrderDetailActicity.this, "更新账户余额失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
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
	 * Reloads the member by memberid after payment. An HttpApiException is reported like a missing
	 * member (code 1).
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
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					CommonRequest request = new CommonRequest("App/EsSpcController/getEsMemberInfoByMemberId.json",
							params, EsMyResponse.class);
					try {
						myResponse = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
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

}
