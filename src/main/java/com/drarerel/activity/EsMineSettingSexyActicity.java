/*
 * Lets the member set their gender to male or female on the server and in the cached login record.
 * Each of the two choice buttons sets sexyText (display text "男" or "女") and sexyNum (code "1" or
 * "2") and then calls editUser. editUser shows the progress dialog and sends the update on a
 * background thread, and mHandler dismisses the dialog and reacts to the result. On success the
 * cached member is saved and the display text returns to the caller. Tapping the background or the
 * cancel button just closes the screen.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户性别
 */
public class EsMineSettingSexyActicity extends BaseActivity {
	// 修改性别
	private RelativeLayout es_setting_sexy_bg;
	private RelativeLayout es_setting_head_bg;
	private EsCustomProgressDialog dialog;
	/**
	 * Serves as the lock for the request thread and holds the latest server reply. onCreate
	 * replaces it with an empty instance before any request.
	 */
	EsMyResponse response = null;
	private FrameLayout es_setting_man,es_setting_women;
	private TextView es_setting_cancelBtn;
	/**
	 * Loaded from "esLoginMsg" in onCreate. Its memberid keys the update, and its sex is
	 * overwritten on success.
	 */
	private EsSpcMemeber esSpcMemeber1;
	private EsSpcMemeber esSpcMemeber;
	private EsSpcCar defualtEsSpcCar;
	/**
	 * Both are set together by a click handler before editUser runs. sexyNum is sent and stored;
	 * sexyText is returned to the caller.
	 */
	private String sexyText;
	private String sexyNum;
	
	/**
	 * Codes: 1 means success, -1 means the server returned opflag false, and -2 means a null
	 * response or an HttpApiException.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				esSpcMemeber1.setSex(sexyNum);
				SharedPreferencesUtil.saveObject(EsMineSettingSexyActicity.this,"esLoginMsg", esSpcMemeber1);
				intent.putExtra("sexy", sexyText);
				// The caller gets result code 1000 with the "sexy" extra; the failure paths set no
				// result.
				setResult(1000,intent);
				break;
			case -1:
				Toast.makeText(EsMineSettingSexyActicity.this, "修改失败", Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				Toast.makeText(EsMineSettingSexyActicity.this, "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			}
		  // Runs after every code, so a failure toast is followed by the screen closing.
		  finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_activity_mine_setting_sexy);
		esSpcMemeber1=(EsSpcMemeber) SharedPreferencesUtil.getObject(this, "esLoginMsg");
		dialog = new EsCustomProgressDialog(this);
		response = new EsMyResponse();
		es_setting_sexy_bg = (RelativeLayout)findViewById(R.id.es_setting_sexy_bg);
		es_setting_man = (FrameLayout)findViewById(R.id.es_setting_male);
		es_setting_women = (FrameLayout)findViewById(R.id.es_setting_female);
		es_setting_cancelBtn = (TextView)findViewById(R.id.es_setting_cancelBtn);
		initBtn();
	}

	private void initBtn() {
		es_setting_sexy_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EsMineSettingSexyActicity.this.finish();
			}
		});
		es_setting_cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//男
		es_setting_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A male tap, for example, sends "1" to the server, and the caller receives "男".
				sexyText="男";
				sexyNum="1";
				editUser();
			}
		});
		//女
		es_setting_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexyText="女";
				sexyNum="2";
				editUser();
			}
		});
	}
	/**
	 * Shows the dialog before the thread starts; mHandler dismisses it whatever the outcome.
	 */
	protected void editUser() {
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMemeber.memberid", esSpcMemeber1.getMemberid());
					params.put("esSpcMemeber.sex", sexyNum);
					CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json",params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null response counts as a network error (-2), and the field is set
						// back to an empty instance.
						if (null == response) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							if(response.getOpflag()){
								mHandler.sendEmptyMessage(1);
							}else{
								mHandler.sendEmptyMessage(-1);
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}
}
