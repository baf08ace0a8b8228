/*
 * Waits for one location fix before leaving the splash screen. The listener stops the client,
 * stores city, longitude and latitude, then opens the guide screen on first launch or the login
 * screen otherwise. Nothing else in this screen moves on, so the splash stays up until a location
 * callback arrives.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarerel.R;
import com.drarerel.util.SharedPreferencesUtil;

/**
 * 启动页: 第一次定位后保存城市和经纬度, 首次启动进引导页, 否则进登录页
 */
public class EsSplashActivity extends Activity {
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.es_activity_splash);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped at once so that no further fixes are requested.
				mLocationClient.stop();
				SharedPreferencesUtil.saveObject(EsSplashActivity.this, "cityName", location.getCity());
				SharedPreferencesUtil.saveObject(EsSplashActivity.this, "longitude", location.getLongitude());
				SharedPreferencesUtil.saveObject(EsSplashActivity.this, "latitude", location.getLatitude());
				// 引导页写入isFirstIn=false
				boolean isFirstIn = getSharedPreferences("drarerel", MODE_PRIVATE).getBoolean("isFirstIn", true);
				startActivity(new Intent(EsSplashActivity.this, isFirstIn ? GuideActivity.class : EsLoginActivity.class));
				finish();
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates with address lookup turned on, which getCity relies on.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Also stopped here in case the screen closes before any fix arrives.
		mLocationClient.stop();
		super.onDestroy();
	}
}
