// Stand-in for the Baidu map SDK's info window: a click on its view is a click on the window.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View view;

	public InfoWindow(View view, LatLng position, final OnInfoWindowClickListener listener) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onInfoWindowClick();
			}
		});
	}

	public View getView() {
		return view;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
