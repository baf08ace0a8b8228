/*
 * Calls DefaultHttpApiClient directly against the server to pin down how it behaves. Form values
 * reach the server intact, and reply keys with irregular names map onto the response getters. A
 * 404 or a reply of the wrong shape raises HttpApiException, while an address where nothing
 * listens yields null instead of an exception. It also round-trips a member through
 * SharedPreferencesUtil under esLoginMsg.
 */
package com.drarerel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.drarerel.EsTestCase;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.request.SavePersonalInfoRequest;
import com.drarerel.http.response.CommissionListRespones;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.util.SharedPreferencesUtil;
import com.ecar.persistence.entity.EsSpcMemeber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** The form and reply rules of DefaultHttpApiClient, and the saved login the login screen reads. */
public class DefaultHttpApiClientTest extends EsTestCase {

	@Test
	public void formPostedAndOddReplyKeysParsed() throws Exception {
		EsMyResponse r = call("App/EsSpcController/loginEsSpcMemeber.json", EsMyResponse.class,
				"esSpcMemeber.tel", "13800000000", "esSpcMemeber.pwd", "123456");
		assertEquals("张三", r.getEsSpcMemeber().getName());
		assertEquals("辽A12345", r.getDefualtEsSpcCar().getCnumber());
		r = call("App/EsSprController/queryDetaiEsSprAppointment.json", EsMyResponse.class,
				"esSprAppointment.appointmentid", "a2");
		assertEquals("YY20150502002", r.getDetaiesSprAppointment().getBizcode());
		assertEquals(server.baseUrl() + "img/repair/a2-1.jpg", r.geteList().get(0).getImgpath());

		// a value with form characters arrives whole
		SavePersonalInfoRequest info = new SavePersonalInfoRequest();
		info.setmPid("pa1");
		// The characters &, =, + and % would split or change a form-encoded value unless they are
		// escaped, so the stored company must equal the sent text exactly.
		info.setmCompany("沈阳置业&A=B+C 100%");
		DefaultHttpApiClient.getDefaulRestApiClient().execute(info);
		assertEquals("沈阳置业&A=B+C 100%", server.store().find("estPartners", "pid", "pa1").get("company").getAsString());
	}

	@Test
	public void badReplyThrowsDeadServerGivesNull() throws Exception {
		try {
			call("App/EsSpcController/noSuchPath.json", EsMyResponse.class);
			fail("404 accepted");
		} catch (HttpApiException e) {
		}
		try {
			// "data" here is a page object, not the list this reply type holds
			call("EstBuildingController/queryIndexAdrInfo.json", CommissionListRespones.class);
			fail("wrong reply accepted");
		} catch (HttpApiException e) {
		}
		// Opening and closing a socket on port 0 yields a port the system has just handed out and
		// that nothing now listens on, so the request is refused when it connects.
		ServerSocket s = new ServerSocket(0);
		s.close();
		System.setProperty("drarerel.api", "http://127.0.0.1:" + s.getLocalPort() + "/car/");
		// A connection failure comes back as a null result, unlike the two bad replies above,
		// which throw.
		assertNull(call("App/EsSpcController/loginEsSpcMemeber.json", EsMyResponse.class));
	}

	@Test
	public void loginKeptUnderEsLoginMsg() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		EsMyResponse r = call("App/EsSpcController/loginEsSpcMemeber.json", EsMyResponse.class,
				"esSpcMemeber.tel", "13900000000", "esSpcMemeber.pwd", "654321");
		SharedPreferencesUtil.saveObject(c, "esLoginMsg", r.getEsSpcMemeber());
		EsSpcMemeber m = (EsSpcMemeber) SharedPreferencesUtil.getObject(c, "esLoginMsg");
		assertEquals("m2 李四", m.getMemberid() + " " + m.getName());
		SharedPreferencesUtil.deleteObject(c, "esLoginMsg");
		assertNull(SharedPreferencesUtil.getObject(c, "esLoginMsg"));
		assertEquals("", SharedPreferencesUtil.getFromFile(c, "version_code"));
	}

	/**
	 * kv holds alternating keys and values, so ("a","1") gives {a=1}. The unchecked cast returns
	 * the reply as the requested type, so a mismatch shows up only where the result is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T call(String path, Class<T> type, String... kv) throws HttpApiException {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return (T) DefaultHttpApiClient.getDefaulRestApiClient().execute(new CommonRequest(path, p, type));
	}
}
