/*
 * Covers the violation query screen reached from home: the list, plate and totals for the default
 * car; switching cars through EsSelectCarActivity; the payment page for a 辽A car; and the toast
 * when the server cannot be reached. A second test fills the stored car list itself and starts the
 * picker alone, to check that the car returned is the one under the tap. The third swaps the
 * default car in the store before login, then logs in as a member with no car to reach the bind
 * prompt.
 */
package com.drarerel.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.drarerel.R;
import com.drarerel.activity.EsArchivesActivity;
import com.drarerel.activity.EsIllegalActicity;
import com.drarerel.activity.EsQueryViolationsActivity;
import com.drarerel.activity.EsSelectCarActivity;
import com.drarerel.util.SharedPreferencesUtil;
import com.ecar.persistence.entity.EsSpcCar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The violations of the default car, another car through the picker, the 辽A-only page. */
public class ViolationsTest extends HomeCase {

	@Test
	public void violationsPerPickedCarAndPaymentPage() throws Exception {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_weizhangbtn);
		EsQueryViolationsActivity query = follow(home, EsQueryViolationsActivity.class);
		ListView list = (ListView) query.findViewById(R.id.es_selectcar_listview);
		assertEquals("沈阳市北陵大街", text(row(list, 1), R.id.es_queryviolations_item_address));
		assertEquals("辽A12345", text(query, R.id.es_queryviolations_carnumber));
		assertEquals("2", text(query, R.id.es_queryviolations_violationscount));
		assertEquals("9", text(query, R.id.es_queryviolations_score));
		assertEquals("400", text(query, R.id.es_queryviolations_fine));
		// Counts onChanged calls on the query list's adapter from this point on; the one-element
		// array lets the anonymous observer update the count.
		int[] shown = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown[0]++;
			}
		});

		// 选车: 默认车已选中, 选另一辆
		click(query, R.id.es_queryviolations_rightbtn);
		EsSelectCarActivity picker = follow(query, EsSelectCarActivity.class);
		ListView cars = (ListView) picker.findViewById(R.id.es_selectcar_listview);
		assertEquals(R.drawable.es_selectcar_checked_btn,
				shadowOf(row(cars, 0).findViewById(R.id.es_selectcar_rightbtn).getBackground()).getCreatedFromResId());
		row(cars, 1).performClick();
		back(query, picker);
		waitFor(() -> text(query, R.id.es_queryviolations_carnumber).equals("辽B54321"));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("1", text(query, R.id.es_queryviolations_violationscount));
		assertEquals("100", text(query, R.id.es_queryviolations_fine));
		// The pause before counting lets a second, late refresh reach the adapter if one were
		// coming, so a count of 1 means the list changed exactly once after the switch.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, shown[0]);

		// 违章代缴网页只对辽A的默认车
		query.findViewById(R.id.base_right_btn).performClick();
		EsIllegalActicity web = follow(query, EsIllegalActicity.class);
		assertEquals("https://mobile.shengjingbank.com.cn:7443/mbank/T_MHSY_WAP.hm",
				shadowOf((WebView) web.findViewById(R.id.webViewIllegal)).getLastLoadedUrl());

		// 连不上服务器: 提示网络异常
		dropConnections();
		start(EsQueryViolationsActivity.class);
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrolledPickerReturnsTheTappedCar() {
		// Twenty cars are more than fit on the screen. After setSelection(12), child 0 is position
		// 12 and child 1 is position 13, so getting back c13 and then c12 shows the picker maps by
		// adapter position, not by child index.
		ArrayList<EsSpcCar> list = new ArrayList<EsSpcCar>();
		for (int i = 0; i < 20; i++) {
			EsSpcCar car = new EsSpcCar();
			car.setCarid("c" + i);
			list.add(car);
		}
		SharedPreferencesUtil.saveObject(RuntimeEnvironment.getApplication(), "esCarlist", list);
		// flag names the caller; with EsQueryViolationsActivity the picker is expected to finish
		// with result code 103, which is checked below.
		Intent in = new Intent().putExtra("esCheckedCar", list.get(0)).putExtra("flag", "EsQueryViolationsActivity");
		EsSelectCarActivity picker = start(EsSelectCarActivity.class, in);
		ListView cars = (ListView) picker.findViewById(R.id.es_selectcar_listview);
		cars.setSelection(12);
		waitFor(() -> cars.getFirstVisiblePosition() == 12 && cars.getChildCount() > 1);
		cars.getChildAt(1).findViewById(R.id.es_selectcar_rightbtn).performClick();
		assertEquals("c13", picked(picker));
		cars.getChildAt(0).performClick();
		assertEquals("c12", picked(picker));
		assertEquals(103, shadowOf(picker).getResultCode());
	}

	private static String picked(Activity picker) {
		// The result intent holds the most recent pick, so each call sees the latest tap.
		return ((EsSpcCar) shadowOf(picker).getResultIntent().getSerializableExtra("esCheckedCar")).getCarid();
	}

	@Test
	public void otherPlateToastsAndNoCarAsksToBind() {
		// These store edits before login make c2 the home car, with a total of 100. Its plate is
		// not 辽A, so the payment button shows a toast instead of opening the page.
		server.store().find("carRels", "carid", "c1").addProperty("isdefault", "0");
		server.store().find("carRels", "carid", "c2").addProperty("isdefault", "1");
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_wzpay);
		EsQueryViolationsActivity query = follow(home, EsQueryViolationsActivity.class);
		waitFor(() -> text(query, R.id.es_queryviolations_fine).equals("100"));
		query.findViewById(R.id.base_right_btn).performClick();
		assertEquals("仅限沈阳地区，谢谢理解！", waitForToast());

		// 退出登录 (如"我的"页), 换无车会员
		SharedPreferencesUtil.deleteObject(home, "esLoginMsg");
		Activity home2 = login("13900000000", "654321");
		// For a member with no car, the count badge goes to GONE.
		waitFor(() -> home2.findViewById(R.id.es_home_count).getVisibility() == View.GONE);
		assertEquals("暂无数据", text(home2, R.id.es_top1));
		click(home2, R.id.es_home_weizhangbtn);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还未绑定车辆，是否去绑定？", shadowOf(ask).getMessage().toString());
		// Confirming the prompt is expected to open EsArchivesActivity, which follow checks.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(home2, EsArchivesActivity.class);
	}
}
