/*
 * Decides at startup whether a saved login exists. If so it jumps to the home screen; if not it
 * shows a login form. A valid form starts a background login request, and the handler gets code 0,
 * -1 or -2. On 0 it saves the member, default car and car list, sets push tags, reports the push
 * id and opens the home screen. Two other buttons open the registration and password-reset
 * screens.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.util.Tool;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述:用户登陆页面
 */

public class EsLoginActivity extends Activity {

	/**
	 * Static handle, set only when the login form is shown.
	 */
	public static EsLoginActivity esLoginActivity;
	private EsCustomProgressDialog esCustomProgressDialog;// 加载页面

	/**
	 * Created in onCreate when the form is shown. It serves as the lock object for login and
	 * saveRegId and is replaced by each login result.
	 */
	EsMyResponse response = null;
	private EsSpcMemeber esSpcMemeber;
	private EsSpcCar defualtEsSpcCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否强制更新
		UmengUpdateAgent.forceUpdate(this);
		// 获取用户push-dev-id
		pushDevId = JPushInterface.getRegistrationID(getApplicationContext());
		// A saved member under "esLoginMsg" means the user is already logged in.
		EsSpcMemeber esLoginMsg = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsLoginActivity.this, "esLoginMsg");
		if (esLoginMsg != null && !"".equals(esLoginMsg)) {// 用户信息存在
			// Going home and finishing keeps the login screen out of the back stack.
			Intent intent = new Intent();
			intent.setClass(EsLoginActivity.this, EsHomeActivity.class);
			EsLoginActivity.this.startActivity(intent);
			EsLoginActivity.this.finish();
		} else {
			// Only this branch sets the layout, creates the progress dialog and wires the buttons,
			// and login and the handler depend on all three.
			super.setContentView(R.layout.es_activity_login);
			response = new EsMyResponse();
			EsLoginActivity.esLoginActivity = this;
			esCustomProgressDialog = new EsCustomProgressDialog(EsLoginActivity.this);
			initBtn();
		}
	}

	// 初始化按钮监听器

	private void initBtn() {

		// Blank fields are checked after trimming, so "  " is rejected with a toast. The untrimmed
		// text is what gets sent.
		findViewById(R.id.es_loginbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 登陆按钮点击后，获取账号输入框 nameView 与密码输入框 psdView
				EditText nameView = (EditText) findViewById(R.id.es_login_username);
				String nameString = nameView.getText().toString();

				// 验证账号是否填写 ，不能为空
				if ((nameString == null || nameString.trim().equals(""))) {
					Toast.makeText(EsLoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					EditText psdView = (EditText) findViewById(R.id.es_login_psd);
					String pwdString = psdView.getText().toString();

					if ((pwdString == null || pwdString.trim().equals(""))) {
						Toast.makeText(EsLoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						login();
					}
				}
			}
		});

		findViewById(R.id.es_regbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nint = new Intent();
				nint.setClass(EsLoginActivity.this, EsRegisteActivity.class);
				EsLoginActivity.this.startActivity(nint);
			}
		});
		findViewById(R.id.es_psdbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nint = new Intent();
				nint.setClass(EsLoginActivity.this, EsForgetpasswordActivity.class);
				EsLoginActivity.this.startActivity(nint);
			}
		});
	}

	/**
	 * 功能描述:请求服务器的方法
	 */
	protected void login() {
		// The button stays disabled while the request runs. Codes -1 and -2 enable it again; on
		// success the activity finishes.
		Tool.disableBtn(findViewById(R.id.es_loginbtn));
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					// Account and password are read again from the fields here, not passed in from
					// the click handler.
					EditText nameView = (EditText) findViewById(R.id.es_login_username);
					String nameString = nameView.getText().toString();
					EditText psdView = (EditText) findViewById(R.id.es_login_psd);
					String pwdString = psdView.getText().toString();
					// 设置请求参数
					params.put("esSpcMemeber.tel", nameString);
					params.put("esSpcMemeber.pwd", pwdString);
					CommonRequest request = new CommonRequest("App/EsSpcController/loginEsSpcMemeber.json", params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null result is handled like a network failure. A fresh placeholder is
						// put back so later code still has a response object to lock on.
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							// opflag decides between success (0) and wrong credentials (-1).
							boolean suc = response.getOpflag();
							if (suc) {
								// The fields are filled before message 0 is sent, because the
								// handler saves them and saveRegId reads the member id.
								defualtEsSpcCar = response.getDefualtEsSpcCar();
								esSpcMemeber =  response.getEsSpcMemeber();
								esSpcCarList = response.getEsSpcCarList();
								mHandler.sendEmptyMessage(0);// 请求结束
							} else {
								mHandler.sendEmptyMessage(-1);// 用户名或密码错误
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);// 网络异常
					}
				}
			}
		}.start();
	}

	/*
	 * 手机用户信息
	 */
	private String pushDevId = "";
	/**
	 * Car list from a successful login, saved under "esCarlist".
	 */
	private List<EsSpcCar> esSpcCarList;

	/**
	 * Message codes: 0 success, -1 wrong account or password, -2 no response or a failed request. The progress dialog
	 * is dismissed for every code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first, for every code.
			if (esCustomProgressDialog != null) {
				esCustomProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 返回成功
				saveRegId();
				// These keys are shared: "esLoginMsg" is checked at startup, and "esLoginDefCar"
				// is read by the home screen.
				SharedPreferencesUtil.saveObject(EsLoginActivity.this, "esLoginMsg", esSpcMemeber);
				SharedPreferencesUtil.saveObject(EsLoginActivity.this, "esLoginDefCar", defualtEsSpcCar);
				SharedPreferencesUtil.saveObject(EsLoginActivity.this, "esCarlist", esSpcCarList);

				// 以下是设置用户标签
				Set<String> set = new HashSet<String>();
				// A fixed pair of tags is sent to the push SDK; mTagsCallback only prints the
				// result code.
				set.add("tag1");
				set.add("tag2");
				JPushInterface.setTags(getApplicationContext(), set, mTagsCallback);
				Intent intent = new Intent();
				intent.setClass(EsLoginActivity.this, EsHomeActivity.class);
				EsLoginActivity.this.startActivity(intent);
				EsLoginActivity.this.finish();
				break;
			case -1: {// 用户名或密码错误
				Tool.enableBtn(findViewById(R.id.es_loginbtn), R.drawable.es_btn_selector);
				Toast.makeText(EsLoginActivity.this, "账号名或密码错误", Toast.LENGTH_LONG).show();
				break;
			}
			case -2: {// 网络异常
				Tool.enableBtn(findViewById(R.id.es_loginbtn), R.drawable.es_btn_selector);
				Toast.makeText(EsLoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			System.out.println(code);
		}
	};

	/**
	 * Sends the member id and the push registration id read in onCreate to the member update
	 * endpoint on a background thread. The reply is ignored, and a failure is only printed.
	 */
	protected void saveRegId() {
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					params.put("esSpcMemeber.pushdevid", pushDevId);
					CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json", params, EsMyResponse.class);
					try {
						DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
					} catch (HttpApiException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
