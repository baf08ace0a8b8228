// Stand-in for the Baidu map SDK's web navigation: opens the driving route page (start -> end) in the
// browser.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?origin="
				+ para.startPoint.latitude + "," + para.startPoint.longitude + "&destination=" + para.endPoint.latitude
				+ "," + para.endPoint.longitude + "&mode=driving&output=html")));
	}
}
