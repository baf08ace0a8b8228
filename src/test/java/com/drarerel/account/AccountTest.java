/*
 * Drives the account screens under Robolectric against the test server held in the inherited
 * server field. It covers login checks and success, registration and password reset with
 * server-issued check codes, the check-code rules, failed requests, guide bitmap recycling and
 * direct backend calls through the app's own HTTP client. Each UI test begins at loginScreen,
 * which marks the guide as seen before starting the splash screen. Check codes are read back from
 * server.store(), and wrong() turns one into a near miss that differs only in its last digit. The
 * toast() helper clears the last toast before waiting, so a message from an earlier step cannot
 * satisfy the next assertion.
 */
package com.drarerel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarerel.EsTestCase;
import com.drarerel.R;
import com.drarerel.activity.EsForgetpassword1Activity;
import com.drarerel.activity.EsForgetpasswordActivity;
import com.drarerel.activity.EsHomeActivity;
import com.drarerel.activity.EsLoginActivity;
import com.drarerel.activity.EsRegistrationAgreementActivity;
import com.drarerel.activity.EsRegisteActivity;
import com.drarerel.activity.EsSplashActivity;
import com.drarerel.activity.GuideActivity;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Login, register with a check code, forgotten password; the check code rules. */
public class AccountTest extends EsTestCase {

	@Test
	public void loginThenSavedLoginSkipsForm() {
		EsLoginActivity login = loginScreen();
		click(login, R.id.es_loginbtn);
		// The empty-field checks are read straight from ShadowToast without toast()'s reset and
		// wait, because the username is checked before the password.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.es_login_username, "13800000000");
		click(login, R.id.es_loginbtn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.es_login_psd, "654321");
		click(login, R.id.es_loginbtn);
		// The wrong-password message depends on the server's reply, so this one goes through
		// toast() and waits for a fresh toast.
		assertEquals("账号名或密码错误", toast());

		// 123456 is the stored password for 13800000000, as checkCodeRules also asserts against
		// the store.
		type(login, R.id.es_login_psd, "123456");
		click(login, R.id.es_loginbtn);
		follow(login, EsHomeActivity.class);
		// Opening home closes the login screen, so Back from home cannot return to the form.
		assertTrue(login.isFinishing());
		// 再次启动: 已保存的登录直接进首页
		follow(loginScreen(), EsHomeActivity.class);
	}

	@Test
	public void registerWithCheckCodeThenLoggedIn() {
		EsLoginActivity login = loginScreen();
		click(login, R.id.es_regbtn);
		EsRegisteActivity reg = follow(login, EsRegisteActivity.class);
		// The agreement link opens a WebView on a bundled asset page; the loaded URL is trimmed
		// before comparing.
		click(reg, R.id.es_regtext_agreement);
		WebView agreement = (WebView) follow(reg, EsRegistrationAgreementActivity.class).findViewById(R.id.es_agreement);
		assertEquals("file:///android_asset/es_agreement.html", shadowOf(agreement).getLastLoadedUrl().trim());

		// register() opens its own, new register screen from the same login screen, and that
		// screen leads to home.
		reg = register(login);
		follow(reg, EsHomeActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// The store keeps the password exactly as typed, under the members row whose tel is the
		// new number.
		assertEquals("abc123", server.store().find("members", "tel", "13700000000").get("pwd").getAsString());
	}

	@Test
	public void forgotPasswordThenLoginWithNewOne() {
		EsLoginActivity login = loginScreen();
		click(login, R.id.es_psdbtn);
		EsForgetpasswordActivity forget = follow(login, EsForgetpasswordActivity.class);
		type(forget, R.id.phonenum_edittext, "13900000000");
		click(forget, R.id.getverificationcode_button);
		// The check code is only read once the button shows its countdown, which is when the code
		// has come back.
		countdown(forget, R.id.getverificationcode_button);
		type(forget, R.id.verificationcode_edittext, server.store().checkCode("13900000000"));
		click(forget, R.id.next_button);
		EsForgetpassword1Activity reset = follow(forget, EsForgetpassword1Activity.class);
		type(reset, R.id.password_edittext, "newpass");
		type(reset, R.id.confirmpassword_edittext, "newpass");
		click(reset, R.id.confirm_button);
		assertEquals("更改成功", toast());
		assertTrue(reset.isFinishing());

		// The first login screen is still alive under the reset screens and is reused here with
		// the new password.
		type(login, R.id.es_login_username, "13900000000");
		type(login, R.id.es_login_psd, "newpass");
		click(login, R.id.es_loginbtn);
		follow(login, EsHomeActivity.class);
	}

	/** 验证码: 注册只给未注册的号码, 找回只给已注册的 (与注册同样的号码规则); 6 位; 输错不放行 (服务器核对) */
	@Test
	public void checkCodeRules() {
		EsLoginActivity login = loginScreen();
		click(login, R.id.es_regbtn);
		EsRegisteActivity reg = follow(login, EsRegisteActivity.class);
		type(reg, R.id.es_reg_username, "13900000000");
		click(reg, R.id.es_reg_valbtn);
		assertEquals("手机号已被注册", toast());
		// A refused number gets no code at all in the store, not just an error toast.
		assertNull(server.store().checkCode("13900000000"));
		type(reg, R.id.es_reg_username, "13700000000");
		click(reg, R.id.es_reg_valbtn);
		countdown(reg, R.id.es_reg_valbtntxt);
		type(reg, R.id.es_reg_psd, "abc123");
		// wrong() keeps the first five digits and changes the sixth, so the code fails only on the
		// server's comparison.
		type(reg, R.id.es_reg_valcode, wrong(server.store().checkCode("13700000000")));
		click(reg, R.id.es_registebtn);
		assertEquals("注册失败", toast());
		assertNull(server.store().find("members", "tel", "13700000000"));
		// After the refusal no member row exists and the register button is enabled again for a
		// retry.
		assertTrue(reg.findViewById(R.id.es_registebtn).isEnabled());

		click(login, R.id.es_psdbtn);
		EsForgetpasswordActivity forget = follow(login, EsForgetpasswordActivity.class);
		type(forget, R.id.phonenum_edittext, "17700000000");
		click(forget, R.id.next_button);
		// Pressing next before asking for a code is stopped on the device, with no server round
		// trip.
		assertEquals("请先获取注册码", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.getverificationcode_button);
		assertEquals("手机号尚未注册，请重新输入手机号码", toast());
		type(forget, R.id.phonenum_edittext, "13800000000");
		click(forget, R.id.getverificationcode_button);
		countdown(forget, R.id.getverificationcode_button);
		String code = server.store().checkCode("13800000000");
		// Exactly six digits; wrong() below also depends on this, since it reads charAt(5).
		assertTrue(code.matches("\\d{6}"));
		type(forget, R.id.verificationcode_edittext, wrong(code));
		click(forget, R.id.next_button);
		// The forgot screen lets a wrong code through to the reset screen; the refusal only comes
		// when the new password is sent.
		EsForgetpassword1Activity reset = follow(forget, EsForgetpassword1Activity.class);
		type(reset, R.id.password_edittext, "newpass");
		type(reset, R.id.confirmpassword_edittext, "newpass");
		click(reset, R.id.confirm_button);
		assertEquals("更改失败", toast());
		// The failed reset leaves the seeded password in place.
		assertEquals("123456", server.store().find("members", "tel", "13800000000").get("pwd").getAsString());
	}

	/** 请求出错: 注册后的登录, 登录, 取验证码, 注册都提示网络异常; 找回密码出错后可再取验证码 */
	@Test
	public void failedRequestsAreShown() throws Exception {
		EsLoginActivity login = loginScreen();
		register(login);
		// Polls every 20 ms, giving up after 1500 rounds (about 30 seconds), until the
		// registration is stored. Only then are requests failed, so that the login that follows
		// registration is the one that fails.
		for (int i = 0; server.store().find("members", "tel", "13700000000") == null; i++) {
			assertTrue("not registered", i < 1500);
			Thread.sleep(20); // 已注册, 回复还没处理
		}
		failRequests();
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.es_login_username, "13800000000");
		type(login, R.id.es_login_psd, "123456");
		click(login, R.id.es_loginbtn);
		assertEquals("网络异常", toast());
		// After the failure the login button is enabled again.
		assertTrue(login.findViewById(R.id.es_loginbtn).isEnabled());

		click(login, R.id.es_regbtn);
		EsRegisteActivity reg = follow(login, EsRegisteActivity.class);
		type(reg, R.id.es_reg_username, "13600000000");
		click(reg, R.id.es_reg_valbtn);
		assertEquals("网络异常", toast());
		type(reg, R.id.es_reg_valcode, "123456");
		type(reg, R.id.es_reg_psd, "abc123");
		click(reg, R.id.es_registebtn);
		assertEquals("网络异常", toast());

		click(login, R.id.es_psdbtn);
		EsForgetpasswordActivity forget = follow(login, EsForgetpasswordActivity.class);
		type(forget, R.id.phonenum_edittext, "13900000000");
		click(forget, R.id.getverificationcode_button);
		// The forgot screen shows a different text for the same failure.
		assertEquals("网络错误", toast());
		// A second tap is accepted and fails the same way, which shows the button was not left
		// locked by the first failure.
		click(forget, R.id.getverificationcode_button);
		assertEquals("网络错误", toast());
	}

	/** Opens the register form from login and registers 13700000000 / abc123 with the code the server issued. */
	private EsRegisteActivity register(EsLoginActivity login) {
		// The register screen opened here is a new one each call, even if the caller opened one
		// before.
		click(login, R.id.es_regbtn);
		EsRegisteActivity reg = follow(login, EsRegisteActivity.class);
		type(reg, R.id.es_reg_username, "13700000000");
		click(reg, R.id.es_reg_valbtn);
		// The countdown must be showing before checkCode is read; before that the store may not
		// hold a code for this number yet.
		countdown(reg, R.id.es_reg_valbtntxt);
		type(reg, R.id.es_reg_valcode, server.store().checkCode("13700000000"));
		type(reg, R.id.es_reg_psd, "abc123");
		click(reg, R.id.es_registebtn);
		// Returns without waiting for the registration reply; callers either follow to home or
		// poll the store.
		return reg;
	}

	/** 引导页: 按钮离开时各页背景图仍在画 (退出动画), 关掉后才回收 */
	@Test
	public void guideKeepsPicturesUntilClosed() {
		// setup() runs the activity through create, start and resume so the pager and its pages
		// are built.
		ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
		((ViewPager) c.get().findViewById(R.id.guidepicshow_viewpager)).setCurrentItem(3);
		// The button's parent is the page view whose background holds that page's picture.
		View page = (View) c.get().findViewById(R.id.experience_btn).getParent();
		click(c.get(), R.id.experience_btn);
		// After the tap the page's bitmap is still live, because it is still being drawn.
		assertFalse(((BitmapDrawable) page.getBackground()).getBitmap().isRecycled());
		c.destroy();
		// Only destroying the activity recycles the bitmap.
		assertTrue(((BitmapDrawable) page.getBackground()).getBitmap().isRecycled());
	}

	/** 后台: 号码或密码不对不给登录; 修改会员只改传来的字段 */
	@Test
	public void memberRules() throws Exception {
		// An unknown number and a known number with the wrong password are both refused.
		assertFalse(post("loginEsSpcMemeber", "tel", "13600000000", "pwd", "123456").getOpflag());
		assertFalse(post("loginEsSpcMemeber", "tel", "13900000000", "pwd", "123456").getOpflag());
		// 没有车的会员: 默认车是空车 (首页和 "我的" 直接读它)
		EsMyResponse ok = post("loginEsSpcMemeber", "tel", "13900000000", "pwd", "654321");
		assertEquals("m2", ok.getEsSpcMemeber().getMemberid());
		// The default car comes back as an object with no car id, not as null, so screens that
		// read it do not need a null check.
		assertTrue(ok.getDefualtEsSpcCar().getCarid() == null || ok.getDefualtEsSpcCar().getCarid().isEmpty());
		assertTrue(ok.getEsSpcCarList().isEmpty());

		// m1 is the live row inside the store, so it shows the server's changes without another
		// lookup.
		JsonObject m1 = server.store().find("members", "memberid", "m1");
		// Comparing the whole row to a copy with only the nickname changed proves that no other
		// field was touched or cleared.
		JsonObject expected = m1.deepCopy();
		expected.addProperty("nickname", "老王");
		assertTrue(post("updateMemeber", "memberid", "m1", "nickname", "老王").getOpflag());
		assertEquals(expected, m1);
		assertFalse(post("updateMemeber", "memberid", "m9", "nickname", "老李").getOpflag());
		// The update for the unknown id m9 did not create a row; the table still has its two
		// members.
		assertEquals(2, server.store().rows("members").size());

		// 验证码只发到手机, 不回给 app; 没有验证码不给注册, 不给改密码
		assertNull(post("querycheckCode", "tel", "13600000000").getCheckCode());
		// Registration without a code first issued and then typed is refused.
		assertFalse(post("savEsSpcMemeber", "tel", "13600000000", "pwd", "abc123").getOpflag());
		assertNull(post("queryResetPwdCheckCode", "tel", "13900000000").getCheckCode());
		assertFalse(post("editPwd", "tel", "13900000000", "pwd", "abc123").getOpflag());
		assertEquals("654321", server.store().find("members", "tel", "13900000000").get("pwd").getAsString());
	}

	/** Posts esSpcMemeber.* pairs to an App/EsSpcController path through the app's client. */
	private static EsMyResponse post(String path, String... kv) throws Exception {
		// Each key gets the esSpcMemeber. prefix, and kv is read as key, value pairs. For example
		// ("updateMemeber", "memberid", "m1", "nickname", "老王") posts {esSpcMemeber.memberid=m1,
		// esSpcMemeber.nickname=老王} to App/EsSpcController/updateMemeber.json. An odd count makes
		// kv[i + 1] throw ArrayIndexOutOfBoundsException.
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put("esSpcMemeber." + kv[i], kv[i + 1]);
		}
		return DefaultHttpApiClient.getDefaulRestApiClient()
				.execute(new CommonRequest("App/EsSpcController/" + path + ".json", p, EsMyResponse.class));
	}

	/** The launcher (a later start, past the guide) opens the login screen. */
	private static EsLoginActivity loginScreen() {
		// commit() writes isFirstIn=false before the splash starts; without it the splash opens
		// the guide, as FirstStartTest shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("drarerel", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		return follow(start(EsSplashActivity.class), EsLoginActivity.class);
	}

	/** Waits until the code has come back: the button counts down (one second a round). */
	private static void countdown(Activity a, int id) {
		// Each poll moves the main looper clock on by one second, so the countdown timer's posted
		// updates run. It stops once the text reads as digits followed by 秒后重新获取.
		TextView t = (TextView) a.findViewById(id);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return t.getText().toString().matches("\\d+秒后重新获取");
		});
	}

	private static String toast() {
		// Clearing first means only a toast shown after this point can be returned.
		ShadowToast.reset();
		return waitForToast();
	}

	private static String wrong(String code) {
		// Replaces the sixth digit with 1 if it is 0, and with 0 otherwise. For example 123450
		// becomes 123451, and 123456 becomes 123450. The code needs at least six characters, or
		// substring throws.
		return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
	}
}
