/*
 * Exercises the news screen under Robolectric, both reached from the home screen after login and
 * hosted alone: show adds an EsNewsInformationActivity to a bare FragmentActivity's content view,
 * and host then waits for its loading dialog to close and for page 0 to load. Helpers find each
 * pager page by the tag FragmentPagerAdapter gives it, find the list inside a page by a
 * depth-first search, and count articles as adapter items minus the pull-down header, banner
 * header and footer. Some tests change the server's stored news before starting, and stopped reads
 * each page's private scheduledExecutorService by reflection.
 */
package com.drarerel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsNewsInformationActivity;
import com.drarerel.activity.EsNewsInformationDetailActivity;
import com.drarerel.fragment.EsNewsInformationFragment;
import com.drarerel.view.KJListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/** News type tabs, a list per type with paging and the top-news banner, detail. */
public class NewsTest extends EsTestCase {

	@Test
	public void tabsListBannerPagingDetail() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_layout3);
		waitFor(() -> home.findViewById(R.id.type_linearlayout) != null && ((ViewGroup) home.findViewById(R.id.type_linearlayout)).getChildCount() == 3);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.type_linearlayout);
		assertEquals("资讯", tab(tabs, 0).getText().toString());
		assertEquals("视频", tab(tabs, 2).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_viewpager);
		// More than 3 items means at least one article besides the two headers and the footer.
		waitFor(() -> pager.getChildCount() > 0 && list(pager.getChildAt(0)).getAdapter().getCount() > 3);
		KJListView news = list(pager.getChildAt(0));
		// 轮播头部 (置顶资讯) 在下拉头部之后, 共 2 个头部
		assertEquals(2, news.getHeaderViewsCount());
		assertEquals("高温天气下如何保养爱车", ((TextView) news.findViewById(R.id.tv_topic)).getText().toString());
		// The adapter count holds the pull-down header, the banner header and the footer, so count
		// minus 3 leaves the 10 articles of page 1.
		assertEquals(10, news.getAdapter().getCount() - 3);
		// Articles start at position 2, after the two headers.
		assertEquals("夏季用车保养指南", text(news, 2));

		news.performItemClick(null, 2, 0);
		EsNewsInformationDetailActivity detail = follow(home, EsNewsInformationDetailActivity.class);
		// The detail screen's title is the name of the tab the article came from.
		assertEquals("资讯", ((TextView) detail.findViewById(R.id.base_center_txt)).getText().toString());
		assertEquals("夏季用车保养指南", ((TextView) detail.findViewById(R.id.infotitle_textview)).getText().toString());

		// 上拉加载第 2 页 (最后一页), 之后不再加载
		View more = ((ViewGroup) news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news)).getChildAt(0);
		more.performClick();
		// Articles fill positions 2 to 12 once page 2 adds one, so position 12 is the 11th
		// article.
		waitFor(() -> news.getAdapter().getCount() - 3 == 11);
		assertEquals("用车小知识6", text(news, 12));
		// Page 2 is the last, so the footer's load-more view is hidden.
		assertEquals(View.GONE, more.getVisibility());

		// 点 "图片" 标签: 选中样式, 翻到它的列表
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The selected tab's text turns es_blue11, and its second child, the indicator, is visible
		// only on the selected tab.
		assertEquals(home.getResources().getColor(R.color.es_blue11), tab(tabs, 1).getCurrentTextColor());
		assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
		KJListView pics = list(pager.getChildAt(1));
		// Three items are one header, the single picture article at position 1, and the footer.
		waitFor(() -> pics.getAdapter().getCount() == 3);
		assertEquals("车展图集", text(pics, 1));

		// 翻到 "视频" 再回 "资讯": 列表重建, 从第 1 页重新加载
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(0).performClick();
		// Back to 10 articles: the rebuilt list starts again from page 1 and has dropped page 2.
		waitFor(() -> news.getAdapter().getCount() - 3 == 10);
		assertEquals("夏季用车保养指南", text(news, 2));
	}

	@Test
	public void rowsOpenTheirOwnArticleWithoutTopNews() {
		// Sets istop of article n1 to 0 in the server's store, leaving page 1 with no top news.
		server.store().find("news", "infoid", "n1").addProperty("istop", "0");
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_layout3);
		waitFor(() -> home.findViewById(R.id.content_viewpager) != null && ((ViewPager) home.findViewById(R.id.content_viewpager)).getChildCount() > 0);
		KJListView news = list(((ViewPager) home.findViewById(R.id.content_viewpager)).getChildAt(0));
		waitFor(() -> news.getAdapter().getCount() > 2);
		// 没有置顶资讯就没有轮播头部: 第 1 行是第 1 篇
		assertEquals(1, news.getHeaderViewsCount());
		// With a single header, position 1 is the first article.
		news.performItemClick(null, 1, 0);
		EsNewsInformationDetailActivity detail = follow(home, EsNewsInformationDetailActivity.class);
		assertEquals("夏季用车保养指南", ((TextView) detail.findViewById(R.id.infotitle_textview)).getText().toString());
	}

	@Test
	public void failedRequestsEndTheLoadingAndKeepThePage() throws Exception {
		failRequests();
		// host waits for the loading dialog to close, so this only returns if the failed request
		// also dismisses it.
		host();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		System.setProperty("drarerel.api", server.baseUrl());
		ActivityController<FragmentActivity> c = host();
		KJListView news = page(c, 0);
		View more = ((ViewGroup) news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news)).getChildAt(0);
		// 第 1 页还在加载时 (服务端被锁住, 请求停在那里) 点加载更多: 不另发请求, 列表只有第 1 页
		LinearLayout tabs = (LinearLayout) c.get().findViewById(R.id.type_linearlayout);
		// Going to the video tab first makes the return to the news tab rebuild the list and load
		// page 1 again.
		tabs.getChildAt(2).performClick();
		synchronized (server.store()) {
			tabs.getChildAt(0).performClick();
			more.performClick();
		}
		// Gives a second request, had the load-more click sent one, time to reach the server
		// before counting.
		Thread.sleep(300);
		waitFor(() -> news.getAdapter().getCount() - 3 >= 10);
		// The wait above accepts more than 10 so it cannot hang; exactly 10 shows the click during
		// loading added nothing.
		assertEquals(10, news.getAdapter().getCount() - 3);
		assertEquals("夏季用车保养指南", text(news, 2));

		// 加载更多失败: 停止加载, 再点加载的仍是第 2 页
		failRequests();
		more.performClick();
		waitFor(() -> "网络错误,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载更多", ((TextView) more).getText().toString());
		System.setProperty("drarerel.api", server.baseUrl());
		more.performClick();
		// Page 2 arrives on the retry, so the failed attempt did not move the page counter on.
		waitFor(() -> news.getAdapter().getCount() - 3 == 11);
		assertEquals("用车小知识6", text(news, 12));
	}

	@Test
	public void viewAndActivityRecreatedShowTheSamePages() throws Exception {
		ActivityController<FragmentActivity> c = host();
		FragmentManager fm = c.get().getSupportFragmentManager();
		Fragment news = fm.findFragmentById(android.R.id.content);
		// Page 0's fragment is kept so its executor can be checked after the view is rebuilt.
		Fragment first = pageFragment(c, 0);
		// 视图重建: 页数仍与标签一致, 旧页移除, 轮播停止, 新的第 1 页有列表
		fm.beginTransaction().detach(news).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(news).commit();
		fm.executePendingTransactions();
		assertEquals("夏季用车保养指南", text(page(c, 0), 2));
		assertEquals(3, pager(c).getAdapter().getCount());
		// The old page's executor is shut down once its view is gone.
		assertTrue(stopped(first));

		// 系统重建 activity 和其中的 fragment
		Fragment second = pageFragment(c, 0);
		c.recreate();
		assertTrue(stopped(second));
		assertEquals("夏季用车保养指南", text(page(c, 0), 2));
		assertEquals(3, pager(c).getAdapter().getCount());
	}

	@Test
	public void repliesAfterLeavingTheScreenAreDropped() throws Exception {
		// 分页与类型的请求都在页面销毁之后才回来: 不崩溃
		ActivityController<FragmentActivity> c = host();
		// Failing starts after host, so page 0 has loaded and only the tab reload below fails.
		failRequests();
		LinearLayout tabs = (LinearLayout) c.get().findViewById(R.id.type_linearlayout);
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(0).performClick();
		c.pause().stop().destroy();
		System.setProperty("drarerel.api", server.baseUrl());
		// d is destroyed before its first load can finish; the sleep lets the request threads end
		// and idle() then delivers their replies to the destroyed screens.
		ActivityController<FragmentActivity> d = show();
		d.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recycledRowsDropTheFormerPicture() {
		// Moving n3 into type nt2 gives the picture tab two articles, one with a picture.
		server.store().find("news", "infoid", "n3").addProperty("newstype", "nt2");
		ActivityController<FragmentActivity> c = host();
		// 资讯: 第 2 行有图, 第 3 行 (用车小知识13) 无图
		KJListView news = page(c, 0);
		// picture loads the image of position 2 and keeps its row; rebind binds position 4 into
		// that same row, so a different drawable (or null) shows the old picture was dropped.
		assertNotSame(picture(news, 2), rebind(news, 4));
		((LinearLayout) c.get().findViewById(R.id.type_linearlayout)).getChildAt(1).performClick();
		KJListView pics = page(c, 1);
		assertNotSame(picture(pics, 2), rebind(pics, 1));
	}

	/**
	 * Shared between picture and rebind, so picture must run first.
	 */
	private View row;

	private Drawable picture(KJListView l, int pos) {
		row = l.getAdapter().getView(pos, null, l);
		ImageView iv = (ImageView) row.findViewById(R.id.image_imageview);
		waitFor(() -> iv.getDrawable() != null);
		return iv.getDrawable();
	}

	private Drawable rebind(KJListView l, int pos) {
		l.getAdapter().getView(pos, row, l);
		waitFor(() -> true);
		return ((ImageView) row.findViewById(R.id.image_imageview)).getDrawable();
	}

	/** The news screen on its own in a bare host, its first page loaded. */
	private static ActivityController<FragmentActivity> host() {
		ActivityController<FragmentActivity> c = show();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After a failed load the pager may have no adapter yet, so page 0 is only awaited when
		// one exists.
		if (c.get().findViewById(R.id.content_viewpager) != null && pager(c).getAdapter() != null) {
			page(c, 0);
		}
		return c;
	}

	private static ActivityController<FragmentActivity> show() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EsNewsInformationActivity(c.get())).commit();
		// Runs the add at once so the screen's views exist when show returns.
		c.get().getSupportFragmentManager().executePendingTransactions();
		return c;
	}

	private static ViewPager pager(ActivityController<FragmentActivity> c) {
		return (ViewPager) c.get().findViewById(R.id.content_viewpager);
	}

	/** Page i of the pager, by the tag its adapter gives it. */
	private static Fragment pageFragment(ActivityController<FragmentActivity> c, int i) {
		return c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_viewpager + ":" + i);
	}

	/** The list of page i, in the pager on screen, once it has rows. */
	private static KJListView page(ActivityController<FragmentActivity> c, int i) {
		// Requires the page's view to sit in the current pager, because after a view rebuild the
		// old pages' views are no longer its children, and the list to hold more than two items.
		waitFor(() -> pager(c).getAdapter() != null && pageFragment(c, i).getView().getParent() == pager(c) && list(pageFragment(c, i).getView()).getAdapter().getCount() > 2);
		return list(pageFragment(c, i).getView());
	}

	private static boolean stopped(Object page) throws Exception {
		// Looked up by field name, so renaming the field breaks this check.
		Field f = EsNewsInformationFragment.class.getDeclaredField("scheduledExecutorService");
		f.setAccessible(true);
		return ((ExecutorService) f.get(page)).isShutdown();
	}

	private static TextView tab(LinearLayout tabs, int i) {
		return (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
	}

	private static String text(KJListView l, int pos) {
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(R.id.infotitle_textview)).getText().toString();
	}

	private static KJListView list(View v) {
		// Depth-first in child order, returning the first KJListView found; null when there is
		// none, and callers then fail on the null.
		if (v instanceof KJListView) {
			return (KJListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				KJListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
