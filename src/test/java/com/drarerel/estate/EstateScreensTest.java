package com.drarerel.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.GisActivity;
import com.drarerel.activity.HomeActivity;
import com.drarerel.activity.HomeV2Activity;
import com.drarerel.activity.MainActivity;
import com.drarerel.adapter.HomeViewPaperAdapterV2;
import com.drarerel.http.model.EstNews;
import com.drarerel.view.SwitchDotView;
import com.drarerel.view.KJListView;
import com.drarerel.view.ViewPagerExt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The estate screens, started directly as the host would (nothing in the app opens them). */
public class EstateScreensTest extends EsTestCase {

	@Test
	public void mainHostsNewsWithPicturesRefreshAndLoadMore() {
		// LocalActivityManager launches through ActivityThread.startActivityNow; its SDK-sandbox
		// check calls getPackageManager() on ActivityThread's system context, which Robolectric
		// leaves null. With that (device-side) flag off the launch goes on as on a device.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, f) -> false));
		// a user's touches put the window in touch mode: no selected row keeps the list scrolled
		touchMode(true);
		MainActivity main = start(MainActivity.class);
		HomeV2Activity home = (HomeV2Activity) main.getLocalActivityManager().getActivity("home");
		assertSame(home.getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0));
		KJListView list = list(home, R.id.project_listview_cotainer);
		ViewPagerExt pager = (ViewPagerExt) home.findViewById(R.id.project_viewpaper);
		waitFor(() -> items(list).getCount() == 10 && pager.getAdapter().getCount() == 2);
		assertEquals("浑南新城开盘", rows(list, R.id.es_item_news_title).get(0));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.paper_bottom_indicator)).getChildCount());
		// the two building pictures, fetched from the server's own address
		waitFor(() -> shows(home, R.id.image_left, server.baseUrl() + "img/est/eb1.jpg")
				&& shows(home, R.id.image_right, server.baseUrl() + "img/est/eb2.jpg"));

		// 上拉加载更多: page 2 is appended
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		waitFor(() -> items(list).getCount() == 11);
		assertEquals("楼市周报第8期", rows(list, R.id.es_item_news_title).get(10));

		// 下拉刷新: page 1 again replaces the list
		server.store().find("estNews", "nid", "en1").addProperty("title", "浑南新城二期开盘");
		pull(list);
		waitFor(() -> items(list).getCount() == 10);
		assertEquals("浑南新城二期开盘", rows(list, R.id.es_item_news_title).get(0));

		// paused and resumed without being stopped: still one pager tick queued
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(home);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(home);
		assertEquals(1, queued(home, "mHandler", 3));
	}

	@Test
	public void pagerAndDotsForgetOldPages() {
		// a destroyed page leaves the pager's container
		ViewGroup container = new FrameLayout(RuntimeEnvironment.getApplication());
		HomeViewPaperAdapterV2 adapter = new HomeViewPaperAdapterV2(RuntimeEnvironment.getApplication(), new ArrayList<EstNews>(List.of(new EstNews())));
		adapter.destroyItem(container, 0, adapter.instantiateItem(container, 0));
		assertEquals(0, container.getChildCount());
		// fewer dots after the last one was lit: the first of the new dots is lit, and moving on works
		SwitchDotView dots = new SwitchDotView(RuntimeEnvironment.getApplication());
		dots.generateDots(3);
		dots.move(2);
		dots.generateDots(2);
		dots.move(1);
		ImageView first = (ImageView) dots.getChildAt(0);
		assertEquals(R.drawable.switch_dot_off, shadowOf(first.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void buildingListWithMenu() {
		// touched, as the main screen's list is: a pull starts at the top of the list
		touchMode(true);
		HomeActivity home = start(HomeActivity.class);
		KJListView list = list(home, R.id.home_listview_cotainer);
		waitFor(() -> items(list).getCount() == 3);
		assertEquals("[浑南新城, 河畔花园, 北陵家园]", rows(list, R.id.es_item_building_name).toString());
		assertEquals("均价：8500", rows(list, R.id.es_item_building_price).get(0));
		// a refresh that fails stops the refresh indicator
		failRequests();
		pull(list);
		View pullText = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, pullText.getVisibility());
		waitFor(() -> pullText.getVisibility() == View.GONE);

		click(home, R.id.home_menu);
		assertNotNull(home.findViewById(R.id.home_menu_panel));
		click(home, R.id.home_menu_project);
		assertNull(home.findViewById(R.id.home_menu_panel));
		// back closes the open menu first, then the screen
		click(home, R.id.home_menu);
		home.onBackPressed();
		assertNull(home.findViewById(R.id.home_menu_panel));
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void gisShowsTitleAndPicture() {
		String pic = server.baseUrl() + "upload/gis/none.jpg";
		GisActivity gis = start(GisActivity.class, new Intent().putExtra("title", "浑南新城").putExtra("pic", pic));
		assertEquals(gis.getString(R.string.gis), ((TextView) gis.findViewById(R.id.base_center_txt)).getText().toString());
		assertEquals("浑南新城", ((TextView) gis.findViewById(R.id.gis_title)).getText().toString());
		assertTrue(loading(gis, R.id.gis_img).startsWith(pic));
		click(gis, R.id.mLeftButtonNew);
		assertTrue(gis.isFinishing());
	}

	@After
	public void leaveTouchMode() {
		touchMode(false);
	}

	private static void touchMode(boolean on) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(on);
	}

	private static void pull(KJListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** How many messages what the activity's handler field has queued on the main looper. */
	private static int queued(android.app.Activity a, String field, int what) {
		Handler h = ReflectionHelpers.getField(a, field);
		int n = 0;
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			n += m.getTarget() == h && m.what == what ? 1 : 0;
		}
		return n;
	}

	private static KJListView list(android.app.Activity a, int containerId) {
		return (KJListView) ((ViewGroup) a.findViewById(containerId)).getChildAt(0);
	}

	private static ListAdapter items(KJListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The text each row shows in its view textId. */
	private static List<String> rows(KJListView list, int textId) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < items(list).getCount(); i++) {
			View row = items(list).getView(i, null, list);
			l.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return l;
	}

	/** The address the image loader was asked to show in the ImageView id and has not shown. */
	private static String loading(android.app.Activity a, int id) {
		String uri = ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) a.findViewById(id));
		assertNotNull(uri);
		return uri;
	}

	/** Whether the ImageView id shows the picture the image loader fetched from url. */
	private static boolean shows(android.app.Activity a, int id, String url) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
	}
}
