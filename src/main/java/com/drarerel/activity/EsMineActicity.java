/*
 * Shows the signed-in member's profile screen. It reads the cached member and default car from
 * SharedPreferencesUtil under "esLoginMsg" and "esLoginDefCar", fills in the name, car, avatar and
 * balance, and wires each menu row to another screen. Any return through onActivityResult calls
 * requestData, which fetches the member by memberid on a background thread and posts MSG_RESULT or
 * MSG_ERROR to mHandler. The handler runs on the main thread, sets the balance text and writes the
 * fetched member back to the cache. Logout clears three cache keys, empties the JPush tags and
 * sends a pushdevid of "-1" for the member before opening the login screen.
 */
package com.drarerel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.util.CircleImageView;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 我的
 */
public class EsMineActicity extends BaseActivity {

	/**
	 * Assigned a CircleImageView in onCreate; initButton makes a tap on it open the settings
	 * screen, the same as the right title button.
	 */
	private ImageView es_mine_head;
	/** 加载中 */
	private boolean mIsLoading = false;
	/**
	 * Balance label. onCreate writes it from the cache and the handler writes it again after each
	 * successful reload.
	 */
	private TextView es_mine_money;

	/**
	 * Cached member whose memberid keys both requests. The worker thread replaces it on a
	 * successful reload, so MSG_RESULT caches the fetched object.
	 */
	private EsSpcMemeber esSpcMemeber;
	/**
	 * Latest reply. The worker assigns it before posting MSG_RESULT, so the handler reads the
	 * reply that produced the message.
	 */
	private EsMyResponse response;
	/** 获取数据 */
	private static final int MSG_RESULT = 0;
	/** 错误 */
	private static final int MSG_ERROR = 1;

	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI thread
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				// String concatenation prints a null amount as "null"; the fallback to 0 for a
				// null or empty amount is applied only in onCreate.
				es_mine_money.setText("余额    ￥" + response.getEsSpcMemeber().getAvgamt());
				// Stores the refreshed member so later reads of "esLoginMsg", including the next
				// onCreate here, get the new balance.
				SharedPreferencesUtil.saveObject(EsMineActicity.this, "esLoginMsg", esSpcMemeber);
				break;
			case MSG_ERROR:
				// Shown both for a reply without a member and for an HttpApiException.
				Toast.makeText(EsMineActicity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mTitle, the title buttons, mInflater and mContentView come from BaseActivity.
		mTitle.setText("我的");
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(R.drawable.back);
		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置图片
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(R.drawable.es_mine_setting);
		mRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsMineSettingActicity.class);
				// Request code 1001 is not checked; onActivityResult reloads for every returning
				// screen.
				startActivityForResult(intent, 1001);
			}
		});

		// Inflates the screen into mContentView; every lookup below depends on it.
		mInflater.inflate(R.layout.es_activity_mine, mContentView);
		TextView username = (TextView) findViewById(R.id.es_mine_username);
		TextView es_mine_carinfo = (TextView) mContentView.findViewById(R.id.es_mine_carinfo);
		TextView es_mine_carmodel = (TextView) mContentView.findViewById(R.id.es_mine_carmodel);
		ImageView es_mine_carflag = (ImageView) mContentView.findViewById(R.id.es_mine_carflag);
		es_mine_money = (TextView) mContentView.findViewById(R.id.es_mine_money);

		// 获取会员信息
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsMineActicity.this, "esLoginMsg");
		// 获取车辆信息
		EsSpcCar defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(EsMineActicity.this, "esLoginDefCar");

		// The view is found as a CircleImageView but kept in an ImageView field.
		es_mine_head = (CircleImageView) mContentView.findViewById(R.id.es_mine_head1);
		// Both cached objects are dereferenced without a null check, so this screen expects a
		// logged-in member and a default car in the cache.
		ImageLoader.getInstance().displayImage(esSpcMemeber.getHeadimg(), es_mine_head);
		// 用户名字
		username.setText(esSpcMemeber.getName());
		// 车辆型号
		es_mine_carinfo.setText(defualtEsSpcCar.getBrandname() + " " + defualtEsSpcCar.getSeriesname());
		// 车辆配置
		es_mine_carmodel.setText(defualtEsSpcCar.getModelname());
		// 车辆信息
		ImageLoader.getInstance().displayImage(defualtEsSpcCar.getSeriesimg(), es_mine_carflag);
		// 账户余额
		if (esSpcMemeber.getAvgamt() == null || "".equals(esSpcMemeber.getAvgamt())) {
			// A null or empty amount shows as 0, e.g. "余额    ￥ 0".
			es_mine_money.setText("余额    ￥ 0");
		} else {
			es_mine_money.setText("余额    ￥" + esSpcMemeber.getAvgamt());
		}
		// Placeholder reply until the first reload returns.
		response = new EsMyResponse();

		// 初始化界面
		initButton();
	}

	/**
	 * 初始化界面
	 */
	private void initButton() {
		// 个人设置
		es_mine_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsMineSettingActicity.class);
				startActivityForResult(intent, 1001);

			}
		});
		// 我的订单
		mContentView.findViewById(R.id.es_mine_order).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 订单页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsOrderActicity.class);
				startActivity(intent);

			}
		});

		// 我的消息
		mContentView.findViewById(R.id.es_mine_message).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 消息页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsMessageActivity.class);
				startActivity(intent);
			}
		});
		// 关于
		mContentView.findViewById(R.id.es_mine_about).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 关于页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsAboutActicity.class);
				startActivity(intent);

			}
		});
		// 账户充值
		mContentView.findViewById(R.id.es_mine_recharge).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 充值页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsRechargeActivity.class);
				// Recharge and contact both use request code 120. Because any return triggers
				// requestData, the balance is fetched again after a recharge.
				startActivityForResult(intent, 120);

			}
		});
		// 联系我们
		mContentView.findViewById(R.id.es_mine_telus).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 联系页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsTelUsActivity.class);
				startActivityForResult(intent, 120);

			}
		});
		// 查看车辆
		mContentView.findViewById(R.id.es_mine_checkcar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 查看车辆页面
				Intent intent = new Intent();
				intent.setClass(EsMineActicity.this, EsArchivesActivity.class);
				intent.putExtra("checkFlag", "3");
				// Passes checkFlag "3" to the archives screen with its own request code; the
				// result still only triggers a reload.
				startActivityForResult(intent, 1003);
			}
		});
		// 安全退出
		mContentView.findViewById(R.id.es_mine_exit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirmation dialog. The negative button has no listener, so it only dismisses
				// the dialog.
				AlertDialog.Builder bulder = new AlertDialog.Builder(EsMineActicity.this).setMessage("是否退出当前账号？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Removes the cached member, default car and car list.
								SharedPreferencesUtil.deleteObject(EsMineActicity.this, "esLoginMsg");
								SharedPreferencesUtil.deleteObject(EsMineActicity.this, "esLoginDefCar");
								SharedPreferencesUtil.deleteObject(EsMineActicity.this, "esCarlist");
								// deleteRegId reads the esSpcMemeber field, which the deleteObject
								// calls above cannot change, so the memberid is still available to
								// its thread.
								deleteRegId();

								Intent intent = new Intent();
								intent.setClass(EsMineActicity.this, EsLoginActivity.class);
								startActivity(intent);

								// Finishes the home screen through its static reference and then
								// this one, so neither is left behind the login screen.
								EsHomeActivity.esHomeActivity.finish();
								finish();
							}
						}).setNegativeButton("取消", null);
				bulder.show();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads no matter the request code, result code or data, including when data is null.
		requestData();
	}

	/**
	 * 获取数据
	 */
	private void requestData() {

		// The worker thread sets mIsLoading. If it is already set, the inherited list's refresh is
		// stopped, and a new load still starts.
		if (mIsLoading) {
			mListView.stopRefreshData();
		}
		// Each call starts a new thread, so the network request never blocks the UI thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The "" literal is an interned string, so every block in the process that
				// synchronizes on "" shares this lock, and overlapping reloads run one after
				// another.
				synchronized ("") {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					// 用户ID
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());

					CommonRequest request = new CommonRequest("App/EsSpcController/getEsMemberInfoByMemberId.json", params, EsMyResponse.class);
					try {
						// Assigned on the worker thread before the message is posted, so the
						// handler sees this reply.
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// Only a reply that carries a member counts as success.
						if (response != null && response.getEsSpcMemeber() != null) {
							esSpcMemeber = response.getEsSpcMemeber();
							mHandler.sendEmptyMessage(MSG_RESULT);
						} else {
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
	 * 退出登录删除推送信息
	 */
	protected void deleteRegId() {
		// Calls setTags with an empty tag set and no callback.
		Set<String> set = new HashSet<String>();
		JPushInterface.setTags(getApplicationContext(), set, null);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Locks on this screen, which is never null nor replaced (response may be null
				// after a reload that got no reply).
				synchronized (EsMineActicity.this) {

					// update 发送推送信息到服务器
					Map<String, String> params = new HashMap<String, String>();
					// 用户ID
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					// 设备ID
					params.put("esSpcMemeber.pushdevid", "-1");
					// Sends this member's memberid with pushdevid "-1" through the same update
					// endpoint that the settings screen uses.
					CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json", params, EsMyResponse.class);
					try {
						// The reply is discarded. A failure is only printed, and logout continues
						// because the UI has already moved to the login screen.
						DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
					} catch (HttpApiException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
