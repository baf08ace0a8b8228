/*
 * Tests the message list reached from home, its detail screen and the push flow, in which a
 * notification-opened broadcast starts EsMsgDetailForPushActivity. The list is a KJListView whose
 * adapter wraps the data rows in a header and a footer, which is why rows subtracts 2 and data
 * starts at position 1. A filter change reloads from page 1, while a footer click appends the next
 * page. Each HTTP failure is expected to close the latest dialog and show a network-error toast.
 */
package com.drarerel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsMessageActivity;
import com.drarerel.activity.EsMsgDetailActivity;
import com.drarerel.activity.EsMsgDetailForPushActivity;
import com.drarerel.view.KJListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Messages list with filters and paging, detail; a push opens its detail. */
public class MessageTest extends EsTestCase {

	@Test
	public void listPageFilterDetail() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_msg);
		EsMessageActivity msgs = follow(home, EsMessageActivity.class);
		KJListView list = (KJListView) ((ViewGroup) msgs.findViewById(R.id.es_message_con)).getChildAt(0);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// A full first page has 10 rows; page 2 adds one more, so 11 rows appear after the footer
		// click.
		assertEquals(10, rows(list));
		assertEquals("沈河大众4S店已确认您的预约单", text(list, 1, R.id.es_message_memo));
		assertEquals("2015/05/02", text(list, 1, R.id.es_message_time));

		// 第一行 (位置 1, 头部之后) 打开该消息的详细
		list.performItemClick(null, 1, 0);
		EsMsgDetailActivity detail = follow(msgs, EsMsgDetailActivity.class);
		LinearLayout con = (LinearLayout) detail.findViewById(R.id.es_msgdetail_con);
		waitFor(() -> con.getChildCount() > 0);
		assertEquals("预约单消息", ((TextView) detail.findViewById(R.id.es_msgdetail_title)).getText().toString());
		assertTrue(html(con).contains("请沈河大众4S店按时到店"));

		// 上拉加载: 第 2 页追加在后
		footer(list).performClick();
		waitFor(() -> rows(list) == 11);
		assertEquals("2015/02/06", text(list, 11, R.id.es_message_time));

		// 消息类型 "系统消息" (t03): 列表从第 1 页重载
		// (setSelection(i, false): 选中回调只来一次, 如点选下拉项; Robolectric 的 setSelection(i) 会回调两次)
		((Spinner) msgs.findViewById(R.id.es_msg_spinner2)).setSelection(3, false);
		waitFor(() -> rows(list) == 1);
		assertEquals("系统消息", text(list, 1, R.id.es_message_title));
		assertEquals("欢迎使用车管家", text(list, 1, R.id.es_message_memo));
		// 再加级别 "重要" (2): 类型条件保留
		((Spinner) msgs.findViewById(R.id.es_msg_spinner1)).setSelection(2, false);
		waitFor(() -> rows(list) == 0);
		((Spinner) msgs.findViewById(R.id.es_msg_spinner2)).setSelection(1, false);
		waitFor(() -> rows(list) == 4);
	}


	@Test
	public void pushOpensDetail() {
		// Setting the package limits the broadcast to this app's receivers.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// EXTRA_EXTRA carries the push fields as a JSON string; for template t02 the detail page
		// builds one sentence from these fields, as the expected HTML below shows.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tmpid\":\"t02\",\"title\":\"沈河大众4S店已确认您的预约单\",\"program\":\"保养\","
				+ "\"price\":\"680\",\"app_type\":\"保养\",\"app_status\":\"预约已确认\",\"app_time\":\"2015-05-03 09:00\",\"app_num\":\"YY001\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Runs the pending main-looper work so the receiver handles the broadcast and asks for its
		// activity before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EsMsgDetailForPushActivity.class.getName(), next.getComponent().getClassName());
		EsMsgDetailForPushActivity detail = start(EsMsgDetailForPushActivity.class, next);
		LinearLayout con = (LinearLayout) detail.findViewById(R.id.es_msgdetail_con);
		waitFor(() -> con.getChildCount() > 0);
		assertEquals("预约单消息", ((TextView) detail.findViewById(R.id.es_msgdetail_title)).getText().toString());
		assertEquals("<p>沈河大众4S店已确认您的保养预约(YY001)，状态：预约已确认，时间：2015-05-03 09:00。</p>", html(con));

		// 系统消息的推送不带预约字段
		EsMsgDetailForPushActivity sys = start(EsMsgDetailForPushActivity.class,
				new Intent().putExtra("result", "{\"tmpid\":\"t03\",\"title\":\"系统通知\"}"));
		LinearLayout sysCon = (LinearLayout) sys.findViewById(R.id.es_msgdetail_con);
		waitFor(() -> sysCon.getChildCount() > 0);
		assertEquals("<p>系统通知</p>", html(sysCon));
		// 没有推送内容: 提示, 不崩溃
		start(EsMsgDetailForPushActivity.class);
		assertEquals("暂时无法查询到相应数据", waitForToast());
		// HTTP 错误
		failRequests();
		ShadowToast.reset();
		start(EsMsgDetailForPushActivity.class, next);
		assertEquals("网络异常", waitForToast());
	}

	/** HTTP 错误: 对话框关闭, 提示网络异常; 失败的页下次重新请求 */
	@Test
	public void failedRequestsCloseTheDialog() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_msg);
		EsMessageActivity msgs = follow(home, EsMessageActivity.class);
		KJListView list = (KJListView) ((ViewGroup) msgs.findViewById(R.id.es_message_con)).getChildAt(0);
		waitFor(() -> rows(list) == 10);
		failRequests();
		ShadowToast.reset();
		footer(list).performClick();
		assertEquals("网络异常", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the address is restored, clicking the footer again must fetch the same page 2 that
		// failed, giving 11 rows rather than skipping ahead to page 3.
		System.setProperty("drarerel.api", server.baseUrl());
		footer(list).performClick();
		waitFor(() -> rows(list) == 11);

		failRequests();
		ShadowToast.reset();
		list.performItemClick(null, 1, 0);
		follow(msgs, EsMsgDetailActivity.class);
		assertEquals("网络异常", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowToast.reset();
		start(EsMessageActivity.class);
		assertEquals("网络异常", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Cuts the fixed wrapper off the loaded HTML by character counts, leaving only the body
	 * content.
	 */
	private static String html(LinearLayout con) {
		String s = shadowOf((WebView) con.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		return s.substring("<html><body>".length(), s.length() - "</html></body>".length());
	}

	/**
	 * The footer is the adapter's last item, and its first child is the view whose click loads the
	 * next page.
	 */
	private static View footer(KJListView l) {
		return ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
	}

	private static int rows(KJListView l) {
		return l.getAdapter().getCount() - 2;
	}

	/**
	 * Builds a fresh row view from the adapter at pos instead of reading laid-out children, so
	 * rows that are off screen can be read too.
	 */
	private static String text(KJListView l, int pos, int id) {
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
