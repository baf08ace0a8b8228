package com.drarerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarerel.server.EsBackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests: a fresh replacement backend for each test, the app pointed at it, and
 * helpers to drive screens whose work runs on worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EsTestCase {

	protected EsBackendServer server;

	@Before
	public void startServer() {
		server = EsBackendServer.start(0);
		System.setProperty("drarerel.api", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Points the app at a path the backend does not serve: from then on every request ends in an
	 * HTTP error, which the client throws as an HttpApiException.
	 */
	protected void failRequests() {
		System.setProperty("drarerel.api", server.baseUrl() + "gone/");
	}

	/** Points the app at a closed port: every later request fails to connect, and the client returns null. */
	protected static void dropConnections() {
		System.setProperty("drarerel.api", "http://127.0.0.1:1/");
	}

	/**
	 * Runs the main looper until cond holds; worker threads answer meanwhile. A view that is not
	 * there yet counts as not yet: the last such error is thrown when the time is up.
	 */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		RuntimeException notYet = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (cond.getAsBoolean()) {
					return;
				}
				notYet = null;
			} catch (RuntimeException e) {
				notYet = e;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		if (notYet != null) {
			throw notYet;
		}
		fail("condition not reached");
	}

	/** Waits until a toast shows and returns its text. */
	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the screen that from starts, checks its class and starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits until child finishes and hands its result back to parent, the screen that started it. */
	protected static void back(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor(() -> true);
	}

	/** Starts the app (the launcher saves the location and city), logs in through the login screen and returns the home screen it opens. */
	protected static Activity login(String phone, String pwd) {
		com.drarerel.activity.EsSplashActivity splash = start(com.drarerel.activity.EsSplashActivity.class);
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
		com.drarerel.activity.EsLoginActivity login = start(com.drarerel.activity.EsLoginActivity.class);
		type(login, R.id.es_login_username, phone);
		type(login, R.id.es_login_psd, pwd);
		click(login, R.id.es_loginbtn);
		return follow(login, com.drarerel.activity.EsHomeActivity.class);
	}
}
