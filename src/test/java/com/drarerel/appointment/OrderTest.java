/*
 * Drives the order screens of a logged-in member through the shared server store's fixture orders:
 * list rows, the QR code, both kinds of detail screen, repair pictures and payment with the
 * balance refresh after it. The second test adds nine repair orders through the API client, then
 * checks paging and how the three filter spinners combine. The third opens both payment screens
 * first, while requests still succeed. It then turns on request failure, so every later load and
 * the balance refresh on return meet errors.
 */
package com.drarerel.appointment;

import static com.drarerel.appointment.AppointmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsMineActicity;
import com.drarerel.activity.EsOrderActicity;
import com.drarerel.activity.EsOrderDetailActicity;
import com.drarerel.activity.EsQRImageActivity;
import com.drarerel.activity.EsSelectPaymentActivity;
import com.drarerel.activity.EsWXOrderDetailActicity;
import com.drarerel.activity.ImageShowActivity;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.view.KJListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Orders list, details, QR code, pictures, pay (answers unpaid) and the balance refreshed. */
public class OrderTest extends EsTestCase {

	@Test
	public void listDetailsQrPictureAndPay() throws Exception {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_minebtn);
		EsMineActicity mine = follow(home, EsMineActicity.class);
		click(mine, R.id.es_mine_order);
		EsOrderActicity orders = follow(mine, EsOrderActicity.class);
		KJListView list = list(orders, R.id.es_order_con);
		// The list loads asynchronously, so the test waits for the three fixture orders before
		// reading rows.
		waitFor(() -> rows(list) == 3);
		// 新下的单在前: a3 保养未付, a2 维修未付, a1 保养已付
		assertEquals("大保养套餐|2015-06-05|￥1280|预约", line(list, 1));
		// The repair order shows a waiting message in the date column, not a date.
		assertEquals("维修订单|正在为您预约，请耐心等待|￥350|预约已确认", line(list, 2));
		assertEquals("小保养套餐|2015-04-12|￥680|已完成", line(list, 3));

		// 二维码即订单号
		AppointmentTest.row(list, 1).findViewById(R.id.es_orderdetail_item_ewm).performClick();
		// The QR screen's bitmap is decoded with ZXing: pixels go into an int array, then through
		// RGBLuminanceSource and HybridBinarizer to QRCodeReader. The decoded text must equal the
		// order number.
		EsQRImageActivity qr = follow(orders, EsQRImageActivity.class);
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.es_qrimage_image)).getDrawable()).getBitmap();
		// One int per pixel, with the row stride equal to the width so rows are packed with no
		// gaps.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals("YY20150601003", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());

		// 保养单与维修单详细, 维修图片
		list.performItemClick(null, 1, 1);
		// A maintenance order opens EsOrderDetailActicity while the repair order at position 2
		// opens EsWXOrderDetailActicity, so the list chooses the screen by order type.
		EsOrderDetailActicity by = follow(orders, EsOrderDetailActicity.class);
		waitFor(() -> "大保养套餐".equals(text(by, R.id.es_ordertopname)));
		// The amount still to collect matches the list price of 1280.
		assertEquals("待收：1280元", text(by, R.id.es_odetail_incomes));
		list.performItemClick(null, 2, 2);
		EsWXOrderDetailActicity wx = follow(orders, EsWXOrderDetailActicity.class);
		// The title text includes its three leading spaces, so the comparison is exact.
		waitFor(() -> "   左前门刮伤".equals(text(wx, R.id.es_wxd_odetail_title1)));
		assertEquals("2015-05-02", text(wx, R.id.es_wxd_ordertime));
		click(wx, R.id.es_wxd_odetail_img1);
		ImageShowActivity pics = follow(wx, ImageShowActivity.class);
		// The repair order has one picture, so the pager holds one page.
		assertEquals(1, ((ViewPager) pics.findViewById(R.id.es_imageshow_viewpager)).getAdapter().getCount());

		// 付款: 支付页答未支付; 返回后刷新会员余额, 订单列表重开
		AppointmentTest.row(list, 2).findViewById(R.id.es_orderdetail_item_pay).performClick();
		EsSelectPaymentActivity pay = follow(orders, EsSelectPaymentActivity.class);
		ListView ways = (ListView) pay.findViewById(R.id.es_selectpayment_listview);
		// Three payment ways are offered; the first is clicked and the payment page answers
		// unpaid.
		assertEquals(3, ways.getAdapter().getCount());
		ways.getAdapter().getView(0, null, ways).performClick();
		assertEquals("支付未完成", waitForToast());
		// The store's balance is changed before returning, so 150.00 can only come from a fresh
		// request.
		server.store().find("members", "memberid", "m1").addProperty("avgamt", "150.00");
		back(orders, pay);
		follow(orders, EsOrderActicity.class);
		// Returning finishes the old list and opens a new EsOrderActicity.
		assertTrue(orders.isFinishing());
		assertEquals("余额    ￥150.00", text(start(EsMineActicity.class), R.id.es_mine_money));
	}

	@Test
	public void filtersAndPaging() throws Exception {
		login("13800000000", "123456");
		// 再报修 9 次: 共 12 单
		for (int i = 0; i < 9; i++) {
			// A fresh map is built for each request, one per saved repair order.
			Map<String, String> p = new HashMap<String, String>();
			p.put("esSprAppointment.memberid", "m1");
			p.put("esSprAppointment.shopid", "sh2");
			p.put("esSprAppointment.servicetype", "wx");
			DefaultHttpApiClient.getDefaulRestApiClient()
					.execute(new CommonRequest("App/EsSprController/saveEsSprAppointment.json", p, EsMyResponse.class));
		}
		EsOrderActicity orders = start(EsOrderActicity.class);
		KJListView list = list(orders, R.id.es_order_con);
		// The first page holds 10 rows; loading more appends the remaining 2 of the 12.
		waitFor(() -> rows(list) == 10);
		more(list);
		waitFor(() -> rows(list) == 12);

		select(orders, R.id.es_spinner1, 1); // 保养
		// The maintenance filter leaves the two maintenance orders, a3 and a1.
		waitFor(() -> rows(list) == 2);
		select(orders, R.id.es_spinner3, 3); // 已到店 "2": 含已完成 02
		waitFor(() -> rows(list) == 1 && line(list, 1).startsWith("小保养套餐"));
		select(orders, R.id.es_spinner3, 1); // 预约 "0"
		waitFor(() -> rows(list) == 1 && line(list, 1).startsWith("大保养套餐"));
		// Filters combine: no maintenance order with status 预约 is paid, so the list empties.
		select(orders, R.id.es_spinner2, 2); // 已支付
		waitFor(() -> rows(list) == 0);
	}

	/** Failed requests end each screen's dialog with 网络异常; a failed balance refresh after paying is told and reopens the list. */
	@Test
	public void requestFailuresAreShown() {
		login("13800000000", "123456");
		EsOrderActicity orders = start(EsOrderActicity.class);
		KJListView list = list(orders, R.id.es_order_con);
		waitFor(() -> rows(list) == 3);
		AppointmentTest.row(list, 1).findViewById(R.id.es_orderdetail_item_pay).performClick();
		EsSelectPaymentActivity listPay = follow(orders, EsSelectPaymentActivity.class);
		// The detail screen is started directly with appmentId a3 and reaches its own payment
		// screen.
		EsOrderDetailActicity by = start(EsOrderDetailActicity.class, new Intent().putExtra("appmentId", "a3"));
		waitFor(() -> "大保养套餐".equals(text(by, R.id.es_ordertopname)));
		click(by, R.id.es_odetail_sub);
		EsSelectPaymentActivity detailPay = follow(by, EsSelectPaymentActivity.class);

		// From here on requests fail, and each screen must end its progress dialog with the
		// failure message.
		failRequests();
		more(list);
		failureShown();
		start(EsOrderDetailActicity.class, new Intent().putExtra("appmentId", "a3"));
		failureShown();
		start(EsWXOrderDetailActicity.class, new Intent().putExtra("appmentId", "a2"));
		failureShown();
		start(EsOrderActicity.class);
		assertEquals("网络异常", waitForToast());

		// Toasts are reset so the balance-failure toast cannot be matched against the earlier
		// 网络异常.
		ShadowToast.reset();
		listPay.finish();
		// Coming back from payment triggers the balance refresh; its failure is toasted and the
		// list screen still finishes.
		back(orders, listPay);
		assertEquals("更新账户余额失败", waitForToast());
		assertTrue(orders.isFinishing());
		ShadowToast.reset();
		detailPay.finish();
		back(by, detailPay);
		assertEquals("更新账户余额失败", waitForToast());
		assertTrue(by.isFinishing());
	}

	/** Picks a filter; Robolectric's setSelection also calls the listener itself, so it is told to select as a device does (one call, from layout). */
	private static void select(Activity a, int spinner, int pos) {
		// The property is set only around this call and cleared in finally, so other spinners and
		// tests keep the default behaviour.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) a.findViewById(spinner)).setSelection(pos);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/**
	 * The last adapter position is the list footer; clicking its first child asks for the next
	 * page.
	 */
	private static void more(KJListView l) {
		((ViewGroup) AppointmentTest.row(l, l.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** Title, date, amount and status of a row. */
	private static String line(KJListView l, int pos) {
		View v = AppointmentTest.row(l, pos);
		return text(v, R.id.es_orderdetail_text1) + "|" + text(v, R.id.es_orderdetail_text3) + "|"
				+ text(v, R.id.es_orderdetail_text4) + "|" + text(v, R.id.es_orderdetail_item_status);
	}
}
