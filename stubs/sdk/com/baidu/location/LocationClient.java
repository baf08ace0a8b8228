// Stand-in for the Baidu location SDK's client (the device's position): after start() it posts a fix
// to each listener on the main thread, read from the system properties drarerel.location.latitude,
// drarerel.location.longitude and drarerel.location.city (the city only when the option asks for the
// address), and again every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private int scanSpan;
	private boolean needAddress;

	private final Runnable fix = new Runnable() {
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("drarerel.location.latitude", "41.796767")),
					Double.parseDouble(System.getProperty("drarerel.location.longitude", "123.429096")),
					needAddress ? System.getProperty("drarerel.location.city", "沈阳市") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				// 已停止则不再回调
				if (started) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && scanSpan >= 1000) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
		needAddress = option.needAddress;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
