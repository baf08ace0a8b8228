// Stand-in for the Baidu map SDK's "my location" display settings; the map here draws nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}

	public enum LocationMode {
		NORMAL
	}
}
