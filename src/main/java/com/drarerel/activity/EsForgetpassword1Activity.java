/*
 * Second step of a password reset: it takes a new password twice, checks it on the device, then
 * sends it to the server together with the phone number and check code from the launching intent.
 * Clicks are dispatched by view tag. A valid confirm stores the password in a field and calls
 * executeeditpsd, which runs the request on a background thread. That thread reports the outcome
 * to mHandler, which dismisses the progress dialog, clears the loading flag and shows the result,
 * closing the screen only when the server flags success.
 */
package com.drarerel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class EsForgetpassword1Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * 返回
	 */
	private static final int CLICK_CLOSE = 0;
	/**
	 * 确定
	 */
	private static final int CLICK_CONFIRM = 1;
	/**
	 * 网络错误
	 */
	private static final int MSG_ERROR = 0;
	/**
	 * 确定
	 */
	private static final int MSG_CONFIRM = 1;

	private TextView confirm_button;
	private EditText password_edittext;
	private EditText confirmpassword_edittext;

	private EsCustomProgressDialog customProgressDialog;
	/**
	 * Shared state: the request thread replaces it, and mHandler reads its op flag after
	 * MSG_CONFIRM.
	 */
	private EsMyResponse response;
	private String phomenum = "";//手机号
	private String password = "";//密码、确认密码
	/**
	 * Set on the request thread and cleared by mHandler; while true, executeeditpsd starts
	 * nothing.
	 */
	private boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phone number from the previous step, sent unchanged with the request.
		phomenum = this.getIntent().getStringExtra("phomenum");
		init();
	}
	private void init(){
		mTitle.setText("重置密码");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		// This left button closes the screen directly; mLeftButton below also closes it, through
		// the CLICK_CLOSE tag.
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_forgetpassword1, mContentView);
		this.password_edittext = (EditText) mContentView.findViewById(R.id.password_edittext); 
		this.confirmpassword_edittext = (EditText) mContentView.findViewById(R.id.confirmpassword_edittext);
		this.confirm_button = (TextView) mContentView.findViewById(R.id.confirm_button);
		response = new EsMyResponse();

		// onClick parses these tags as ints, so every view using this listener needs an integer
		// tag. They share values with the message codes, but those codes go only to mHandler.
		confirm_button.setTag(CLICK_CONFIRM);
		confirm_button.setOnClickListener(this);
		mLeftButton.setTag(CLICK_CLOSE);
		mLeftButton.setOnClickListener(this);
	}
	public void onClick(View v){
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch(tagint){
		case CLICK_CLOSE://返回
			finish();
			break;
		case CLICK_CONFIRM://确定
			String password1 = password_edittext.getText().toString().trim();
			String confirmpassword = confirmpassword_edittext.getText().toString().trim();
			
			// Checks run in order and stop at the first failure with a toast; both entries are
			// trimmed first, so "12345 " counts as five characters and is rejected.
			if(password1.length() == 0){
				showMessage("请输入密码");
				break;
			}
			if(password1.length() < 6){
				showMessage("密码不能小于6位");
				break;
			}
			if(confirmpassword.length() == 0){
				showMessage("请输入确认密码");
				break;
			}
			if(confirmpassword.length() < 6){
				showMessage("确认密码不能小于6位");
				break;
			}
			if(!password1.equals(confirmpassword)){
				showMessage("两次密码输入不一致");
				break;
			}
			// Kept in a field because the request thread reads it later.
			password = password1;
			executeeditpsd();
			break;
		}
	}
	/**
	 * 更改密码
	 */
	protected void executeeditpsd(){
		// While a request is running, further confirms do nothing.
		if (!mIsLoading) {
			customProgressDialog = new EsCustomProgressDialog(EsForgetpassword1Activity.this);
			customProgressDialog.show();
			new Thread() {

				@Override
				public void run() {
					super.run();
					synchronized (response) {
						mIsLoading = true;
						Map<String, String> params = new HashMap<String, String>();
						params.put("esSpcMemeber.tel", phomenum);
						params.put("esSpcMemeber.pwd", password);
						// 上一步输入的验证码, 由服务器核对后才改密码
						params.put("checkCode", getIntent().getStringExtra("checkCode"));
						CommonRequest request = new CommonRequest("App/EsSpcController/editPwd.json",
								params, EsMyResponse.class);
						try {
							response = DefaultHttpApiClient.getDefaulRestApiClient()
									.execute(request);
							// A null reply counts as a network error; response is replaced by a
							// fresh object so the field is not left null.
							if (response != null) {
								mHandler.sendEmptyMessage(MSG_CONFIRM);
							} else {
								/* 返回值不正确，修改失败 */
								response = new EsMyResponse();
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
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and show toasts.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				customProgressDialog.dismiss();
				mIsLoading = false;
				showMessage("网络错误");
				break;
			case MSG_CONFIRM:
				customProgressDialog.dismiss();
				mIsLoading = false;
				// A reply arrived; its op flag tells whether the server accepted the change.
				if (response.getOpflag()) {
					showMessage("更改成功");
					finish();
				} else {
					/* 更改失败 */
					showMessage("更改失败");
				}
				break;

			default:
				break;
			}
		}

	};
	private void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
