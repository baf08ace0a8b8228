/*
 * Drives the car-binding and violation-summary endpoints straight through the app's HTTP client,
 * with no screen, and checks both the parsed replies and the rows left in the server's store. The
 * first test must run its steps in order: the set-default and unbind calls use the car id returned
 * by the save, and each unbind depends on the default flags left by the step before. The second
 * test edits a seeded violation row in the store before it queries, so the sums it checks reflect
 * that edit.
 */
package com.drarerel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarerel.EsTestCase;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.DrareRelViolationsResponse;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpfAmerce;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The backend's car rules per member and the violation sums per car, through the app's client. */
public class CarRulesTest extends EsTestCase {

	private static final String SAVE = "App/EsSpcController/saveCarInfo.json";
	private static final String DEFAULT = "App/EsSpcController/saveDefualtEsSpcMembercarRel.json";
	private static final String UNBIND = "App/EsSpcController/deleteMemberCarRel.json";

	@Test
	public void carsSavedBoundUnboundAndMadeDefaultPerMember() throws Exception {
		// 新车绑定到会员, 名称按 id 补全, 不是默认
		EsSpcCar car = cars(SAVE, "processor.currentUserId", "m2", "esSpcCar.brandid", "b5", "esSpcCar.seriesid", "s7",
				"esSpcCar.modelid", "md8", "esSpcCar.cnumber", "辽C12345", "esSpcCar.saledate", "2015-01-02").getEsSpcCar();
		assertEquals("丰田卡罗拉 2014款 1.6L CVT GL", car.getModelname());
		assertEquals("丰田", car.getBrandname());
		assertEquals("0", car.getIsdefault());
		// The generated id is reused below, first to make this car m2's default and then to unbind
		// it.
		String id = car.getCarid();
		assertFalse(cars(SAVE, "processor.currentUserId", "m2", "esSpcCar.carid", "nosuchcar").getOpflag());

		// 默认车只在本会员内变更
		assertTrue(cars(DEFAULT, "esSpcMembercarRel.memberid", "m2", "esSpcMembercarRel.carid", id).getOpflag());
		// The flags are read from the store rows, not from the reply, so this checks what was
		// actually saved.
		assertEquals("1", rel("m2", id).get("isdefault").getAsString());
		assertEquals("1", rel("m1", "c1").get("isdefault").getAsString());

		// 解绑: 默认车解绑后余下的车成为默认; 别人的车不能解绑; 最后一辆解绑后回空车
		EsArchivesBrandResponse r = cars(UNBIND, "esSpcMembercarRel.memberid", "m1", "esSpcMembercarRel.carid", "c1");
		assertEquals("c2", r.getEsSpcCar().getCarid());
		assertEquals("1", r.getEsSpcCar().getIsdefault());
		assertEquals(1, r.getEsSpcCarList().size());
		// Unbinding removes only the member-car link, so the car row c1 is still in the store.
		assertNotNull(server.store().find("cars", "carid", "c1"));
		assertFalse(cars(UNBIND, "esSpcMembercarRel.memberid", "m2", "esSpcMembercarRel.carid", "c2").getOpflag());
		r = cars(UNBIND, "esSpcMembercarRel.memberid", "m2", "esSpcMembercarRel.carid", id);
		// With no car left, the reply still carries a car object, since getCarid is called on it,
		// and a list of size 0 rather than null.
		assertEquals("", r.getEsSpcCar().getCarid());
		assertEquals(0, r.getEsSpcCarList().size());
	}

	@Test
	public void violationSumsPerCar() throws Exception {
		// 罚款有小数时照原样求和
		JsonObject c2 = server.store().find("amerces", "carid", "c2");
		// The store row is changed in place before the query, so the server sums this fractional
		// amount, and 100.5 must come back as written, not rounded.
		c2.addProperty("fen", "2");
		c2.addProperty("money", "100.5");
		DrareRelViolationsResponse r = violations("c2");
		assertEquals(1, r.getEsSpfAmerceDetailList().size());
		assertSum(r.getEsSpfAmerceList(), "2", "100.5", "1");
		// 无违章的车: 汇总不为空, 条数为空 (首页隐藏角标), 明细为空表
		r = violations("");
		assertSum(r.getEsSpfAmerceList(), "0", "0", "");
		assertEquals(0, r.getEsSpfAmerceDetailList().size());
	}

	private static void assertSum(EsSpfAmerce sum, String score, String money, String count) {
		assertEquals(score, sum.getTotalscore());
		assertEquals(money, sum.getTotalmoney());
		assertEquals(count, sum.getFcount());
	}

	private JsonObject rel(String mid, String carid) {
		for (JsonObject r : server.store().rows("carRels")) {
			if (r.get("memberid").getAsString().equals(mid) && r.get("carid").getAsString().equals(carid)) {
				return r;
			}
		}
		return null;
	}

	private static DrareRelViolationsResponse violations(String carid) throws Exception {
		return post("App/EsSpfAmerceContronller/queryEsSpfAmerce.json", DrareRelViolationsResponse.class, "esSpfAmerce.carid", carid);
	}

	private static EsArchivesBrandResponse cars(String path, String... kv) throws Exception {
		return post(path, EsArchivesBrandResponse.class, kv);
	}

	/**
	 * Builds the form from alternating key and value arguments, so ("a","1","b","2") gives {a=1,
	 * b=2}. An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1], and a repeated key
	 * keeps its last value.
	 */
	private static <T extends HttpApiResponse> T post(String path, Class<T> type, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return DefaultHttpApiClient.getDefaulRestApiClient().execute(new CommonRequest(path, p, type));
	}
}
