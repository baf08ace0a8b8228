/*
 * Books maintenance and repair appointments as member 13800000000, who has a bound Audi, and
 * checks both the screens and the rows in server.store(). It also covers package choice without a
 * default, a brand with no shop, a one-place slot booked from two screens, the
 * appointment-management entry, CalendarAdapter's month grid, request failures, album deselection
 * and the shop panel after another car is picked. KJListView lists are reached through list(), and
 * rows() and row() correct for the header at position 0 and the footer at the end. pickSlot waits
 * for the slot row to be rebuilt before tapping, so it does not tap a view that is about to be
 * replaced.
 */
package com.drarerel.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.*;
import com.drarerel.adapter.CalendarAdapter;
import com.drarerel.view.KJListView;
import com.ecar.persistence.entity.EsSpcCar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Maintenance and repair (with photos) appointments, appointment management, the full slot and the month grid. */
public class AppointmentTest extends EsTestCase {

	@Test
	public void maintenanceShopPackageDateSlotShowsOrder() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_item2);
		EsMaintenanceActicity by = follow(home, EsMaintenanceActicity.class);
		// The default package is loaded asynchronously after the screen opens.
		waitFor(() -> "小保养套餐".equals(text(by, R.id.es_pkgname)));
		assertEquals("680元", text(by, R.id.es_pkgprice));

		// 选店: 列表中点第一家
		click(by, R.id.es_tenance_top);
		EsSelectShopActivity shops = follow(by, EsSelectShopActivity.class);
		KJListView shopList = list(shops, R.id.es_selectshop_list);
		waitFor(() -> rows(shopList) == 1);
		// Position 1 is the first shop, because position 0 is the list header.
		assertEquals("沈阳和平奥迪4S店", text(row(shopList, 1), R.id.es_shoplist_shopname));
		// The list items are clicked through performItemClick, which needs no view, passing the
		// same position as id.
		shopList.performItemClick(null, 1, 1);
		back(by, shops);
		assertEquals("沈阳和平奥迪4S店", text(by, R.id.es_4sname));

		// 套餐列表 -> 明细, 再选 "大保养套餐"
		click(by, R.id.es_pkg_top);
		EsTcMoreActicity pkgs = follow(by, EsTcMoreActicity.class);
		KJListView pkgList = list(pkgs, R.id.es_tcmore_con);
		waitFor(() -> rows(pkgList) == 2);
		// Clicking the second package's row opens its detail with five items.
		pkgList.performItemClick(null, 2, 2);
		EsMaintenanceDetailActivity items = follow(pkgs, EsMaintenanceDetailActivity.class);
		KJListView itemList = list(items, R.id.es_tcdetail_con);
		waitFor(() -> rows(itemList) == 5);
		assertEquals("大保养套餐", text(items, R.id.es_tcname));
		// es_text4 inside the package row chooses the package, which is different from clicking
		// the row itself.
		row(pkgList, 2).findViewById(R.id.es_text4).performClick();
		back(by, pkgs);
		assertEquals("1280元", text(by, R.id.es_pkgprice));

		// 第二天, 第二个时段
		String day = by.findViewById(R.id.es_date2).getTag().toString();
		pickSlot(by, R.id.es_date2, R.id.es_time_2);
		click(by, R.id.es_tenance_sub);
		EsOrderDetailActicity order = follow(by, EsOrderDetailActicity.class);
		assertEquals("您的保养预约已申请成功，您可以在订单详细页面进行付款", waitForToast());
		waitFor(() -> "大保养套餐".equals(text(order, R.id.es_ordertopname)));
		assertEquals(day, text(order, R.id.es_ordertime));
		assertEquals("应收：1280元", text(order, R.id.es_odetail_rel));
		JsonObject a = server.store().find("appointments", "appointmentdate", day);
		// The four fields are joined into one string so a single assertion shows them all: second
		// slot t2, package p2, the car's plate and engine number.
		assertEquals("t2|p2|辽A12345|CUH000001", a.get("appointmenttime").getAsString() + "|" + a.get("pkgid").getAsString()
				+ "|" + a.get("number").getAsString() + "|" + a.get("engineid").getAsString());
	}

	@Test
	public void packageChosenWhereShopHasNoDefaultIsShown() {
		// Clearing p1's isdefault leaves the shop with no default package before the screen loads.
		server.store().find("packages", "pkgid", "p1").addProperty("isdefault", "0");
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_item2);
		EsMaintenanceActicity by = follow(home, EsMaintenanceActicity.class);
		// With no default, the screen shows the es_pkgname1 placeholder instead of the package
		// block.
		waitFor(() -> "暂无默认套餐".equals(text(by, R.id.es_pkgname1)));
		click(by, R.id.es_pkg_top);
		EsTcMoreActicity pkgs = follow(by, EsTcMoreActicity.class);
		KJListView pkgList = list(pkgs, R.id.es_tcmore_con);
		waitFor(() -> rows(pkgList) == 2);
		row(pkgList, 2).findViewById(R.id.es_text4).performClick();
		back(by, pkgs);
		assertEquals("大保养套餐", text(by, R.id.es_pkgname));
		assertEquals(View.VISIBLE, by.findViewById(R.id.es_pkgcon).getVisibility());
		assertEquals(View.GONE, by.findViewById(R.id.es_pkgname1).getVisibility());
	}

	@Test
	public void brandWithoutShopFindsNone() {
		EsSpcCar car = new EsSpcCar();
		car.setBrandid("b6");
		start(EsSelectShopActivity.class, new Intent().putExtra("esCheckedCar", car).putExtra("flag", "by"));
		// brandWithoutShopFindsNone uses brand b6, which has no 4S shop on the server.
		assertEquals("暂未找到相应品牌的4S店", waitForToast());
	}

	@Test
	public void fullSlotIsRefusedThenGreyed() {
		login("13800000000", "123456");
		// 两个界面同时选第一天 13:00-15:00 (1 个工位)
		EsMaintenanceActicity first = start(EsMaintenanceActicity.class);
		// Both screens load before either books, so both show the slot as free.
		EsMaintenanceActicity second = start(EsMaintenanceActicity.class);
		pickSlot(first, R.id.es_date1, R.id.es_time_3);
		pickSlot(second, R.id.es_date1, R.id.es_time_3);
		click(first, R.id.es_tenance_sub);
		// The first booking succeeds and its screen closes.
		waitFor(first::isFinishing);
		click(second, R.id.es_tenance_sub);
		// The second booking of the now full slot is refused by the server, and its screen stays
		// open.
		waitFor(() -> "该时间段已被占用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
		assertEquals(1, server.store().rows("appointments").stream().filter(o -> "t3".equals(o.get("appointmenttime").getAsString())).count());

		EsMaintenanceActicity third = start(EsMaintenanceActicity.class);
		// A newly opened screen draws the full slot without a click listener, while the next slot
		// stays bookable.
		waitFor(() -> "13:00-15:00".equals(text(third, R.id.es_time_3)));
		assertFalse(third.findViewById(R.id.es_time_3).hasOnClickListeners());
		assertTrue(third.findViewById(R.id.es_time_4).hasOnClickListeners());
	}

	@Test
	public void repairWithCameraAndAlbumPhotosShowsOrder() throws Exception {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_item4);
		EsAppointmentRepairActicity repair = follow(home, EsAppointmentRepairActicity.class);

		// 选店: 切到地图, 点标记, 确认
		click(repair, R.id.es_repair_rightbtn);
		EsSelectShopActivity shops = follow(repair, EsSelectShopActivity.class);
		BaiduMap map = ((MapView) shops.findViewById(R.id.es_selectshop_map)).getMap();
		// The map gets one marker per shop; there is one here.
		waitFor(() -> map.getOverlays().size() == 1);
		// base_right_btn switches from the list to the map.
		click(shops, R.id.base_right_btn);
		assertTrue(shops.findViewById(R.id.es_selectshop_map11).isShown());
		// Tapping the marker fills the panel below the map with that shop's details.
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		assertEquals("电 话： 024-23000001", text(shops, R.id.es_selectshop_temp_phone));
		click(shops, R.id.es_selectshop_confirmbtn);
		back(repair, shops);
		assertEquals("沈阳和平奥迪4S店", text(repair, R.id.es_car_shop));

		// 拍照: 相机返回 "data" 缩略图
		choose(repair, 0);
		// The camera is started with startActivity, not for a result, so it is read with
		// getNextStartedActivity.
		Intent camera = shadowOf(repair).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		ViewGroup pics = (ViewGroup) repair.findViewById(R.id.imgcontainer_linearlayout);
		assertEquals(1, pics.getChildCount());

		// 相册: 相机目录中的一张
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// A real JPEG is written to DCIM/Camera because the album screen lists files from that
		// folder.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_1.jpg"))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		choose(repair, 1);
		EsSysChoicePicActivity album = follow(repair, EsSysChoicePicActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.es_choicepic_gridview);
		// A cell is built straight from the adapter and its image tapped, which selects the first
		// picture.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		assertEquals("确定(1/5)", text(album, R.id.base_text_btn));
		click(album, R.id.base_text_btn);
		back(repair, album);
		assertEquals(2, pics.getChildCount());

		type(repair, R.id.es_repair_membermessage, "左前轮异响");
		click(repair, R.id.es_btn_repair_appointment);
		EsWXOrderDetailActicity order = follow(repair, EsWXOrderDetailActicity.class);
		assertEquals("故障信息已提交,稍后会有维修专员与您联系", waitForToast());
		// The order detail shows the fault text with three leading spaces.
		waitFor(() -> "   左前轮异响".equals(text(order, R.id.es_wxd_odetail_title1)));
		assertEquals("未报价", text(order, R.id.es_wxd_odetail_total));
		assertEquals(View.VISIBLE, order.findViewById(R.id.es_wxd_odetail_img2).getVisibility());
		JsonObject a = server.store().find("appointments", "remarks", "左前轮异响");
		assertEquals("wx", a.get("servicetype").getAsString());
		String id = a.get("appointmentid").getAsString();
		// One carImgs row is stored per photo, linked to the appointment by its id.
		assertEquals(2, server.store().rows("carImgs").stream().filter(o -> id.equals(o.get("appointmentid").getAsString())).count());
	}

	/** Nothing in the app opens EsYyglActivity: it is started as the host would. */
	@Test
	public void managementOpensMaintenanceOrRepairForBoundCar() {
		login("13800000000", "123456");
		EsYyglActivity by = start(EsYyglActivity.class);
		click(by, R.id.es_yygl_by);
		follow(by, EsMaintenanceActicity.class);
		assertTrue(by.isFinishing());
		EsYyglActivity wx = start(EsYyglActivity.class);
		click(wx, R.id.es_yygl_wxbtn);
		EsAppointmentRepairActicity repair = follow(wx, EsAppointmentRepairActicity.class);
		assertTrue(wx.isFinishing());
		// The repair screen opens with the member's bound car already filled in.
		assertEquals("奥迪 奥迪A4L", text(repair, R.id.es_car_brand));
	}

	@Test
	public void managementWithoutCarStays() {
		// Member 13900000000 has no car, so both entries refuse.
		login("13900000000", "654321");
		EsYyglActivity none = start(EsYyglActivity.class);
		click(none, R.id.es_yygl_bybtn);
		assertEquals("请先绑定车辆", waitForToast());
		click(none, R.id.es_yygl_wx);
		// No activity is started, and the screen does not close.
		assertNull(shadowOf(none).getNextStartedActivity());
		assertFalse(none.isFinishing());
	}

	/** The month grid the booking calendar tags its days on: weeks from Sunday, cells "yyyy-MM-dd". */
	@Test
	public void calendarGrid() {
		// 2015-08-01 是星期六: 6 个空格, 31 天, 共 6 周
		CalendarAdapter aug = grid(0, 2015, 8);
		// August 2015 starts on a Saturday. That gives 6 blank cells, then 31 days in cells 6 to
		// 36. 37 cells round up to 6 weeks, which is 42.
		assertEquals(42, aug.getCount());
		assertNull(cell(aug, 5).getTag());
		RelativeLayout first = cell(aug, 6);
		assertEquals("2015-08-01", first.getTag());
		assertEquals("1", ((TextView) first.getChildAt(0)).getText().toString());
		// Each day cell has a second text, 0 here, which is hidden.
		assertEquals("0", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, first.getChildAt(1).getVisibility());
		assertEquals("2015-08-31", cell(aug, 36).getTag());
		assertNull(cell(aug, 37).getTag());
		// 2015-02 从星期日起, 正好 4 周
		CalendarAdapter feb = grid(0, 2015, 2);
		// February 2015 starts on a Sunday and has 28 days, so it fills exactly 4 weeks with no
		// blank cells.
		assertEquals(28, feb.getCount());
		assertEquals("2015-02-01", cell(feb, 0).getTag());
		// 跨年: 2015-12 的下一月, 2016-01-01 是星期五
		CalendarAdapter jan = grid(1, 2015, 12);
		assertEquals("2016年1", jan.getShowYear() + "年" + jan.getShowMonth());
		assertEquals("2016-01-01", cell(jan, 5).getTag());
		// 上一月: 闰年二月, 2016-02-01 是星期一
		CalendarAdapter leap = grid(-1, 2016, 3);
		assertEquals(35, leap.getCount());
		assertEquals("2016-02-29", cell(leap, 29).getTag());
	}

	/** Failed requests: booking, package list and default package each end their dialog with 网络异常. */
	@Test
	public void maintenanceRequestFailuresAreShown() {
		login("13800000000", "123456");
		EsMaintenanceActicity by = start(EsMaintenanceActicity.class);
		// The slot is picked before requests fail, because loading the slots also needs the
		// server.
		pickSlot(by, R.id.es_date1, R.id.es_time_1);
		failRequests();
		click(by, R.id.es_tenance_sub);
		failureShown();
		// After the failed booking the submit button is enabled again.
		assertTrue(by.findViewById(R.id.es_tenance_sub).isEnabled());
		EsSpcCar car = new EsSpcCar();
		car.setShopid("sh1");
		// The package list is opened directly for shop sh1, so only its own list request fails.
		start(EsTcMoreActicity.class, new Intent().putExtra("esCheckedCar", car));
		failureShown();
		// 无套餐时提交: 先去选套餐
		EsMaintenanceActicity none = start(EsMaintenanceActicity.class);
		failureShown();
		// Submitting with no package loaded asks to go and choose one, instead of sending
		// anything.
		click(none, R.id.es_tenance_sub);
		assertEquals("您还未选择保养套餐，是否去选择？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Submitting a repair: no connection, photo upload refused, upload reply without its file list. */
	@Test
	public void repairFailuresAreShown() {
		login("13800000000", "123456");
		EsAppointmentRepairActicity repair = start(EsAppointmentRepairActicity.class);
		type(repair, R.id.es_repair_membermessage, "左前轮异响");
		// With no connection the first submit fails before any photo is involved.
		dropConnections();
		click(repair, R.id.es_btn_repair_appointment);
		failureShown();
		choose(repair, 0);
		shadowOf(repair).receiveResult(shadowOf(repair).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
		// With a photo added, failing requests makes the upload itself fail.
		failRequests();
		click(repair, R.id.es_btn_repair_appointment);
		failureShown();
		// The base now points at a JSON reply that lacks the upload's file list, so the step after
		// the upload cannot go on.
		System.setProperty("drarerel.api", server.baseUrl() + "App/EsSppController/queryEsSppShopinfoList.json?");
		click(repair, R.id.es_btn_repair_appointment);
		failureShown();
		// None of the three attempts stored an appointment.
		assertNull(server.store().find("appointments", "remarks", "左前轮异响"));
	}

	/** Deselecting a picture whose name reads as a pattern takes out that picture, not another. */
	@Test
	public void albumDeselectTakesOutOnlyThatPicture() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		new File(dir, "IMG1.jpg").createNewFile();
		new File(dir, "IMG(1).jpg").createNewFile();
		EsSysChoicePicActivity album = start(EsSysChoicePicActivity.class, new Intent().putExtra("maxCount", 6));
		GridView grid = (GridView) album.findViewById(R.id.es_choicepic_gridview);
		// The adapter lists IMG(1).jpg second, at position 1.
		assertEquals("IMG(1).jpg", grid.getAdapter().getItem(1));
		// 选两张, 再取消 IMG(1).jpg
		for (int pos : new int[] { 0, 1, 1 }) {
			grid.getAdapter().getView(pos, null, grid).findViewById(R.id.id_item_image).performClick();
		}
		click(album, R.id.base_text_btn);
		// Only IMG1.jpg is left in the result. As a regular expression, IMG(1).jpg would also
		// match IMG1.jpg, which is the case this test covers.
		assertEquals(dir.getAbsolutePath() + "/IMG1.jpg", shadowOf(album).getResultIntent().getStringExtra("picpath"));
	}

	/** After another car is picked, the panel and its confirm give that brand's shop. */
	@Test
	public void shopPanelFollowsRepickedCar() {
		EsSpcCar car = new EsSpcCar();
		car.setBrandid("b1");
		EsSelectShopActivity shops = start(EsSelectShopActivity.class, new Intent().putExtra("esCheckedCar", car).putExtra("flag", "by"));
		// Each poll first lets a second pass, so location updates reach the panel.
		waitFor(() -> nextFix() && "沈阳和平奥迪4S店".equals(text(shops, R.id.es_selectshop_temp_shopname)));
		click(shops, R.id.es_selectshop_rightbtn);
		car.setBrandid("b4");
		// The car returned from the car picker now has brand b4, and the panel is expected to
		// switch to that brand's shop.
		shadowOf(shops).receiveResult(shadowOf(shops).getNextStartedActivity(), 102, new Intent().putExtra("esCheckedCar", car));
		waitFor(() -> nextFix() && "沈河大众4S店".equals(text(shops, R.id.es_selectshop_temp_shopname)));
		click(shops, R.id.es_selectshop_confirmbtn);
		// The confirm button returns the car with the shop of the newly shown panel, sh2.
		assertEquals("sh2", ((EsSpcCar) shadowOf(shops).getResultIntent().getSerializableExtra("esCheckedCar")).getShopid());
	}

	/** Waits for the 网络异常 toast with the progress dialog gone, then clears the toast. */
	static void failureShown() {
		// The toast alone is not enough: the latest dialog must also be closed, so the progress
		// dialog does not stay on screen after the failure.
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
	}

	/** Lets a second pass, so the location stand-in posts its next fix. */
	private static boolean nextFix() {
		// Always returns true, so it can go first in a waitFor condition and advance the clock on
		// every poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return true;
	}

	/** Picks a date, waits for its slots (and the package) to be drawn anew, then picks a slot. */
	private static void pickSlot(Activity a, int date, int slot) {
		// The current slot row is kept so the wait can tell when a date click has replaced it with
		// a new view.
		View old = a.findViewById(R.id.es_timeline1);
		click(a, date);
		// All three conditions are needed: a new row, a clickable target slot, and a package name
		// that has been drawn. Without the wait, the click could land on the old row.
		waitFor(() -> a.findViewById(R.id.es_timeline1) != old && a.findViewById(slot).hasOnClickListeners()
				&& text(a, R.id.es_pkgname).length() > 0);
		click(a, slot);
	}

	/** Taps the add-photo button and picks item which (0 拍照, 1 相册) in its dialog. */
	private static void choose(Activity a, int which) {
		click(a, R.id.es_btn_repair_add);
		// The dialog items are 0 for the camera and 1 for the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	static KJListView list(Activity a, int container) {
		ViewGroup g = (ViewGroup) a.findViewById(container);
		// The KJListView is taken as the last child of the container.
		return (KJListView) g.getChildAt(g.getChildCount() - 1);
	}

	/** Items of a KJListView, without its header and footer. */
	static int rows(KJListView l) {
		// Subtracts the header and footer, so a list with one shop reports 1; with no adapter yet
		// it reports 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	static View row(KJListView l, int pos) {
		// The row is built from the adapter and not attached to the list, which is enough to read
		// its texts or click its child views.
		return l.getAdapter().getView(pos, null, l);
	}

	private static CalendarAdapter grid(int jumpMonth, int year, int month) {
		// Builds a month grid jumpMonth months away from the given year and month; the other
		// arguments stay fixed for every call.
		return new CalendarAdapter(RuntimeEnvironment.getApplication(), null, jumpMonth, 0, year, month, 1);
	}

	private static RelativeLayout cell(CalendarAdapter a, int pos) {
		// The cell is built with no parent view and cast to the RelativeLayout that the calendar's
		// day cells are made of.
		return (RelativeLayout) a.getView(pos, null, null);
	}
}
