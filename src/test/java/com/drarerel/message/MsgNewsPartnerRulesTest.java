/*
 * Posts form parameters straight to backend JSON endpoints through the app's default HTTP client
 * and checks the typed replies: message paging and filtering per member, news per type with its
 * top-news list, and partner lists with and without a position. Every request goes through post,
 * which pairs its varargs into a parameter map, so each expected count and id depends on the data
 * held behind these endpoints.
 */
package com.drarerel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarerel.EsTestCase;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.http.response.EsNearbyServiceResponse;
import com.drarerel.http.response.EsNewsResponse;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The backend's rules for messages, news and partners, through the app's HTTP client. */
public class MsgNewsPartnerRulesTest extends EsTestCase {

	@Test
	public void messagesPerMemberFilteredAndPaged() throws Exception {
		String path = "App/EsSpcController/queryEsSpcMessagerecDTOByMemberid.json";
		// Page 1 with room for 10 holds exactly one message for member m2, the one with info id
		// g5.
		EsMyResponse r = post(path, EsMyResponse.class, "esSpcMessagerec.memberid", "m2", "processor.pageIndex", "1", "processor.pageSize", "10");
		assertEquals(1, r.getMessagePag().getRecords().size());
		assertEquals("g5", r.getMessagePag().getRecords().get(0).getInfoid());
		// 过了末页: 空记录, 代码表照样返回
		r = post(path, EsMyResponse.class, "esSpcMessagerec.memberid", "m1", "processor.pageIndex", "3", "processor.pageSize", "10");
		assertEquals(0, r.getMessagePag().getRecords().size());
		assertEquals(3, r.getMsgtitle().size());
		assertEquals(2, r.getSendtype().size());
		// 类型与级别同时筛选, 最新的在前, 每页 3 条
		r = post(path, EsMyResponse.class, "esSpcMessagerec.memberid", "m1", "processor.pageIndex", "2", "processor.pageSize", "3",
				"esSpcMessagerec.msgtitle", "t01", "esSpcMessagerec.sendtype", "2");
		// With both filters and 3 per page, a single record on page 2 means 4 matches in all:
		// three on page 1 and g7 on page 2, the oldest of the four when the newest come first.
		assertEquals(1, r.getMessagePag().getRecords().size());
		assertEquals("g7", r.getMessagePag().getRecords().get(0).getInfoid());
	}

	@Test
	public void newsPerTypeWithTopList() throws Exception {
		String path = "App/EsSpcController/queryEsSpcNewsList.json";
		EsNewsResponse r = post(path, EsNewsResponse.class, "esSpcNews.newstype", "nt2", "processor.pageIndex", "1", "processor.pageSize", "10");
		assertEquals(1, r.getEsSpcNewsList().getRecords().size());
		assertEquals("车展图集", r.getEsSpcNewsList().getRecords().get(0).getInfotitle());
		// The one nt2 item is also the one top item, so a top item stays in the regular list as
		// well.
		assertEquals(1, r.getEsSpcTopNewsList().size());
		assertEquals("车展图集", r.getEsSpcTopNewsList().get(0).getInfotitle());
		// 无置顶资讯时也返回空的置顶列表; 0 或 1 页都是 pageBar [1]
		r = post(path, EsNewsResponse.class, "esSpcNews.newstype", "nt3", "processor.pageIndex", "1", "processor.pageSize", "10");
		assertEquals(0, r.getEsSpcTopNewsList().size());
		assertEquals(1, r.getEsSpcNewsList().getPageBar().length);
	}

	@Test
	public void partnersByDistanceOrWithoutLocation() throws Exception {
		// The coordinates are sent as the literal text "null", not left out; the reply then holds
		// all 5 partners, each with an empty distance.
		EsNearbyServiceResponse r = post("App/EsSppController/queryEsSppPartnerByGisOrBrand.json", EsNearbyServiceResponse.class,
				"esSppPartner.gpsx", "null", "esSppPartner.gpsy", "null", "processor.pageIndex", "1", "processor.pageSize", "20");
		assertTrue(r.getOpflag());
		assertEquals(5, r.getEsSppPartnerList().getRecords().size());
		assertEquals("", r.getEsSppPartnerList().getRecords().get(0).getDistance());
		// 地图: 25 公里内, 无定位时全部
		String list = "App/EsSppController/queryEsSppPartnerByGisOrBrandList.json";
		r = post(list, EsNearbyServiceResponse.class, "esSppPartner.distance", "25", "esSppPartner.gpsx", "123.92", "esSppPartner.gpsy", "41.87");
		// Of the five partners only pt5 lies within 25 of that point; the same call with "null"
		// coordinates below returns all five, so the radius applies only when a position is given.
		assertEquals(1, r.getEsNearByPartnerList().size());
		assertEquals("pt5", r.getEsNearByPartnerList().get(0).getPid());
		r = post(list, EsNearbyServiceResponse.class, "esSppPartner.distance", "25", "esSppPartner.gpsx", "null", "esSppPartner.gpsy", "null");
		assertEquals(5, r.getEsNearByPartnerList().size());
	}

	/**
	 * Reads kv as key, value, key, value; a repeated key keeps its last value, and an odd count
	 * throws ArrayIndexOutOfBoundsException on the last key. The class argument tells the client
	 * which response type to parse the reply into.
	 */
	private static <T extends HttpApiResponse> T post(String path, Class<T> cls, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return DefaultHttpApiClient.getDefaulRestApiClient().execute(new CommonRequest(path, p, cls));
	}
}
