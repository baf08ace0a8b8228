/*
 * Exercises the home activity after the seeded member 13800000000 logs in: the city, default car
 * and violation summary in the header; the tabs layout1 to layout4, each of which shows its own
 * page and hides the others; and the cards that start other activities. The second test cuts the
 * connection during a summary query, switches the stored default car and checks that the summary
 * follows the new car once the address is restored. It then checks that recreating the activity
 * keeps one copy of each page.
 */
package com.drarerel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarerel.R;
import com.drarerel.activity.EsAppointmentRepairActicity;
import com.drarerel.activity.EsHomeActivity;
import com.drarerel.activity.EsMaintenanceActicity;
import com.drarerel.activity.EsMessageActivity;
import com.drarerel.activity.EsMineActicity;
import com.drarerel.activity.EsNearbyServiceActivity;
import com.drarerel.util.SharedPreferencesUtil;
import com.ecar.persistence.entity.EsSpcCar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The home screen after login: city, default car, violation summary, tabs, cards. */
public class HomeTest extends HomeCase {

	@Test
	public void homeShowsCarViolationsCityTabsAndCards() {
		Activity home = login("13800000000", "123456");
		assertEquals("沈阳市", text(home, R.id.es_home_location));
		assertEquals("辽A12345", text(home, R.id.es_top1));
		assertEquals("奥迪  奥迪A4L", text(home, R.id.es_top2));
		assertEquals(" 2015款 35 TFSI 自动标准型", text(home, R.id.es_top3));
		waitFor(() -> text(home, R.id.es_home_weizhang).equals("新违章共扣9分"));
		assertEquals("罚款400元", text(home, R.id.es_home_fakuan));
		assertEquals("2", text(home, R.id.es_home_count));

		// 切换标签: 只显示所选的页面
		click(home, R.id.es_home_layout2);
		// Each web tab loads a page under the server's base URL, so the wait lasts until the tab's
		// WebView exists and has loaded it; url returns null before then.
		waitFor(() -> (server.baseUrl() + "web/autoInsurance.html").equals(url(home, R.id.es_autoinsurance_webview)));
		View insurance = home.findViewById(R.id.es_autoinsurance_webview);
		assertTrue(insurance.isShown());
		assertFalse(home.findViewById(R.id.es_home_location).isShown());
		click(home, R.id.es_home_layout3);
		waitFor(() -> home.findViewById(R.id.type_linearlayout) != null
				&& ((ViewGroup) home.findViewById(R.id.type_linearlayout)).getChildCount() == 3);
		View types = home.findViewById(R.id.type_linearlayout);
		assertTrue(types.isShown());
		assertFalse(insurance.isShown());
		click(home, R.id.es_home_layout4);
		waitFor(() -> (server.baseUrl() + "web/usedCar.html").equals(url(home, R.id.es_usedcar_webview)));
		View usedCar = home.findViewById(R.id.es_usedcar_webview);
		assertTrue(usedCar.isShown());
		assertFalse(types.isShown());
		click(home, R.id.es_home_layout1);
		waitFor(() -> home.findViewById(R.id.es_home_location).isShown());
		assertFalse(usedCar.isShown());

		// 各卡片打开各自的页面
		opens(home, R.id.es_home_item2, EsMaintenanceActicity.class);
		opens(home, R.id.es_home_item3, EsNearbyServiceActivity.class);
		opens(home, R.id.es_home_item4, EsAppointmentRepairActicity.class);
		opens(home, R.id.es_home_msg, EsMessageActivity.class);
		opens(home, R.id.es_home_minebtn, EsMineActicity.class);
	}

	@Test
	public void summaryFollowsTheCarAfterAFailedQueryAndPagesSurviveRecreation() throws Exception {
		Activity home = login("13800000000", "123456");
		waitFor(() -> text(home, R.id.es_home_fakuan).equals("罚款400元"));
		// 查询无回应后换默认车: 首页仍随新车更新
		dropConnections();
		click(home, R.id.es_home_addcar);
		// Feeding the started intent back with result code 1000 acts as the car screen finishing;
		// the second time, below, this brings the refresh that the last wait checks.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 1000, new Intent());
		// Gives the failed query time to end before the address is restored.
		Thread.sleep(500);
		// The client reads its base address from drarerel.api, as the closed-port case in
		// DefaultHttpApiClientTest shows, so pointing it back at the server restores replies.
		System.setProperty("drarerel.api", server.baseUrl());
		// c2 becomes the stored default car, and its violations total 100, so the next refresh
		// must show that amount and not the 400 of c1.
		for (EsSpcCar car : (List<EsSpcCar>) SharedPreferencesUtil.getObject(home, "esCarlist")) {
			if ("c2".equals(car.getCarid())) {
				SharedPreferencesUtil.saveObject(home, "esLoginDefCar", car);
			}
		}
		click(home, R.id.es_home_addcar);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 1000, new Intent());
		waitFor(() -> text(home, R.id.es_home_fakuan).equals("罚款100元"));

		// 重建后: 每个页面只有一个, 只显示首页
		ActivityController<EsHomeActivity> c = Robolectric.buildActivity(EsHomeActivity.class).setup();
		click(c.get(), R.id.es_home_layout2);
		click(c.get(), R.id.es_home_layout4);
		click(c.get(), R.id.es_home_layout1);
		// Pages 2 and 4 were opened before recreation, and es_home_content must still hold exactly
		// 3 children afterwards, with no duplicates added when the activity rebuilds.
		c.recreate();
		Activity again = c.get();
		waitFor(() -> again.findViewById(R.id.es_home_location).isShown());
		assertEquals(3, ((ViewGroup) again.findViewById(R.id.es_home_content)).getChildCount());
		assertFalse(again.findViewById(R.id.es_autoinsurance_webview).isShown());
		assertFalse(again.findViewById(R.id.es_usedcar_webview).isShown());
	}

	private static String url(Activity a, int id) {
		WebView w = (WebView) a.findViewById(id);
		return w == null ? null : shadowOf(w).getLastLoadedUrl();
	}

	/**
	 * Checks only the class name of the next started intent; a click that starts nothing leaves
	 * next null, and the test then fails with a NullPointerException.
	 */
	private static void opens(Activity home, int id, Class<?> cls) {
		click(home, id);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}
}
