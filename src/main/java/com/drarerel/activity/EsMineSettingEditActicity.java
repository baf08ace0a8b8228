/*
 * Edits one field of the logged-in member's profile, chosen by the "num" intent extra, and saves
 * it both on the server and in the locally cached member. onCreate reads the member cached under
 * "esLoginMsg", fills the editor with the chosen field and wires the back, save, clear and
 * background taps. Saving runs editUser on a worker thread, which posts a status code to mHandler.
 * The handler dismisses the progress dialog. On success it writes the new value into the cached
 * member and returns it to the caller with a result code, and on every status it finishes the
 * activity.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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

public class EsMineSettingEditActicity extends BaseActivity {
	private ImageView es_setting_del;
	private EditText es_setting_edittext;
	private RelativeLayout es_setting_edit_bg;
	private TextView es_setting_length;
	private EsSpcMemeber esSpcMemeber,esSpcMemeber1;
	private EsSpcCar defualtEsSpcCar;
	private EsCustomProgressDialog dialog;
	EsMyResponse response = null;
	private String str;
	/**
	 * Field selector taken from the "num" extra: 2 name, 3 nickname, 4 tel, 5 driving age.
	 * onCreate, editUser and mHandler each switch on it, so a new field needs a case in all three.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mTitle.setText(intent.getStringExtra("titleText"));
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
				// Trimming is used only for this emptiness test; editUser sends the untrimmed
				// text, so "  Tom " reaches the server with its spaces.
				if (es_setting_edittext.getText().toString().trim().equals("")) {
					Toast.makeText(EsMineSettingEditActicity.this, "请填写信息",
							Toast.LENGTH_LONG).show();
					return;
				}

				editUser();
			}
		});
		mInflater.inflate(R.layout.es_activity_mine_setting_edit, mContentView);
		es_setting_del = (ImageView) mContentView
				.findViewById(R.id.es_setting_del);
		es_setting_edittext = (EditText) mContentView
				.findViewById(R.id.es_setting_edittext);
		es_setting_edittext.setHint(intent.getStringExtra("editTextHint"));
		es_setting_edit_bg = (RelativeLayout) mContentView
				.findViewById(R.id.es_setting_edit_bg);
		// The member object cached at login; its memberid keys the update request, and it is
		// changed in place and stored again after a successful save.
		esSpcMemeber1 = (EsSpcMemeber) SharedPreferencesUtil.getObject(
				EsMineSettingEditActicity.this, "esLoginMsg");
		// The "num" extra must be a decimal string, since Integer.parseInt throws if it is missing
		// or not a number. A value outside 2 to 5 leaves the field empty with only the hint shown.
		num = Integer.parseInt(intent.getStringExtra("num"));
		switch (num) {
		case 2:
			es_setting_edittext.setText(esSpcMemeber1.getName());
			break;
		case 3:
			es_setting_edittext.setText(esSpcMemeber1.getNickname());
			break;
		case 4:
			es_setting_edittext.setText(esSpcMemeber1.getTel());
			break;
		case 5:
			// Only the driving-age field asks for a numeric keyboard.
			es_setting_edittext.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			es_setting_edittext.setText(esSpcMemeber1.getDrivingage());
			break;

		}
		es_setting_length = (TextView) mContentView
				.findViewById(R.id.es_setting_length);
		// The counter shows the current length over 16, so a 5-character nickname shows "5/16";
		// the watcher below refreshes it on each edit.
		es_setting_length.setText(es_setting_edittext.length() + "/16");

		es_setting_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				es_setting_length.setText(es_setting_edittext.length() + "/16");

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
		es_setting_edit_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the background hides the soft keyboard and refreshes the counter.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						es_setting_edit_bg.getWindowToken(), 0);
				es_setting_length.setText(es_setting_edittext.length() + "/16");
			}
		});
		es_setting_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires onTextChanged, which writes the same "0/16".
				es_setting_edittext.setText("");
				es_setting_length.setText("0/16");
			}
		});
	}

	protected void editUser() {
		// The dialog is dismissed only in mHandler, so the worker thread must post a message to
		// close it.
		dialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					// Only memberid and the one edited field are sent. For num 3 with the text
					// "Tom", the map holds memberid plus esSpcMemeber.nickname=Tom.
					params.put("esSpcMemeber.memberid",
							esSpcMemeber1.getMemberid());
					switch (num) {
					case 2:
						params.put("esSpcMemeber.name", es_setting_edittext
								.getText().toString());
						break;
					case 3:
						params.put("esSpcMemeber.nickname",
								es_setting_edittext.getText().toString());
						break;
					case 4:
						params.put("esSpcMemeber.tel", es_setting_edittext
								.getText().toString());
						break;
					case 5:
						params.put("esSpcMemeber.drivingage",
								es_setting_edittext.getText().toString());
						break;
					}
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
		// The Handler is built in a field initializer with no Looper argument, so messages are
		// handled on the thread that created the activity, not on the worker.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			// Success copies the text into the cached member, stores it back under "esLoginMsg"
			// and returns it with result code num+1000. For example, num 2 gives 1002 with the
			// extra "name", and a num with no case sets no result.
			case 1:
				Intent intent = new Intent();
				switch (num) {
				case 2:
					esSpcMemeber1.setName(es_setting_edittext.getText()
							.toString());
					SharedPreferencesUtil.saveObject(
							EsMineSettingEditActicity.this, "esLoginMsg",
							esSpcMemeber1);
					intent.putExtra("name", es_setting_edittext.getText()
							.toString());
					setResult(1002, intent);
					break;
				case 3:
					esSpcMemeber1.setNickname(es_setting_edittext.getText()
							.toString());
					SharedPreferencesUtil.saveObject(
							EsMineSettingEditActicity.this, "esLoginMsg",
							esSpcMemeber1);
					intent.putExtra("nickname", es_setting_edittext.getText()
							.toString());
					setResult(1003, intent);
					break;
				case 4:
					esSpcMemeber1.setTel(es_setting_edittext.getText()
							.toString());
					SharedPreferencesUtil.saveObject(
							EsMineSettingEditActicity.this, "esLoginMsg",
							esSpcMemeber1);
					intent.putExtra("tel", es_setting_edittext.getText()
							.toString());
					setResult(1004, intent);
					break;
				case 5:
					es_setting_edittext.setRawInputType(InputType.TYPE_CLASS_TEXT);
					esSpcMemeber1.setDrivingage(es_setting_edittext.getText()
							.toString());	
					SharedPreferencesUtil.saveObject(
							EsMineSettingEditActicity.this, "esLoginMsg",
							esSpcMemeber1);
					intent.putExtra("drivingage", es_setting_edittext.getText()
							.toString());
					setResult(1005, intent);
					break;

				}
				break;
			// A refusal or a network failure finishes without setResult, so the caller gets no edited value.
			case -1:
				Toast.makeText(EsMineSettingEditActicity.this, "修改失败",
						Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(EsMineSettingEditActicity.this, "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			}
			// finish runs after every message, so this screen closes after any save attempt.
			finish();
		};
	};
}
