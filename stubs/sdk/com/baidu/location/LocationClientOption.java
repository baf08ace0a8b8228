// Stand-in for the Baidu location SDK's options: the stand-in client has one fixed source; only the
// scan span (repeat interval) changes what it does.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	// 小于 1000ms 只定位一次
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
