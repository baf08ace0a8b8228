/*
 * Shows the packages offered for the car chosen on the previous screen, and opens a package's
 * detail screen when a row is tapped. init sets up the title bar and content, reads the car from
 * the intent extra "esCheckedCar" and calls getPak. getPak queries the package list on a worker
 * thread and stores it in esSppPackageList. mHandler then runs on the main thread, fills the
 * adapter and attaches the row click listener. The static context field refers to the instance
 * that last ran init.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSppPackage;
import com.drarerel.R;
import com.drarerel.adapter.EsTcMoreAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: EsTcMoreActicity
 * @Description: 套餐列表界面
 * 
 */
public class EsTcMoreActicity extends BaseActivity {
	public static EsTcMoreActicity context;
	/**
	 * 自定义进度条对话框
	 */
	private EsCustomProgressDialog dialog;

	/**
	 * 套餐列表数据
	 */
	private ArrayList<EsSppPackage> esSppPackageList = null;

	private EsTcMoreAdapter adapter;

	/**
	 * Lock object for the worker in getPak, so it must not be null when getPak runs; onCreate sets
	 * it first. The worker then replaces it with the server reply.
	 */
	private EsMyResponse response = null;

	/**
	 * Car passed in by the caller; its car ID and shop ID are the only query parameters.
	 */
	private EsSpcCar defualtEsSpcCar = null;

	private EsSpcMemeber esSpcMemeber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = new EsMyResponse();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mTitle.setText("套餐列表");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		context = this;
		mInflater.inflate(R.layout.es_activity_tcmore, mContentView);
		dialog = new EsCustomProgressDialog(this);

		Intent intent = getIntent();
		// getExtras() must be non-null and must hold "esCheckedCar", because getPak reads this
		// car's fields.
		defualtEsSpcCar = (EsSpcCar) intent.getExtras().get("esCheckedCar");

		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(this,
				"esLoginMsg");
		esSppPackageList = new ArrayList<EsSppPackage>();
		adapter = new EsTcMoreAdapter(this);
		// The request starts before mListView is added to the layout; results reach the list only
		// later, through mHandler on the main thread.
		getPak();
		LinearLayout ll = (LinearLayout) findViewById(R.id.es_tcmore_con);
		ll.addView(mListView);
	}

	/**
	 * 调套餐列表接口
	 */
	protected void getPak() {
		dialog.show();
		// The network call runs off the main thread. It posts -2 to mHandler when there is no
		// reply or an HttpApiException, and 0 once esSppPackageList holds the reply's list.
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();

					// 获得车辆ID
					params.put("esSpcCar.carid",
							defualtEsSpcCar.getCarid());
					// 获得店ID
					params.put("esSppPackage.shopid",
							defualtEsSpcCar.getShopid());

					CommonRequest request = new CommonRequest(
							"App/EsSpcController/queryEsSppPackagelist.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// A null reply is swapped for an empty response, so response never stays
						// null for a later lock.
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							esSppPackageList = (ArrayList<EsSppPackage>) response
									.getEsSppPackageList();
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
	 * Handler相应
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown in getPak is closed for every message, success or failure.
			dialog.dismiss();
			switch (msg.what) {
			case -2:// 网络异常
				Toast.makeText(EsTcMoreActicity.this, "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			case 0:// 数据返回
					// 刷新列表
				adapter.setData(esSppPackageList);
				mListView.setAdapter(adapter);
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(false);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The click position is one more than the list index, so position 1 opens
						// esSppPackageList.get(0). The chosen package's ID and name go to the
						// detail screen as "pkgId" and "pkgName".
						if (esSppPackageList.size() >= arg2) {
							Intent intent = new Intent();
							intent.setClass(EsTcMoreActicity.this,
									EsMaintenanceDetailActivity.class);

							String pkgId = esSppPackageList.get(arg2 - 1)
									.getPkgid();
							String pkgName = esSppPackageList.get(arg2 - 1)
									.getPkgname();

							intent.putExtra("pkgId", pkgId);
							intent.putExtra("pkgName", pkgName);

							startActivity(intent);
						}
					}
				});
				break;
			}
		}
	};// END OF Handler
}// END
