/*
 * Registers an account by phone number and then logs straight in. The code button checks the
 * number and asks the server for a verification code on a worker thread. The register button
 * checks the typed code and password and posts them with that number. Each worker thread reports
 * only by sending a what code to mHandler, which runs on the main thread. Code 0 starts the
 * 60-second resend countdown, 2 (registered) starts login, and 3 (logged in) stores the member,
 * default car and car list, tags the push device and opens EsHomeActivity. Negative codes show
 * error toasts.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class EsRegisteActivity extends Activity {
	
	private TextView getverificationcode_buttontxt;
	
	private String valCode = null;
	
	/**
	 * Seconds left before another code may be requested; runnable lowers it once a second and
	 * mHandler puts it back to 60 after it drops below zero.
	 */
	private int timer = 60;
	
	/**
	 * True while the countdown runs; the code button ignores taps until case 1 clears it.
	 */
	private Boolean isgetvalidate=false;
	
	private TextView es_regtext_agreement;
	
	/**
	 * Each response field is also the object its worker thread synchronizes on, so onCreate must
	 * create all three before any request starts.
	 */
	EsMyResponse response = null;
	
	EsMyResponse loginResponse = null;

	EsMyResponse valResponse = null;
	
	private EsCustomProgressDialog esCustomProgressDialog;

	/**
	 * Set only by the code button after validation, and sent by registe as the tel, so a code must
	 * be requested in this session before registering.
	 */
	private String userName;
	
	private EsSpcMemeber esSpcMemeber;
	
	private EsSpcCar defualtEsSpcCar;
	
	private List<EsSpcCar> esSpcCarList;
	
	/**
	 * JPush registration id read in onCreate; saveRegId later sends it to the server with the
	 * member id.
	 */
	private String pushDevId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_activity_registe);
		pushDevId = JPushInterface.getRegistrationID(getApplicationContext());
		response = new EsMyResponse();
		loginResponse = new EsMyResponse();
		valResponse = new EsMyResponse();
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		initBtn();
	}
	
	
	private EsRegisteActivity instance = this;
	
	private void initBtn(){
		getverificationcode_buttontxt = (TextView) findViewById(R.id.es_reg_valbtntxt);
		findViewById(R.id.es_reg_valbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a running countdown fall through and do nothing.
				if(!isgetvalidate){
					EditText  nameView =(EditText)findViewById(R.id.es_reg_username);
					String name = nameView.getText().toString();
					if (name==null||name.trim().equals("")) {
						Toast.makeText(EsRegisteActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
						return ;
					}
					// Exactly 11 digits with a leading 1: a 12-digit number, or one starting with
					// 2, is rejected.
					String nameRegex = "^1\\d{10}$";
			        if (!Pattern.matches(nameRegex, name)) {
			        	Toast.makeText(EsRegisteActivity.this, "账号格式不正确", Toast.LENGTH_SHORT).show();
			        	return ;
			        }
			        userName = name;
					getValCode();
				}
			}
		});
		findViewById(R.id.es_registebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EditText  valiView =(EditText)findViewById(R.id.es_reg_valcode);
				String vali = valiView.getText().toString();
				if (vali==null||vali.trim().equals("")) {
					Toast.makeText(EsRegisteActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				EditText  psdView =(EditText)findViewById(R.id.es_reg_psd);
				String psd = psdView.getText().toString();
				if (psd==null||psd.trim().equals("")) {
					Toast.makeText(EsRegisteActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The whole password must be 6 to 20 ASCII letters or digits; "abc12" (five
				// characters) fails, as does anything with a space or symbol.
				String psdRegex = "[a-zA-Z0-9]{6,20}";
		        if (!Pattern.matches(psdRegex, psd)) {
		        	Toast.makeText(EsRegisteActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
		        	return ;
		        }
				registe();
			}
		});
		findViewById(R.id.es_regtext_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(instance, EsRegistrationAgreementActivity.class);
				// The form is finished before the agreement opens, so backing out of the agreement
				// does not return to it and the typed fields are lost.
				instance.finish();
				instance.startActivity(in);
			}
		});
	}
	
	Handler handler=new Handler();  
    /**
     * Reschedules itself every 1000 ms and asks mHandler to refresh the label; it keeps ticking
     * until mHandler removes it in case 1.
     */
    Runnable runnable=new Runnable() {  
    @Override  
    public void run() {  
        // The decrement comes before the message, so the first label shown reads 59.
        timer--;
        handler.postDelayed(this, 1000);
        mHandler.sendEmptyMessage(1);
    }  
    }; 

	
	  private  final TagAliasCallback mTagsCallback = new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// The tag result is only printed; nothing is retried or shown to the user.
				System.out.println(code);
			}
		}; 
    
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, countdown ticks included, when it is usually
			// already hidden.
			esCustomProgressDialog.dismiss();
			switch (msg.what) {
			case 0:
				// The first tick comes one second after the server accepted the code request.
				handler.postDelayed(runnable, 1000);
				isgetvalidate=true;
				break;
			case 1:
				// The label counts 59 down to 0; on the 61st tick timer is -1, so the runnable
				// stops, the flag clears and the button text is restored.
				if(timer>=0){
					getverificationcode_buttontxt.setText(timer+"秒后重新获取");
				}else{
					isgetvalidate=false;
					handler.removeCallbacks(runnable);
					timer = 60;
					getverificationcode_buttontxt.setText(R.string.es_valtext);
				}
				break;
			case 2:
				// Saved before login so the member's tel is kept even if login later fails.
				SharedPreferencesUtil.saveObject(EsRegisteActivity.this, "esLoginMsg", esSpcMemeber);
				Toast.makeText(EsRegisteActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				// Closes the login screen through the static field EsLoginActivity exposes, before
				// login starts here.
				EsLoginActivity.esLoginActivity.finish();
				valCode = null;
				userName = null;
				login();
				break;
			case 3:
				// saveRegId runs on its own thread and is not awaited; the home screen opens at
				// once.
				saveRegId();
				SharedPreferencesUtil.saveObject(EsRegisteActivity.this, "esLoginMsg", esSpcMemeber);
				SharedPreferencesUtil.saveObject(EsRegisteActivity.this, "esLoginDefCar", defualtEsSpcCar);
				SharedPreferencesUtil.saveObject(EsRegisteActivity.this, "esCarlist", esSpcCarList);
				Set<String> set = new HashSet<String>();
				set.add("tag1");
				set.add("tag2");
				JPushInterface.setTags(getApplicationContext(), set, mTagsCallback);
				//页面注册成功需要登录，然后跳转到首页
				Intent intent = new Intent();
				intent.setClass(EsRegisteActivity.this, EsHomeActivity.class);
				EsRegisteActivity.this.startActivity(intent);
				EsRegisteActivity.this.finish();
				break;
			// Sent by getValCode when opflag is false. Clearing userName means a new code request
			// is needed before registering.
			case -1:
				valCode = null;
				userName = null;
				Toast.makeText(EsRegisteActivity.this, "手机号已被注册", Toast.LENGTH_LONG).show();
				break;
			// Covers every network path: a null response or an HttpApiException from any of the
			// request threads.
			case -2:
				Toast.makeText(EsRegisteActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case -3:
				// 服务器拒绝 (如验证码不对) 后可改了再注册
				Tool.enableBtn(findViewById(R.id.es_registebtn), R.drawable.es_btn_selector);
				Toast.makeText(EsRegisteActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
			
			
			
		}
    	
    };
    
    protected void registe() {
    	// The button stays disabled after this point; among the handler cases only -3 enables it
    	// again.
    	Tool.disableBtn(findViewById(R.id.es_registebtn));
		esCustomProgressDialog.show();
		new Thread(){
			@Override
			public void run() {
				super.run();
				synchronized (response) {
					
				Map<String, String> params = new HashMap<String, String>();
				
				EditText  psdView =(EditText)findViewById(R.id.es_reg_psd);
				String psd = psdView.getText().toString();
				params.put("esSpcMemeber.tel", userName);
				params.put("esSpcMemeber.pwd", psd);
				// 验证码随注册请求交服务器核对
				EditText  valiView =(EditText)findViewById(R.id.es_reg_valcode);
				params.put("checkCode", valiView.getText().toString());
				
				
				
				CommonRequest request = new CommonRequest("App/EsSpcController/savEsSpcMemeber.json", params,
						EsMyResponse.class);
				try {
					response = DefaultHttpApiClient.getDefaulRestApiClient()
							.execute(request);
					// A null response counts as a network failure, and the field is refilled so it
					// can still serve as a lock next time.
					if (response == null) {
						response = new EsMyResponse();
						mHandler.sendEmptyMessage(-2);
					}else{
						// On success the member returned by the server is kept for login; opflag
						// false goes to case -3.
						boolean flag = response.getOpflag();
					    if (flag) {
					    	esSpcMemeber = response.getEsSpcMemeber();
					    	mHandler.sendEmptyMessage(2);
						}else{
							mHandler.sendEmptyMessage(-3);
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
    
    
    
    
    
	protected void getValCode() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				synchronized (valResponse) {
					
				
				Map<String, String> params = new HashMap<String, String>();
				// Only the phone number is sent. The code is not kept on the device, and registe
				// sends whatever the user typed.
				params.put("esSpcMemeber.tel", userName);
				
				CommonRequest request = new CommonRequest("App/EsSpcController/querycheckCode.json", params,
						EsMyResponse.class);
				try {
					valResponse = DefaultHttpApiClient.getDefaulRestApiClient()
							.execute(request);
					if (valResponse == null) {
						valResponse = new EsMyResponse();
						mHandler.sendEmptyMessage(-2);
					}else{
					    boolean flag = valResponse.getOpflag();
					    // opflag false is reported as -1, whose toast says the number is already
					    // registered.
					    if (flag) {
					    	mHandler.sendEmptyMessage(0);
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
	
	
	protected void login() {
		esCustomProgressDialog.show();
		new Thread(){
			@Override
			public void run() {
				super.run();
				synchronized (loginResponse) {
					
				
				Map<String, String> params = new HashMap<String, String>();
				EditText  psdView =(EditText)findViewById(R.id.es_reg_psd);
				String psd = psdView.getText().toString();
				// Logs in with the tel from the member returned by registration and the password
				// still in the field.
				params.put("esSpcMemeber.tel", esSpcMemeber.getTel());
				params.put("esSpcMemeber.pwd", psd);
				
				CommonRequest request = new CommonRequest("App/EsSpcController/loginEsSpcMemeber.json", params,
						EsMyResponse.class);
				try {
					loginResponse = DefaultHttpApiClient.getDefaulRestApiClient()
							.execute(request);
					// No opflag check here: any non-null response goes to case 3 with whatever
					// member, car and car list it holds.
					if (loginResponse == null) {
						loginResponse = new EsMyResponse();
						mHandler.sendEmptyMessage(-2);
					}else{
						esSpcMemeber = loginResponse.getEsSpcMemeber();
						defualtEsSpcCar = loginResponse.getDefualtEsSpcCar();
						esSpcCarList = loginResponse.getEsSpcCarList();
						mHandler.sendEmptyMessage(3);
					}
				} catch (HttpApiException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-2);
				}
				}
			}
		}.start();
	}


	
	protected void saveRegId(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				synchronized (loginResponse) {
					
				
				Map<String, String> params = new HashMap<String, String>();
				// Links the member id to this device's push registration id; the response is
				// ignored and failures are only printed.
				params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
				params.put("esSpcMemeber.pushdevid", pushDevId);
				
				CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json", params,
						EsMyResponse.class);
				try {
					DefaultHttpApiClient.getDefaulRestApiClient()
							.execute(request);
				} catch (HttpApiException e) {
					e.printStackTrace();
				}
				}
			}
		}.start();
	}
	
}
