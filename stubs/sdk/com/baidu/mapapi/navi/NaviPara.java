// Stand-in for the Baidu map SDK's navigation parameters.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {

	public LatLng startPoint;
	public LatLng endPoint;
}
