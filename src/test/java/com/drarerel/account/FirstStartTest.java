/*
 * On a first start the splash screen opens a four-page guide, finishes, and stores 沈阳市 as the
 * city; the last page's button leads to login. A second splash start goes straight to login, which
 * shows the first start's flag is kept in storage.
 */
package com.drarerel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsLoginActivity;
import com.drarerel.activity.EsSplashActivity;
import com.drarerel.activity.GuideActivity;
import com.drarerel.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Launcher -> guide (4 pages) -> login; a later start skips the guide. */
public class FirstStartTest extends EsTestCase {

	@Test
	public void guideOnFirstStartOnlyThenLogin() {
		EsSplashActivity splash = start(EsSplashActivity.class);
		GuideActivity guide = follow(splash, GuideActivity.class);
		// The splash finishes once it has started the guide, so Back does not return to it.
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidepicshow_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		System.out.println("First screen: guide, " + pager.getAdapter().getCount() + " pages");
		assertEquals("沈阳市", SharedPreferencesUtil.getObject(RuntimeEnvironment.getApplication(), "cityName"));

		// experience_btn sits on the last page, index 3, so the pager is moved there before the
		// tap.
		pager.setCurrentItem(3);
		click(guide, R.id.experience_btn);
		follow(guide, EsLoginActivity.class);

		// No preferences are touched between the two starts, so this second start relies only on
		// what the first run stored.
		follow(start(EsSplashActivity.class), EsLoginActivity.class);
	}
}
