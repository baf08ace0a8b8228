// Stand-in for the Baidu location SDK's options: the stand-in client has one fixed source, so they change nothing.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
