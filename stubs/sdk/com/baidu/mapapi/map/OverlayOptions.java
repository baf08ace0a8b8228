// Stand-in for the Baidu map SDK: options that BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
