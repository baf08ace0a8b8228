/*
 * Edits the logged-in member's address and saves it both on the server and in the locally cached
 * member. onCreate fills the editor from the member stored under "esLoginMsg" and wires the back,
 * save, clear and background taps. Saving runs editUser on a worker thread, which sends memberid
 * and address and posts a status code to mHandler. The handler dismisses the progress dialog. On
 * success it updates and re-saves the cached member and returns the address with result code 1006,
 * and on every status it finishes the activity.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EsMineSettingEditAddActicity extends BaseActivity {
	private ImageView es_setting_delbtn;
	private EditText es_setting_edittextadd;
	private RelativeLayout es_setting_editAdd_bg;
	private TextView es_setting_lengthadd;
	private EsSpcMemeber esSpcMemeber,esSpcMemeber2;
	private EsSpcCar defualtEsSpcCar;
	private EsCustomProgressDialog dialog;
	EsMyResponse response = null;
	private String str;
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("具体地址");
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(R.drawable.back);
		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setText("保存");
		mRightTextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input stops here with a toast; otherwise the untrimmed
				// text is sent.
				if (es_setting_edittextadd.getText().toString().trim()
						.equals("")) {
					Toast.makeText(EsMineSettingEditAddActicity.this, "请填写信息",
							Toast.LENGTH_LONG).show();
					return;
				}

				editUser();
			}
		});
		mInflater.inflate(R.layout.es_activity_mine_setting_editadd,
				mContentView);
		es_setting_delbtn = (ImageView) mContentView
				.findViewById(R.id.es_setting_delbtn);
		es_setting_edittextadd = (EditText) mContentView
				.findViewById(R.id.es_setting_edittextadd);

		es_setting_editAdd_bg = (RelativeLayout) mContentView
				.findViewById(R.id.es_setting_editadd_bg);
		// The member cached at login; its memberid keys the update and its address seeds the
		// editor.
		esSpcMemeber2 = (EsSpcMemeber) SharedPreferencesUtil.getObject(
				EsMineSettingEditAddActicity.this, "esLoginMsg");
		es_setting_edittextadd.setText(esSpcMemeber2.getAddress());
		es_setting_lengthadd = (TextView) mContentView
				.findViewById(R.id.es_setting_lengthadd);
		// The counter shows the length against 100, so a 42-character address shows "42/100"; the
		// watcher below refreshes it on each edit.
		es_setting_lengthadd
				.setText(es_setting_edittextadd.length() + "/100");

		es_setting_edittextadd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				es_setting_lengthadd.setText(es_setting_edittextadd.length()
						+ "/100");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		dialog = new EsCustomProgressDialog(this);
		response = new EsMyResponse();
		initBtn();
	}

	private void initBtn() {
		es_setting_editAdd_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping outside the field hides the soft keyboard and refreshes the counter.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						es_setting_editAdd_bg.getWindowToken(), 0);
				es_setting_lengthadd.setText(es_setting_edittextadd.length()
						+ "/100");
			}
		});
		es_setting_delbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires onTextChanged, which writes the same "0/100".
				es_setting_edittextadd.setText("");
				es_setting_lengthadd.setText("0/100");
			}
		});
	}

	protected void editUser() {
		// The progress dialog stays up until mHandler handles a status message.
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					// Same update endpoint as the single-field profile editor, but here only
					// memberid and address are sent.
					params.put("esSpcMemeber.memberid", esSpcMemeber2.getMemberid());
					params.put("esSpcMemeber.address",
							es_setting_edittextadd.getText().toString());
					CommonRequest request = new CommonRequest(
							"App/EsSpcController/updateMemeber.json", params,
							EsMyResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// A null result or an HttpApiException posts -2, a false opflag -1 and a
						// true opflag 1.
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							if (response.getOpflag()) {
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(-1);
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}

			};
		}.start();
	}

	private Handler mHandler = new Handler() {
		// Built in a field initializer without a Looper, so messages are handled on the thread
		// that created the activity.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
					// Updating and re-saving the cached member lets later reads of "esLoginMsg"
					// see the new address; the caller receives it under "address" with code 1006.
					esSpcMemeber2.setAddress(es_setting_edittextadd.getText().toString());
					SharedPreferencesUtil.saveObject(
							EsMineSettingEditAddActicity.this, "esLoginMsg",
							esSpcMemeber2);
					intent.putExtra("address", es_setting_edittextadd.getText()
							.toString());
					setResult(1006, intent);
				break;
			
			// No result is set on a refusal or a network failure, so the caller keeps its old address.
			case -1:
				Toast.makeText(EsMineSettingEditAddActicity.this, "修改失败",
						Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(EsMineSettingEditAddActicity.this, "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			}
			// The screen closes after any status, success or not.
			finish();
		};
	};
}
