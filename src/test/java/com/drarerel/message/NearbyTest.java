/*
 * Drives the nearby-workshop screens under Robolectric: the list opened from the home screen, the
 * map of one partner with its marker panel and navigation intent, the map of all partners, a list
 * adapter whose rows are reused, and the list's handling of failed, overlapping and late requests
 * and of recreation. Map taps go through the map stub's performMarkerClick and performMapClick.
 * The third test reaches the fragment's private requestData method and response field by
 * reflection, so renaming either breaks it. After failRequests, each test sets the drarerel.api
 * property back to the server's base URL before any step that needs good replies.
 */
package com.drarerel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.drarerel.adapter.EsNearbyService0Adapter;
import com.drarerel.fragment.EsNearbyServiceFragment;
import com.drarerel.view.KJListView;

import com.ecar.persistence.entity.EsSppPartner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Nearby workshops by distance, one on the map with navigation, all on a map. */
public class NearbyTest extends EsTestCase {

	@Test
	public void listOneOnMapNaviAllOnMap() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_item3);
		EsNearbyServiceActivity nearby = follow(home, EsNearbyServiceActivity.class);
		waitFor(() -> nearby.findViewById(R.id.list_frameLayout) != null);
		// The list is taken as the first child of list_frameLayout; the cast fails if the layout
		// puts any other view before it.
		KJListView list = (KJListView) ((ViewGroup) nearby.findViewById(R.id.list_frameLayout)).getChildAt(0);
		// 下拉头部 + 5 家 (由近到远) + 页脚
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Position 0 is the pull-down header, so partner rows sit at 1 to 5; distances under a
		// kilometre show in metres (700.0m) and longer ones in km (41.4km).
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
		// The shop name must appear both in the panel and as the text of the info window's view,
		// which is cast to TextView here.
		assertEquals("阳光汽修和平店", ((TextView) map.getInfoWindow().getView()).getText().toString());
		// A tap on empty map hides both the panel and the info window; tapping overlay 0, the
		// partner's marker, brings the panel back.
		map.performMapClick(new LatLng(41.8, 123.4));
		assertEquals(View.GONE, info.getVisibility());
		assertEquals(null, map.getInfoWindow());
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		assertEquals(View.VISIBLE, info.getVisibility());
		// 导航: 从定位点到商户
		click(one, R.id.es_aroundservices_webnavi);
		// origin equals the default coordinates of the LocationClient stub in latitude,longitude
		// order; destination is the partner's position in the same order.
		Intent navi = shadowOf(one).getNextStartedActivity();
		assertEquals("41.796767,123.429096", navi.getData().getQueryParameter("origin"));
		assertEquals("41.798,123.42", navi.getData().getQueryParameter("destination"));

		// 右上地图按钮: 25 公里内的商户都在地图上, 最近的先显示
		click(nearby, R.id.mRightButtonNew);
		EsNearByServicesMapActivity all = follow(nearby, EsNearByServicesMapActivity.class);
		BaiduMap allMap = ((MapView) all.findViewById(R.id.es_nearbyservices_map)).getMap();
		waitFor(() -> allMap.getOverlays().size() == 4);
		// Advances the main looper's clock by one second so work posted with a delay runs before
		// the panel is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("阳光汽修和平店", text(all, R.id.es_nearbyservices_temp_shopname));
		ImageView img = (ImageView) all.findViewById(R.id.es_nearbyservices_temp_img);
		// Waits for the first partner's image, so the null check after the next marker tap shows
		// that the image was cleared, not that it never loaded.
		waitFor(() -> img.getDrawable() != null);
		// Overlay 3, the fourth, belongs to the partner with no picture.
		allMap.performMarkerClick((Marker) allMap.getOverlays().get(3));
		assertEquals("阳光汽修浑南店", text(all, R.id.es_nearbyservices_temp_shopname));
		// 无图片的商户: 不留上一家的图片
		assertNull(img.getDrawable());
		assertEquals("电 话： 024-22000003", text(all, R.id.es_nearbyservices_temp_phone));
	}

	/** 复用的行: 换成无图片、无距离的商户时不留上一家的图片和距离 */
	@Test
	public void recycledRowShowsItsOwnPartner() {
		// a has a distance and an image on the test server, b has an empty distance and no image,
		// so binding b into a's row must clear both.
		EsSppPartner a = new EsSppPartner(), b = new EsSppPartner();
		a.setDistance("0.7");
		a.setImgpath(server.baseUrl() + "img/partner/pt1.jpg");
		b.setDistance("");
		Context c = RuntimeEnvironment.getApplication();
		EsNearbyService0Adapter adapter = new EsNearbyService0Adapter(LayoutInflater.from(c), c);
		adapter.setData(new ArrayList<EsSppPartner>(Arrays.asList(a, b)));
		// A null convertView makes the adapter inflate a new row; passing that row back for
		// position 1 makes it rebind the row, as the list does when it recycles rows.
		View row = adapter.getView(0, null, null);
		ImageView img = (ImageView) row.findViewById(R.id.imgpath_imageview);
		waitFor(() -> img.getDrawable() != null);
		adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.distance_textview)).getText().toString());
		assertNull(img.getDrawable());
	}

	/** 请求失败、交错、离开后失败, 系统重建 */
	@Test
	public void listSurvivesFailuresOverlapLeavingAndRecreation() throws Exception {
		failRequests();
		ActivityController<EsNearbyServiceActivity> c = Robolectric.buildActivity(EsNearbyServiceActivity.class).setup();
		assertEquals("网络错误,请稍后再试", waitForToast());
		KJListView list = (KJListView) ((ViewGroup) c.get().findViewById(R.id.list_frameLayout)).getChildAt(0);
		// 上拉加载失败: 页脚恢复
		ShadowToast.reset();
		// The adapter's last item is the footer, and its first child is the load-more text.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		assertEquals("网络错误,请稍后再试", waitForToast());
		assertEquals("加载更多", more.getText().toString());

		// 两次请求交错: 前一次的结果在后一次失败之后才处理
		EsNearbyServiceFragment f = (EsNearbyServiceFragment) c.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content_viewpager + ":0");
		Method request = EsNearbyServiceFragment.class.getDeclaredMethod("requestData");
		request.setAccessible(true);
		Field response = EsNearbyServiceFragment.class.getDeclaredField("response");
		response.setAccessible(true);
		System.setProperty("drarerel.api", server.baseUrl());
		// Keeps the current response object so the waits below can see the request thread replace
		// it.
		Object before = response.get(f);
		request.invoke(f);
		// Waits off the main looper, so the reply's main-thread handling stays queued while the
		// second request runs.
		waitInBackground(() -> response.get(f) != before);
		dropConnections();
		Object first = response.get(f);
		request.invoke(f);
		waitInBackground(() -> response.get(f) != first);
		// Once the main looper runs both queued results, the list still has header, five rows and
		// footer: the later failure does not wipe the earlier success.
		waitFor(() -> list.getAdapter().getCount() == 7);

		// 离开页面后请求才失败: 不崩溃
		failRequests();
		request.invoke(f);
		// Waits until the failed reply is queued on the main looper, then destroys the activity
		// before that reply runs; idle() then delivers it to the destroyed screen, and the test
		// passes if nothing throws.
		waitInBackground(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();

		// 系统重建 (如旋转): 无参构造, 列表照常
		System.setProperty("drarerel.api", server.baseUrl());
		// recreate() passes through save and restore, so the activity and its fragments are
		// rebuilt the way the system rebuilds them.
		EsNearbyServiceActivity again = Robolectric.buildActivity(EsNearbyServiceActivity.class).setup().recreate().get();
		KJListView again2 = (KJListView) ((ViewGroup) again.findViewById(R.id.list_frameLayout)).getChildAt(0);
		waitFor(() -> again2.getAdapter().getCount() == 7);
		assertEquals("阳光汽修皇姑店", text(again2, 2, R.id.partnername_textview));
	}

	/** Waits for a request thread without running the main looper. */
	private static void waitInBackground(Callable<Boolean> cond) throws Exception {
		// Gives up after 30 s through the assert, checking every 20 ms; an exception from cond
		// ends the wait and the test.
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static String text(KJListView l, int pos, int id) {
		// Each call inflates a fresh row with a null convertView; positions count the header.
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
