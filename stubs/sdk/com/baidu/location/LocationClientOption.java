// Stand-in for the Baidu location SDK's options: the stand-in client has one fixed source; only the
// scan span (repeat interval) and whether the address (city) is wanted change what it does.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	// 小于 1000ms 只定位一次
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	// 不设置时定位结果不含地址(城市为空)
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
