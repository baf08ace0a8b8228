// Stand-in for the Baidu location SDK's client (the device's position): after start() it posts one fix
// to each listener on the main thread, read from the system properties drarerel.location.latitude,
// drarerel.location.longitude and drarerel.location.city.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("drarerel.location.latitude", "41.796767")),
				Double.parseDouble(System.getProperty("drarerel.location.longitude", "123.429096")),
				System.getProperty("drarerel.location.city", "沈阳市"));
		Handler handler = new Handler(Looper.getMainLooper());
		for (final BDLocationListener listener : listeners) {
			handler.post(new Runnable() {
				public void run() {
					// 已停止则不再回调
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			});
		}
	}

	public void stop() {
		started = false;
	}
}
