// Stand-in for the Baidu map SDK's projection: a flat scale (zoom 17, 256 px tiles) around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	// 每度的像素数
	private static final double SCALE = 256.0 * (1 << 17) / 360;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(map.mapView.getWidth() / 2 + (ll.longitude - map.center.longitude) * SCALE),
				(int) Math.round(map.mapView.getHeight() / 2 - (ll.latitude - map.center.latitude) * SCALE));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(map.center.latitude - (p.y - map.mapView.getHeight() / 2) / SCALE,
				map.center.longitude + (p.x - map.mapView.getWidth() / 2) / SCALE);
	}
}
