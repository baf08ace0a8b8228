/*
 * Walks one new partner through the estate requests in sequence: a verification code,
 * registration, a failed and then a successful login, two partial profile saves and a customer
 * referral. The pid for the later steps is read from the store row found by phone. The cash-out
 * part uses the seeded partner pa1 and relies on the first withdrawal lowering the balance left
 * for the second.
 */
package com.drarerel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarerel.EsTestCase;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.EstCashapp;
import com.drarerel.http.request.AddEstRedcustomRequest;
import com.drarerel.http.request.CashListRequest;
import com.drarerel.http.request.CashRequest;
import com.drarerel.http.request.CommissionListRequest;
import com.drarerel.http.request.CommissionRequest;
import com.drarerel.http.request.LoginRequest;
import com.drarerel.http.request.RedcustomRequest;
import com.drarerel.http.request.RegisterRequest;
import com.drarerel.http.request.SavePersonalInfoRequest;
import com.drarerel.http.request.YZMRequest;
import com.drarerel.http.response.CashRespones;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** The estate partner requests (no screen uses them) against the replacement backend. */
public class EstPartnerRequestsTest extends EsTestCase {

	@Test
	public void partnerRegistersRefersACustomerAndCashesOut() throws Exception {
		String phone = "13711112222";
		YZMRequest yzm = new YZMRequest();
		yzm.setmPhone(phone);
		assertTrue(call(yzm).getOpflag());
		// The store keeps the issued code under the phone number; only its presence is checked.
		assertNotNull(server.store().checkCode(phone));

		RegisterRequest reg = new RegisterRequest();
		reg.setmPhone(phone);
		reg.setPwd("abc123");
		assertTrue(call(reg).getOpflag());
		assertFalse(call(reg).getOpflag()); // 手机号已注册
		LoginRequest login = new LoginRequest();
		login.setmPhone(phone);
		login.setPwd("abc");
		assertFalse(call(login).getOpflag());
		login.setPwd("abc123");
		assertTrue(call(login).getOpflag());
		// partner is the live store row, so the later asserts see what the save requests wrote.
		JsonObject partner = server.store().find("estPartners", "mphone", phone);
		String pid = partner.get("pid").getAsString();

		// two partial saves: fields sent empty keep their value
		SavePersonalInfoRequest info = new SavePersonalInfoRequest();
		info.setmPid(pid);
		info.setmRealname("陈七");
		info.setmCity("沈阳");
		assertTrue(call(info).getOpflag());
		info = new SavePersonalInfoRequest();
		info.setmPid(pid);
		info.setmSex("2");
		assertTrue(call(info).getOpflag());
		// The first save sets realname and city and the second sets only sex, so the row ends as
		// 陈七/2/沈阳; if empty fields overwrote stored ones, realname and city would be blank.
		assertEquals("陈七/2/沈阳", partner.get("realname").getAsString() + "/" + partner.get("sex").getAsString() + "/"
				+ partner.get("city").getAsString());

		AddEstRedcustomRequest add = new AddEstRedcustomRequest();
		add.setPid(pid);
		add.setCname("孙八");
		add.setCtel("13655556666");
		add.setBuildIds("eb1");
		assertTrue(call(add).getOpflag());
		RedcustomRequest mine = new RedcustomRequest();
		mine.setmPid(pid);
		assertTrue(call(mine).getOpflag());
		JsonObject cust = server.store().find("estRedcustoms", "pid", pid);
		// A new referral is expected to keep the building ids as sent and to start with status 0.
		assertEquals("孙八 eb1 0", cust.get("cname").getAsString() + " " + cust.get("buildIds").getAsString() + " "
				+ cust.get("status").getAsString());

		// the seeded partner pa1: 5000 commission, 1000 already cashed
		CommissionRequest sum = new CommissionRequest();
		sum.setmPid("pa1");
		assertEquals("王五", call(sum).getEstPartner().getRealname());
		CommissionListRequest commissions = new CommissionListRequest();
		commissions.setmPid("pa1");
		assertEquals("5000", call(commissions).getData().get(0).getCommission());
		CashRequest cash = new CashRequest();
		cash.setmPid("pa1");
		// The balance works out as follows: 5000 earned minus 1000 already cashed leaves 4000. The
		// request for 3000 is accepted and leaves 1000, so the next request for 1500 is refused.
		cash.setmCash("3000");
		cash.setmAcountName("王五");
		cash.setmBankName("中国银行");
		cash.setmCardNo("6216000000000000");
		CashRespones done = call(cash);
		assertTrue(done.getOpflag());
		assertEquals("提现申请已提交", done.getOpmessage());
		cash.setmCash("1500");
		assertEquals("可提现余额不足", call(cash).getOpmessage());
		CashListRequest history = new CashListRequest();
		history.setmPid("pa1");
		List<EstCashapp> l = call(history).getEstCashappList();
		assertEquals(2, l.size());
		// The history holds the seeded withdrawal plus the new one for 3000, which comes second;
		// the refused 1500 adds no entry.
		assertEquals("3000 中国银行", l.get(1).getCash() + " " + l.get(1).getBankName());
	}

	private static <T extends HttpApiResponse> T call(HttpApiRequest<T> r) throws HttpApiException {
		return DefaultHttpApiClient.getDefaulRestApiClient().execute(r);
	}
}
