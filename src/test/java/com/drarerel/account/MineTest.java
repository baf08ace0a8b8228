/*
 * A logged-in member 13800000000 (store row m1) walks through "mine": the profile editors, avatar
 * pick and crop, about, contact, recharge and logout. Each check is made both on screen and in m1,
 * the live JSON row in the server store. failuresAreShown breaks the backend one step at a time:
 * it renames m1 so the server finds no member, then fails requests, then points the API base at an
 * image, then drops connections. The API base is restored and logout completed at the end. The
 * test changes stored rows only while holding the store's monitor. The editorsFail, pickHead and
 * edit helpers each open a profile sub-screen and drive it to its end.
 */
package com.drarerel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsAboutActicity;
import com.drarerel.activity.EsLoginActivity;
import com.drarerel.activity.EsMineActicity;
import com.drarerel.activity.EsMineSettingActicity;
import com.drarerel.activity.EsMineSettingCityActicity;
import com.drarerel.activity.EsMineSettingEditActicity;
import com.drarerel.activity.EsMineSettingEditAddActicity;
import com.drarerel.activity.EsMineSettingHeadActicity;
import com.drarerel.activity.EsMineSettingSexyActicity;
import com.drarerel.activity.EsRechargeActivity;
import com.drarerel.activity.EsSelectPaymentActivity;
import com.drarerel.activity.EsTelUsActivity;
import com.drarerel.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.pay.sdk.PayAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine and the profile editors, about, contact, recharge, logout. */
public class MineTest extends EsTestCase {

	@Test
	public void mineProfileRechargeLogout() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_minebtn);
		EsMineActicity mine = follow(home, EsMineActicity.class);
		// These are the seeded member's name, car and balance as the mine screen formats them.
		assertEquals("张三", text(mine, R.id.es_mine_username));
		assertEquals("奥迪 奥迪A4L", text(mine, R.id.es_mine_carinfo));
		assertEquals("余额    ￥200.00", text(mine, R.id.es_mine_money));
		// m1 is the same object the server updates, so later reads of it see the saved edits.
		JsonObject m1 = server.store().find("members", "memberid", "m1");

		// 个人资料: 每项改完回到资料页显示, 后台存下
		click(mine, R.id.base_right_btn);
		EsMineSettingActicity profile = follow(mine, EsMineSettingActicity.class);
		assertEquals("男", text(profile, R.id.es_mine_setting_sexy_text));
		click(profile, R.id.es_mine_sexy);
		EsMineSettingSexyActicity sexy = follow(profile, EsMineSettingSexyActicity.class);
		click(sexy, R.id.es_setting_female);
		back(profile, sexy);
		assertEquals("女", text(profile, R.id.es_mine_setting_sexy_text));
		// The female choice is stored as "2".
		assertEquals("2", m1.get("sex").getAsString());

		assertEquals("沈阳", text(profile, R.id.es_mine_setting_city_text));
		click(profile, R.id.es_mine_city);
		EsMineSettingCityActicity city = follow(profile, EsMineSettingCityActicity.class);
		// The city list is the first child of the screen's base_content container, and has no id
		// of its own.
		ListView cities = (ListView) ((ViewGroup) city.findViewById(R.id.base_content)).getChildAt(0);
		shadowOf(cities).performItemClick(1);
		back(profile, city);
		assertEquals("大连市", text(profile, R.id.es_mine_setting_city_text));
		assertEquals("大连市", m1.get("settlement").getAsString());

		edit(profile, R.id.es_mine_setting_truename, R.id.es_mine_setting_truename_text, "name", "王五");
		edit(profile, R.id.es_mine_setting_nickname, R.id.es_mine_setting_nickname_text, "nickname", "老王");
		// The row named weixin edits the member's tel field.
		edit(profile, R.id.es_mine_setting_weixin, R.id.es_mine_setting_weixin_text, "tel", "13700000001");
		edit(profile, R.id.es_mine_setting_driving, R.id.es_mine_setting_driving_text, "drivingage", "8");
		assertEquals("沈阳市和平区南京北街1号", text(profile, R.id.es_mine_setting_address_text));
		click(profile, R.id.es_mine_setting_address);
		EsMineSettingEditAddActicity add = follow(profile, EsMineSettingEditAddActicity.class);
		type(add, R.id.es_setting_edittextadd, "大连市中山区人民路2号");
		// base_text_btn is the editor's save button; back() then returns to the profile.
		click(add, R.id.base_text_btn);
		back(profile, add);
		assertEquals("大连市中山区人民路2号", text(profile, R.id.es_mine_setting_address_text));
		assertEquals("大连市中山区人民路2号", m1.get("address").getAsString());

		// 头像: 相册选图, 裁剪, 上传, 存为会员头像
		click(profile, R.id.es_mine_head);
		EsMineSettingHeadActicity head = follow(profile, EsMineSettingHeadActicity.class);
		click(head, R.id.es_setting_photo);
		Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Handing back a gallery content URI makes the screen start a crop, which is taken up
		// next.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in its "data" extra, and that is what gets uploaded.
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		back(profile, head);
		// The stored avatar is a URL on the test server under upload/appointmentrepair/, with a
		// generated .jpg name.
		assertTrue(m1.get("headimg").getAsString().matches(server.baseUrl() + "upload/appointmentrepair/\\w+\\.jpg"));
		click(profile, R.id.base_left_btn);
		back(mine, profile);

		click(mine, R.id.es_mine_about);
		assertEquals("当前版本 1.0", text(follow(mine, EsAboutActicity.class), R.id.textView3));
		click(mine, R.id.es_mine_telus);
		WebView chat = (WebView) follow(mine, EsTelUsActivity.class).findViewById(R.id.webViewIllegal);
		assertTrue(shadowOf(chat).getLastLoadedUrl().startsWith("http://p.qiao.baidu.com/"));

		// 充值: 金额, 选支付方式, 付款后 "我的" 重新读余额
		click(mine, R.id.es_mine_recharge);
		EsRechargeActivity recharge = follow(mine, EsRechargeActivity.class);
		// An empty amount is stopped on the device, before the payment screen opens.
		click(recharge, R.id.es_recharge_nextstepbtn);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.es_recharge_amount, "100");
		click(recharge, R.id.es_recharge_nextstepbtn);
		EsSelectPaymentActivity pay = follow(recharge, EsSelectPaymentActivity.class);
		ListView ways = (ListView) pay.findViewById(R.id.es_selectpayment_listview);
		// The payment methods load asynchronously, so the test waits until both rows are in the
		// list.
		waitFor(() -> ways.getChildCount() == 2);
		assertEquals("支付宝", ((TextView) ways.getChildAt(0).findViewById(R.id.es_item_payment_name)).getText().toString());
		// setPaid is static state on PayAgent, so the finally block resets it even if the click
		// throws. Otherwise later tests would see every payment succeed.
		PayAgent.setPaid(true);
		try {
			ways.getChildAt(0).performClick();
		} finally {
			PayAgent.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.store()) {
			// The balance is raised directly in the store, in place of the payment callback the
			// backend would receive.
			m1.addProperty("avgamt", "300.00"); // 支付方通知后台入账
		}
		back(recharge, pay);
		back(mine, recharge);
		// Returning to mine reloads the member, so the new balance shows.
		waitFor(() -> text(mine, R.id.es_mine_money).equals("余额    ￥300.00"));

		click(mine, R.id.es_mine_exit);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出当前账号？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(mine, EsLoginActivity.class);
		assertTrue(home.isFinishing());
		// Logout clears the saved login under esLoginMsg.
		assertNull(SharedPreferencesUtil.getObject(mine, "esLoginMsg"));
		// Logout also tells the backend to set the member's pushdevid to "-1"; that request is
		// asynchronous, hence the wait.
		waitFor(() -> "-1".equals(m1.get("pushdevid").getAsString()));
	}

	/** 后台拒绝或请求出错: 各编辑页提示并关掉; 头像上传回复不对; 重新读会员没有回复后退出登录 */
	@Test
	public void failuresAreShown() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_minebtn);
		EsMineActicity mine = follow(home, EsMineActicity.class);
		click(mine, R.id.base_right_btn);
		EsMineSettingActicity profile = follow(mine, EsMineSettingActicity.class);
		JsonObject m1 = server.store().find("members", "memberid", "m1");
		synchronized (server.store()) {
			// With the id changed, requests for m1 match no member, so each edit is refused.
			m1.addProperty("memberid", "m0"); // 后台找不到这个会员, 拒绝修改
		}
		editorsFail(profile, "修改失败");
		ShadowToast.reset();
		pickHead(profile);
		// The avatar upload goes through; only the member update that follows it is refused.
		assertEquals("修改失败", waitForToast());
		synchronized (server.store()) {
			m1.addProperty("memberid", "m1");
		}
		failRequests();
		// With failing requests the same three editors show 网络异常 instead, and the name in the
		// store stays unchanged.
		editorsFail(profile, "网络异常");
		assertEquals("张三", m1.get("name").getAsString());

		System.setProperty("drarerel.api", server.baseUrl() + "img/series/q5.png?"); // 上传回复是图片, 不是 JSON
		ShadowToast.reset();
		pickHead(profile);
		assertEquals("上传失败", waitForToast());

		dropConnections(); // 连不上: 没有回复
		click(profile, R.id.base_left_btn);
		ShadowToast.reset();
		back(mine, profile);
		// With no connection, the member reload on return to mine fails with 操作失败.
		assertEquals("操作失败", waitForToast());
		// The system property lasts for the whole JVM, so the real base is put back before logout
		// still needs to reach the server.
		System.setProperty("drarerel.api", server.baseUrl());
		click(mine, R.id.es_mine_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "-1".equals(m1.get("pushdevid").getAsString()));
	}

	/** Name, address and sex editors: each shows msg and closes. */
	private void editorsFail(Activity profile, String msg) {
		// The three editors are the shared text editor (real name), the address editor and the sex
		// choice. Each is expected to show msg and close itself, not stay open for a retry.
		click(profile, R.id.es_mine_setting_truename);
		EsMineSettingEditActicity editor = follow(profile, EsMineSettingEditActicity.class);
		type(editor, R.id.es_setting_edittext, "王五");
		click(editor, R.id.base_text_btn);
		assertEquals(msg, toast());
		assertTrue(editor.isFinishing());
		click(profile, R.id.es_mine_setting_address);
		EsMineSettingEditAddActicity add = follow(profile, EsMineSettingEditAddActicity.class);
		type(add, R.id.es_setting_edittextadd, "大连市中山区人民路2号");
		click(add, R.id.base_text_btn);
		// toast() clears the previous editor's toast, so a repeated message still has to appear
		// anew.
		assertEquals(msg, toast());
		assertTrue(add.isFinishing());
		click(profile, R.id.es_mine_sexy);
		EsMineSettingSexyActicity sexy = follow(profile, EsMineSettingSexyActicity.class);
		click(sexy, R.id.es_setting_female);
		assertEquals(msg, toast());
		assertTrue(sexy.isFinishing());
	}

	/** Opens the head sheet and hands it a cropped picture from the album, which it uploads. */
	private void pickHead(Activity profile) {
		click(profile, R.id.es_mine_head);
		EsMineSettingHeadActicity head = follow(profile, EsMineSettingHeadActicity.class);
		click(head, R.id.es_setting_photo);
		// The intents are taken in start order, the gallery pick and then the crop, and each gets
		// its result back.
		Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	private static String toast() {
		ShadowToast.reset();
		return waitForToast();
	}

	/** One field through the shared editor: typed, saved, shown on the profile and stored. */
	private void edit(Activity profile, int row, int shown, String key, String value) {
		// The shared editor is opened through the row for the field. The value is checked on the
		// row's text view and then read fresh from the store by memberid, since key names the
		// stored field.
		click(profile, row);
		EsMineSettingEditActicity editor = follow(profile, EsMineSettingEditActicity.class);
		type(editor, R.id.es_setting_edittext, value);
		click(editor, R.id.base_text_btn);
		back(profile, editor);
		assertEquals(value, text(profile, shown));
		assertEquals(value, server.store().find("members", "memberid", "m1").get(key).getAsString());
	}
}
