/*
 * Runs the first step of password recovery. The user enters a phone number, and validate() asks
 * the server on a worker thread whether a check code can be sent. The result comes back through
 * mHandler on the UI thread. A successful result starts a one-second countdown, where runnable on
 * handler sends MSG_UPDATE to relabel the request button until the timer runs out. The Next button
 * needs validateflag from that request, then forwards the saved phone number and the typed code to
 * EsForgetpassword1Activity.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码获取验证码
 */
public class EsForgetpasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText phonenum_edittext, verificationcode_edittext;// 手机号 验证码
	private TextView getverificationcode_button, next_button, login_button;// 获取验证码
																			// 下一步
																			// 登录
	private ImageButton close_imagebutton;// 清空手机号码
	/**
	 * Holds the latest request result; the worker thread replaces it on every request.
	 */
	private EsMyResponse response;
	private String phomenum = "";
	private String validatecode = "";// 验证码
	/**
	 * Server opflag from the last request; it gates Next and is not cleared when the countdown
	 * ends.
	 */
	private Boolean validateflag = false;

	/**
	 * Seconds left on the countdown; each tick decrements it before relabelling, so the first
	 * label reads 59.
	 */
	private int timer = 60;// 定时器
	/**
	 * True while the countdown runs; repeat taps on the request button are ignored until then.
	 */
	private Boolean isgetvalidate = false;// 是否已获取验证码

	// 页面点击事件参数
	private static final int CLICK_GETVALIDATE = 1;
	private static final int CLICK_NEXT = 2;
	private static final int CLICK_CLOSE = 3;
	private static final int CLICK_LOGIN = 4;
	private static final int CLICK_CLEAR = 5;

	// 响应消息参数
	private static final int MSG_ERROR = 0;
	private static final int MSG_VALIDATE = 1;
	private static final int MSG_NEXT = 2;
	private static final int MSG_UPDATE = 3;

	/**
	 * Set true inside the worker thread and cleared on the UI thread in MSG_ERROR and
	 * MSG_VALIDATE.
	 */
	private boolean mIsLoading = false;// 判断是否开启线程

	/**
	 * Built on the main thread, so handleMessage touches views safely even though the worker
	 * thread posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case MSG_ERROR:
				mIsLoading = false;
				showMessage("网络错误");
				break;
			case MSG_VALIDATE:
				mIsLoading = false;
				// opflag false is reported as an unregistered number, and no countdown starts, so
				// the user may retry at once.
				if (!validateflag) {
					showMessage("手机号尚未注册，请重新输入手机号码");
				} else {
					handler.postDelayed(runnable, 1000);
					isgetvalidate = true;
				}
				break;
			// Passes the phone and code under the keys phomenum and checkCode, and finishes so
			// Back skips this screen.
			case MSG_NEXT:
				intent = new Intent();
				intent.setClass(EsForgetpasswordActivity.this, EsForgetpassword1Activity.class);
				intent.putExtra("phomenum", phomenum);
				intent.putExtra("checkCode", validatecode);
				startActivity(intent);
				finish();
				break;
			case MSG_UPDATE:
				// The countdown runs from 60 down to 0, and the tick to -1, about 61 seconds after
				// start, resets the state and restores the button.
				if (timer < 0) {
					isgetvalidate = false;
					// The runnable re-posts itself before sending MSG_UPDATE, so the pending
					// callback must be removed here to stop the loop.
					handler.removeCallbacks(runnable);
					timer = 60;
					validatecode = "";
					getverificationcode_button.setText("获取验证码");
					getverificationcode_button.setBackgroundResource(R.drawable.es_btn_selector);
					getverificationcode_button.setTextColor(getResources().getColor(R.color.white));
				} else {
					getverificationcode_button.setText(timer + "秒后重新获取");
					// Clears the selector drawable so the countdown text shows on a plain white
					// background.
					getverificationcode_button.setBackgroundDrawable(null);
					getverificationcode_button.setBackgroundColor(getResources().getColor(R.color.white));
					getverificationcode_button.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A separate main-thread handler used only to schedule the countdown runnable.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timer--;
			// 1秒后再次执行
			handler.postDelayed(this, 1000);
			mHandler.sendEmptyMessage(MSG_UPDATE); 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mTitle.setText("找回密码");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The layout is inflated into the base class content view, so views are looked up through
		// mContentView.
		mInflater.inflate(R.layout.es_activity_forgetpassword, mContentView);

		phonenum_edittext = (EditText) mContentView.findViewById(R.id.phonenum_edittext);// 手机号
		verificationcode_edittext = (EditText) mContentView.findViewById(R.id.verificationcode_edittext);// 验证码
		getverificationcode_button = (TextView) mContentView.findViewById(R.id.getverificationcode_button);// 获取验证码
		next_button = (TextView) mContentView.findViewById(R.id.next_button);// 下一步
		login_button = (TextView) mContentView.findViewById(R.id.login_button);// 登录
		close_imagebutton = (ImageButton) mContentView.findViewById(R.id.close_imagebutton);// 清空手机号码
		response = new EsMyResponse();

		getverificationcode_button.setTag(CLICK_GETVALIDATE);
		getverificationcode_button.setOnClickListener(this);
		login_button.setTag(CLICK_LOGIN);
		login_button.setOnClickListener(this);
		next_button.setTag(CLICK_NEXT);
		next_button.setOnClickListener(this);
		close_imagebutton.setTag(CLICK_CLEAR);
		close_imagebutton.setOnClickListener(this);

		// The clear button is shown only while the phone field has text.
		phonenum_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					close_imagebutton.setVisibility(View.INVISIBLE);
				} else {
					close_imagebutton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLeftButton.setTag(CLICK_CLOSE);
		mLeftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener must carry an Integer tag, because the tag is
		// round-tripped through a String and parsed back.
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch (tagint) {
		case CLICK_GETVALIDATE:
			String phonenumstr = phonenum_edittext.getText().toString().trim();
			// The number must be exactly 11 digits starting with 1; any other length or a leading
			// digit other than 1 is rejected.
			String telRegex = "^1\\d{10}$";// 与注册相同: "1"代表第1位为数字1，"\\d{10}"代表后面是0～9的数字，有10位。
			if (!isgetvalidate) {
				if (!phonenumstr.matches(telRegex)) {
					showMessage("请输入正确的手机号码");
					return;
				} else {
					phomenum = phonenumstr;
					validate();
				}
			}
			break;
		// Only the field's format is checked here; the intent carries phomenum as saved at request
		// time.
		case CLICK_NEXT:
			phonenumstr = phonenum_edittext.getText().toString().trim();
			telRegex = "^1\\d{10}$";
			if (!phonenumstr.matches(telRegex)) {
				showMessage("请输入正确的手机号码");
				return;
			}
			String verificationcode = verificationcode_edittext.getText().toString().trim();
			if (!validateflag) {
				showMessage("请先获取注册码");
				return;
			} else if (verificationcode.length() < 6) {
				showMessage("请输入验证码");
				return;
			} else {
				// 验证码随重置密码请求交服务器核对
				validatecode = verificationcode;
				mHandler.sendEmptyMessage(MSG_NEXT);
			}
			break;
		case CLICK_CLOSE:
			finish();
			break;
		case CLICK_LOGIN:
			finish();
			break;
		case CLICK_CLEAR:
			phonenum_edittext.setText("");
			break;
		default:
			break;
		}
	}

	protected void validate() {
		if (!mIsLoading) {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					// Locks on the activity, so the request bodies of overlapping threads run one
					// at a time.
					synchronized (EsForgetpasswordActivity.this) {
						mIsLoading = true;
						Map<String, String> paramsmap = new HashMap<String, String>();
						paramsmap.put("esSpcMemeber.tel", phomenum);
						CommonRequest commonRequest = new CommonRequest(
								"App/EsSpcController/queryResetPwdCheckCode.json", paramsmap, EsMyResponse.class);
						response = null;
						try {
							response = DefaultHttpApiClient.getDefaulRestApiClient().execute(commonRequest);
							if (response != null) {
								// Copies opflag before posting, so handleMessage reads the new
								// value.
								validateflag = response.getOpflag();
								mHandler.sendEmptyMessage(MSG_VALIDATE);
							} else {
								response = new EsMyResponse();
								mHandler.sendEmptyMessage(MSG_ERROR);
							}
						} catch (HttpApiException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}
				}
			};
			thread.start();
		}
	}

	private void showMessage(String mess) {
		Toast.makeText(EsForgetpasswordActivity.this, mess, Toast.LENGTH_SHORT).show();
	}
}
