package com.drarerel.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsAroundServicesActivity;
import com.drarerel.activity.EsNearByServicesMapActivity;
import com.drarerel.activity.EsNearbyServiceActivity;
import com.drarerel.view.KJListView;

import org.junit.Test;

import java.time.Duration;

/** Job 13: nearby workshops by distance, one on the map with navigation, all on a map. */
public class NearbyTest extends EsTestCase {

	@Test
	public void listOneOnMapNaviAllOnMap() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_item3);
		EsNearbyServiceActivity nearby = follow(home, EsNearbyServiceActivity.class);
		waitFor(() -> nearby.findViewById(R.id.list_frameLayout) != null);
		KJListView list = (KJListView) ((ViewGroup) nearby.findViewById(R.id.list_frameLayout)).getChildAt(0);
		// 下拉头部 + 5 家 (由近到远) + 页脚
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("阳光汽修和平店", text(list, 1, R.id.partnername_textview));
		assertEquals("700.0m", text(list, 1, R.id.distance_textview));
		assertEquals("阳光汽修皇姑店", text(list, 2, R.id.partnername_textview));
		assertEquals("41.4km", text(list, 5, R.id.distance_textview));

		// 第一行打开该商户的地图: 定位后显示标注信息与气泡
		list.performItemClick(null, 1, 0);
		EsAroundServicesActivity one = follow(nearby, EsAroundServicesActivity.class);
		BaiduMap map = ((MapView) one.findViewById(R.id.es_aroundservice_aroundservices)).getMap();
		View info = one.findViewById(R.id.es_aroundservices_markinfo);
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("阳光汽修和平店", text(one, R.id.es_aroundservices_temp_shopname));
		assertEquals("阳光汽修和平店", ((TextView) map.getInfoWindow().getView()).getText().toString());
		map.performMapClick(new LatLng(41.8, 123.4));
		assertEquals(View.GONE, info.getVisibility());
		assertEquals(null, map.getInfoWindow());
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		assertEquals(View.VISIBLE, info.getVisibility());
		// 导航: 从定位点到商户
		click(one, R.id.es_aroundservices_webnavi);
		Intent navi = shadowOf(one).getNextStartedActivity();
		assertEquals("41.796767,123.429096", navi.getData().getQueryParameter("origin"));
		assertEquals("41.798,123.42", navi.getData().getQueryParameter("destination"));

		// 右上地图按钮: 25 公里内的商户都在地图上, 最近的先显示
		click(nearby, R.id.mRightButtonNew);
		EsNearByServicesMapActivity all = follow(nearby, EsNearByServicesMapActivity.class);
		BaiduMap allMap = ((MapView) all.findViewById(R.id.es_nearbyservices_map)).getMap();
		waitFor(() -> allMap.getOverlays().size() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("阳光汽修和平店", text(all, R.id.es_nearbyservices_temp_shopname));
		allMap.performMarkerClick((Marker) allMap.getOverlays().get(3));
		assertEquals("阳光汽修浑南店", text(all, R.id.es_nearbyservices_temp_shopname));
		assertEquals("电 话： 024-22000003", text(all, R.id.es_nearbyservices_temp_phone));
	}

	private static String text(KJListView l, int pos, int id) {
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
