/*
 * Profile-editing screen. It loads the cached member from "esLoginMsg", shows sex, city, names,
 * phone, address, driving age and avatar, and opens one editor screen per row. onActivityResult
 * tells the editors' replies apart by result code, 1000 to 1007, and updates only the matching
 * text or the avatar; the request code is not checked. The true name and avatar URL that come back
 * are also kept in name and imageUrl, which backFun returns with result code 1001 when the back
 * title button is pressed. deleteRegId clears the JPush tags and sends pushdevid "-1" for this
 * member on a worker thread, locking on response.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
 * Relies on BaseActivity for mTitle, mLeftButton, mInflater and mContentView.
 */
public class EsMineSettingActicity extends BaseActivity {
	// 个人资料列表
	private RelativeLayout es_mine_sexy;
	/**
	 * Each RelativeLayout row opens an editor, and the TextView paired with it shows the current
	 * or newly returned value.
	 */
	private TextView es_mine_setting_sexy_text;
	private RelativeLayout es_mine_city;
	private TextView es_mine_setting_city_text;
	private RelativeLayout es_mine_setting_nickname;
	private TextView es_mine_setting_nickname_text;
	private RelativeLayout es_mine_setting_truename;
	private TextView es_mine_setting_truename_text;
	private RelativeLayout es_mine_setting_weixin;
	private TextView es_mine_setting_weixin_text;
	private RelativeLayout es_mine_setting_address;
	private TextView es_mine_setting_address_text;
	private RelativeLayout es_mine_setting_driving;
	private TextView es_mine_setting_driving_text;
	/**
	 * Avatar view. It is tapped to open the avatar editor and is refreshed when result code 1007
	 * comes back.
	 */
	private ImageView es_mine_head;
	/**
	 * Stays "" until the avatar editor returns 1007. backFun sends it either way, so the caller
	 * receives "" when the avatar was not changed.
	 */
	private String imageUrl = "";
	/**
	 * Likewise stays "" unless result code 1002 returns a true name.
	 */
	private String name = "";

	// 获取内存会员信息
	private EsSpcMemeber esSpcMemeber;
	/**
	 * Used only as the lock in deleteRegId.
	 */
	private EsMyResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so that synchronized(response) in deleteRegId never locks on null.
		response = new EsMyResponse();

		mTitle.setText("个人资料");
		// 设置按钮
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(R.drawable.back);
		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// backFun sets the result before finish(), which is needed for the result to reach
				// EsMineActicity.
				backFun();
				finish();
			}
		});
		// 获取会员信息
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsMineSettingActicity.this, "esLoginMsg");
		// Inflates the layout into mContentView; every findViewById below depends on it.
		mInflater.inflate(R.layout.es_activity_mine_setting, mContentView);
		// 初始化控件
		es_mine_head = (CircleImageView) mContentView.findViewById(R.id.es_mine_head);
		es_mine_sexy = (RelativeLayout) mContentView.findViewById(R.id.es_mine_sexy);
		es_mine_setting_sexy_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_sexy_text);
		es_mine_city = (RelativeLayout) mContentView.findViewById(R.id.es_mine_city);
		es_mine_setting_city_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_city_text);
		es_mine_setting_nickname = (RelativeLayout) mContentView.findViewById(R.id.es_mine_setting_nickname);
		es_mine_setting_nickname_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_nickname_text);
		es_mine_setting_truename = (RelativeLayout) mContentView.findViewById(R.id.es_mine_setting_truename);
		es_mine_setting_truename_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_truename_text);
		es_mine_setting_weixin = (RelativeLayout) mContentView.findViewById(R.id.es_mine_setting_weixin);
		es_mine_setting_weixin_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_weixin_text);
		es_mine_setting_address = (RelativeLayout) mContentView.findViewById(R.id.es_mine_setting_address);
		es_mine_setting_address_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_address_text);
		es_mine_setting_driving = (RelativeLayout) mContentView.findViewById(R.id.es_mine_setting_driving);
		es_mine_setting_driving_text = (TextView) mContentView.findViewById(R.id.es_mine_setting_driving_text);
		// initBtn and initMemeber both use the views found above. initMemeber also dereferences
		// esSpcMemeber, so a member must be cached.
		initBtn();
		initMemeber();
	}

	private void initBtn() {
		// 设置头像
		es_mine_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到设置头像页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingHeadActicity.class);
				// The request code is ignored on return; the avatar branch matches result code
				// 1007.
				startActivityForResult(intent, 1007);
			}
		});

		// 性别
		es_mine_sexy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到性别选择界面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingSexyActicity.class);
				// The sex screen's reply is picked up by result code 1000 and its "sexy" extra.
				startActivityForResult(intent, 1000);
			}
		});
		// 城市
		es_mine_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到城市页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingCityActicity.class);
				startActivityForResult(intent, 1001);
			}
		});
		// 真实姓名
		es_mine_setting_truename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到修改真实姓名页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingEditActicity.class);
				// True name, nickname, phone and driving age share one editor screen; only num,
				// titleText, editTextHint and the request code differ between them.
				intent.putExtra("num", "2");
				intent.putExtra("titleText", "真实姓名");
				intent.putExtra("editTextHint", "请输入您的真实姓名");
				startActivityForResult(intent, 1002);
			}
		});
		// 昵称
		es_mine_setting_nickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到修改昵称页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingEditActicity.class);
				intent.putExtra("num", "3");
				intent.putExtra("titleText", "昵称");
				intent.putExtra("editTextHint", "请输入您的昵称");
				startActivityForResult(intent, 1003);

			}
		});
		// 手机号码
		es_mine_setting_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到修改手机号页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingEditActicity.class);
				intent.putExtra("num", "4");
				intent.putExtra("titleText", "手机号");
				intent.putExtra("editTextHint", "请输入您的手机号");
				startActivityForResult(intent, 1004);
			}
		});
		// 驾龄
		es_mine_setting_driving.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到修改驾龄页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingEditActicity.class);
				intent.putExtra("num", "5");
				intent.putExtra("titleText", "驾龄");
				intent.putExtra("editTextHint", "请输入您的驾龄");
				startActivityForResult(intent, 1005);
			}
		});
		// 常用地址
		es_mine_setting_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到修改常用地址页面
				Intent intent = new Intent();
				intent.setClass(EsMineSettingActicity.this, EsMineSettingEditAddActicity.class);
				startActivityForResult(intent, 1006);
			}
		});

	}

	/**
	 * 初始化会员信息
	 */
	private void initMemeber() {
		// Sex codes "1" and "2" map to 男 and 女. Any other value, including null, leaves the text
		// blank because "1".equals(null) is false.
		if ("1".equals(esSpcMemeber.getSex())) {
			es_mine_setting_sexy_text.setText("男");
		} else if ("2".equals(esSpcMemeber.getSex())) {
			es_mine_setting_sexy_text.setText("女");
		} else {
			es_mine_setting_sexy_text.setText("");
		}
		// The city row shows the member's settlement value.
		es_mine_setting_city_text.setText(esSpcMemeber.getSettlement());
		// 显示内存中会员信息
		es_mine_setting_nickname_text.setText(esSpcMemeber.getNickname());
		es_mine_setting_truename_text.setText(esSpcMemeber.getName());
		es_mine_setting_weixin_text.setText(esSpcMemeber.getTel());
		es_mine_setting_address_text.setText(esSpcMemeber.getAddress());
		es_mine_setting_driving_text.setText(esSpcMemeber.getDrivingage());
		// 显示头像
		ImageLoader.getInstance().displayImage(esSpcMemeber.getHeadimg(), es_mine_head);
	}

	/**
	 * 返回到上一页
	 */
	private void backFun() {
		Intent intent = new Intent();
		intent.putExtra("headUrl", imageUrl);
		intent.putExtra("name", name);
		// Result code 1001 with the extras headUrl and name. EsMineActicity reloads on any result
		// and does not read these extras.
		setResult(1001, intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An editor closed without a result returns RESULT_CANCELED (0), which matches none of the
		// branches below.
		super.onActivityResult(requestCode, resultCode, data);
		// 性别界面返回
		if (resultCode == 1000) {
			// Each branch reads data without a null check, so an editor that sets one of these
			// result codes must also supply an Intent.
			String sexy = data.getStringExtra("sexy");
			es_mine_setting_sexy_text.setText(sexy);
		}
		// 城市界面返回
		if (resultCode == 1001) {
			String city = data.getStringExtra("city");
			es_mine_setting_city_text.setText(city);
		}
		// 真实姓名设置返回
		if (resultCode == 1002) {
			// Kept in the field as well as shown, so backFun can return it.
			name = data.getStringExtra("name");
			es_mine_setting_truename_text.setText(name);
		}
		// 昵称设置返回
		if (resultCode == 1003) {
			String nickname = data.getStringExtra("nickname");
			es_mine_setting_nickname_text.setText(nickname);
		}
		// 手机号码设置返回
		if (resultCode == 1004) {
			String tel = data.getStringExtra("tel");
			es_mine_setting_weixin_text.setText(tel);
		}
		// 驾龄返回
		if (resultCode == 1005) {
			String drivingage = data.getStringExtra("drivingage");
			es_mine_setting_driving_text.setText(drivingage);
		}
		// 常用地址
		if (resultCode == 1006) {
			String address = data.getStringExtra("address");
			es_mine_setting_address_text.setText(address);
		}

		// 头像返回
		if (resultCode == 1007) {
			// Kept in the field for backFun; the same extra is read again to load the image.
			imageUrl = data.getStringExtra("headImgRes");
			ImageLoader.getInstance().displayImage(data.getStringExtra("headImgRes"), es_mine_head);
		}

	}

	/**
	 * 退出登录删除推送Id
	 */
	protected void deleteRegId() {
		// 清空JPush标签
		Set<String> set = new HashSet<String>();
		// Calls setTags with an empty tag set and no callback.
		JPushInterface.setTags(getApplicationContext(), set, null);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// response is set in onCreate and never reassigned, so every call locks the same
				// object and the updates run one at a time.
				synchronized (response) {
					// 网络请求
					// update 发送推送信息到服务器
					Map<String, String> params = new HashMap<String, String>();
					// 用户ID
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					// 设备ID
					params.put("esSpcMemeber.pushdevid", "-1");
					// Sends the cached memberid with pushdevid "-1" to the member update endpoint.
					CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json", params, EsMyResponse.class);
					try {
						// The reply is discarded, and an HttpApiException is only printed.
						DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
					} catch (HttpApiException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
