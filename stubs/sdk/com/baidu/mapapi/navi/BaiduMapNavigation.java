// Stand-in for the Baidu map SDK's web navigation: the navigation page is not served, so nothing opens.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
	}
}
