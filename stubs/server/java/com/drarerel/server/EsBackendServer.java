// Stand-in for the app's HTTP backend (base http://host:port/car/): every path the app posts to,
// answered from the EsStore data. Form posts in (OGNL-style keys), one JSON object out, keys = the
// app's field names, "opflag" true on success. Uploads (multipart) are kept and served back, and so
// are the placeholder pictures and pages the seed names (img/ and web/ beside seed.json).
package com.drarerel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.drarerel.server.EsStore.str;

public class EsBackendServer {

	interface Handler {
		JsonObject handle(Map<String, String> p);
	}

	private static final String[] MEMBER_KEYS = { "memberid", "tel", "name", "nickname", "sex", "settlement", "address",
			"drivingage", "headimg", "avgamt" };
	private static final String[] CAR_KEYS = { "carid", "brandid", "brandname", "seriesid", "seriesname", "seriesimg",
			"modelid", "modelname", "cnumber", "chassisid", "engineid", "curkm", "hiskm", "histime", "saledate",
			"isdefault", "shopid", "shopname" };

	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final EsStore store;
	private final Path dir;
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public static EsBackendServer start(int port) {
		try {
			EsBackendServer s = new EsBackendServer(port, Paths.get(System.getProperty("drarerel.seed", "stubs/server/seed.json")));
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(Integer.getInteger("drarerel.port", 8090)).baseUrl());
	}

	private EsBackendServer(int port, Path seed) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// 种子数据中的图片与网页 (http://localhost/...) 是 seed 旁的文件, 由本服务器在自己的地址上提供
		dir = seed.toAbsolutePath().normalize().getParent();
		String db = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("http://localhost/", baseUrl());
		store = new EsStore(JsonParser.parseString(db).getAsJsonObject());
		server.createContext("/car/", this::serve);
		server.setExecutor(pool);
		member();
		cars();
		appointments();
		messagesNews();
		estate();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/car/";
	}

	public EsStore store() {
		return store;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// ---- 会员 ----

	private void member() {
		on("App/EsSpcController/loginEsSpcMemeber.json", p -> {
			JsonObject m = store.find("members", "tel", p.get("esSpcMemeber.tel"));
			if (m == null || !str(m, "pwd").equals(p.get("esSpcMemeber.pwd"))) {
				return flag(false);
			}
			return memberReply(m);
		});
		on("App/EsSpcController/querycheckCode.json", p -> {
			String tel = p.get("esSpcMemeber.tel");
			if (tel == null || store.find("members", "tel", tel) != null) {
				return flag(false);
			}
			// 验证码只发到手机 (store.checkCode), 不回给 app
			store.issueCode(tel);
			return flag(true);
		});
		on("App/EsSpcController/savEsSpcMemeber.json", p -> {
			String tel = p.get("esSpcMemeber.tel");
			if (!has(p, "esSpcMemeber.tel") || !has(p, "esSpcMemeber.pwd") || store.find("members", "tel", tel) != null
					|| !store.useCode(tel, p.get("checkCode"))) {
				return flag(false);
			}
			JsonObject m = blank(MEMBER_KEYS);
			m.addProperty("memberid", store.newId("m"));
			m.addProperty("avgamt", "0");
			m.addProperty("tel", tel);
			m.addProperty("pwd", p.get("esSpcMemeber.pwd"));
			store.add("members", m);
			return memberReply(m);
		});
		on("App/EsSpcController/queryResetPwdCheckCode.json", p -> {
			String tel = p.get("esSpcMemeber.tel");
			if (store.find("members", "tel", tel) == null) {
				return flag(false);
			}
			store.issueCode(tel);
			return flag(true);
		});
		on("App/EsSpcController/editPwd.json", p -> {
			JsonObject m = store.find("members", "tel", p.get("esSpcMemeber.tel"));
			if (m == null || !has(p, "esSpcMemeber.pwd") || !store.useCode(p.get("esSpcMemeber.tel"), p.get("checkCode"))) {
				return flag(false);
			}
			m.addProperty("pwd", p.get("esSpcMemeber.pwd"));
			return flag(true);
		});
		on("App/EsSpcController/updateMemeber.json", p -> {
			JsonObject m = store.find("members", "memberid", p.get("esSpcMemeber.memberid"));
			if (m == null) {
				return flag(false);
			}
			merge(m, p, "esSpcMemeber.", false);
			return flag(true);
		});
		on("App/EsSpcController/getEsMemberInfoByMemberId.json", p -> {
			JsonObject m = store.find("members", "memberid", p.get("esSpcMemeber.memberid"));
			if (m == null) {
				return flag(false);
			}
			JsonObject r = flag(true);
			r.add("esSpcMemeber", copy(m, "pwd", "pushdevid"));
			return r;
		});
	}

	/** 登录/注册的回复: 会员, 默认车 (没有时为空车), 车辆列表 */
	private JsonObject memberReply(JsonObject m) {
		String mid = str(m, "memberid");
		JsonObject r = flag(true);
		r.add("esSpcMemeber", copy(m, "pwd", "pushdevid"));
		r.add("defualtEsSpcCar", defaultCar(mid));
		r.add("esSpcCarList", arr(memberCars(mid)));
		return r;
	}

	// ---- 车辆, 品牌, 违章, 网页 ----

	private void cars() {
		on("App/EsCommController/queryEsCommCarBrandList.json", p -> {
			List<JsonObject> all = store.rows("brands");
			all.sort(Comparator.comparing(o -> str(o, "firstletter")));
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonObject b : all) {
				if ("1".equals(str(b, "ishot"))) {
					hot.add(b);
				}
			}
			JsonObject r = flag(true);
			r.add("hotBrandList", arr(hot));
			r.add("allCarBrandList", arr(all));
			return r;
		});
		on("App/EsCommController/queryEsCommCarSeriesList.json", p -> {
			JsonObject r = flag(true);
			r.add("carSeriesList", arr(store.where("series", "brandid", p.get("esCommCarSeries.brnadid"))));
			return r;
		});
		on("App/EsCommController/queryEsCommCarModelList.json", p -> {
			JsonObject r = flag(true);
			r.add("carModelList", arr(store.where("models", "seriesid", p.get("esCommCarModel.seriesid"))));
			return r;
		});
		on("App/EsSpcController/saveCarInfo.json", p -> {
			String mid = p.get("processor.currentUserId");
			JsonObject car = store.find("cars", "carid", p.get("esSpcCar.carid"));
			if (car == null && has(p, "esSpcCar.carid")) {
				return flag(false);
			}
			if (car == null) {
				// 新车: 建档并绑定到会员
				car = blank(CAR_KEYS);
				car.remove("isdefault");
				car.addProperty("carid", store.newId("c"));
				store.add("cars", car);
				JsonObject rel = new JsonObject();
				rel.addProperty("memberid", mid);
				rel.addProperty("carid", str(car, "carid"));
				rel.addProperty("isdefault", "0");
				store.add("carRels", rel);
			}
			// 编辑时未重选的日期以 "" 发来, 不覆盖
			merge(car, p, "esSpcCar.", true);
			name(car, "brands", "brandid", "brandname");
			name(car, "series", "seriesid", "seriesname", "seriesimg");
			name(car, "models", "modelid", "modelname");
			JsonObject r = flag(true);
			r.add("esSpcCar", carOf(mid, car));
			return r;
		});
		on("App/EsSpcController/deleteMemberCarRel.json", p -> {
			String mid = p.get("esSpcMembercarRel.memberid");
			JsonObject rel = rel(mid, p.get("esSpcMembercarRel.carid"));
			if (rel == null) {
				return flag(false);
			}
			store.remove("carRels", rel);
			List<JsonObject> left = store.where("carRels", "memberid", mid);
			if ("1".equals(str(rel, "isdefault")) && !left.isEmpty()) {
				left.get(0).addProperty("isdefault", "1");
			}
			JsonObject r = flag(true);
			r.add("esSpcCar", defaultCar(mid));
			r.add("esSpcCarList", arr(memberCars(mid)));
			return r;
		});
		on("App/EsSpcController/saveDefualtEsSpcMembercarRel.json", p -> {
			String mid = p.get("esSpcMembercarRel.memberid");
			String carid = p.get("esSpcMembercarRel.carid");
			if (store.find("cars", "carid", carid) == null) {
				return flag(false);
			}
			if (rel(mid, carid) == null) {
				JsonObject rel = new JsonObject();
				rel.addProperty("memberid", mid);
				rel.addProperty("carid", carid);
				store.add("carRels", rel);
			}
			for (JsonObject rel : store.where("carRels", "memberid", mid)) {
				rel.addProperty("isdefault", carid.equals(str(rel, "carid")) ? "1" : "0");
			}
			return flag(true);
		});
		on("App/EsSpfAmerceContronller/queryEsSpfAmerce.json", p -> {
			List<JsonObject> rows = store.where("amerces", "carid", p.get("esSpfAmerce.carid"));
			int score = 0;
			double money = 0;
			for (JsonObject o : rows) {
				score += (int) num(str(o, "fen"));
				money += num(str(o, "money"));
			}
			JsonObject sum = new JsonObject();
			sum.addProperty("totalscore", String.valueOf(score));
			sum.addProperty("totalmoney", money == Math.rint(money) ? String.valueOf((long) money) : String.valueOf(money));
			sum.addProperty("fcount", rows.isEmpty() ? "" : String.valueOf(rows.size()));
			JsonObject r = flag(true);
			r.add("esSpfAmerceList", sum);
			r.add("esSpfAmerceDetailList", arr(rows));
			return r;
		});
		on("App/EsSprController/getWebViewUrl.json", p -> {
			String type = p.get("urlType");
			JsonObject urls = store.obj("webUrls");
			if (type == null || !urls.has(type)) {
				return flag(false);
			}
			JsonObject r = flag(true);
			r.addProperty("url", str(urls, type));
			return r;
		});
	}

	private JsonObject rel(String mid, String carid) {
		for (JsonObject rel : store.where("carRels", "memberid", mid)) {
			if (str(rel, "carid").equals(carid)) {
				return rel;
			}
		}
		return null;
	}

	private JsonObject carOf(String mid, JsonObject car) {
		JsonObject rel = rel(mid, str(car, "carid"));
		JsonObject c = car.deepCopy();
		c.addProperty("isdefault", rel == null ? "0" : str(rel, "isdefault"));
		return c;
	}

	private List<JsonObject> memberCars(String mid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject rel : store.where("carRels", "memberid", mid)) {
			JsonObject car = store.find("cars", "carid", str(rel, "carid"));
			if (car != null) {
				l.add(carOf(mid, car));
			}
		}
		return l;
	}

	private JsonObject defaultCar(String mid) {
		for (JsonObject c : memberCars(mid)) {
			if ("1".equals(str(c, "isdefault"))) {
				return c;
			}
		}
		JsonObject empty = blank(CAR_KEYS);
		empty.addProperty("isdefault", "0");
		return empty;
	}

	/** 按 id 从 table 取名称等字段填入 o */
	private void name(JsonObject o, String table, String id, String... keys) {
		JsonObject row = store.find(table, id, str(o, id));
		for (String k : keys) {
			o.addProperty(k, row == null ? "" : str(row, k));
		}
	}

	// ---- 预约, 套餐, 时段, 订单, 上传 ----

	private void appointments() {
		on("App/EsSprController/queryEsSprAppointmentMonth.json", p -> {
			String month = p.get("esSprAppointment.appointmentdate");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : store.where("appointments", "memberid", p.get("esSprAppointment.memberid"))) {
				if (month != null && str(a, "appointmentdate").startsWith(month)) {
					l.add(a);
				}
			}
			JsonObject r = flag(true);
			r.add("esSprAppointmentListMonth", arr(l));
			return r;
		});
		on("App/EsSpcController/queryEsSpcPackageListByCar.json", p -> {
			String shop = p.get("esSppShopinfo.shopid");
			JsonObject pkg = null;
			for (JsonObject o : store.where("packages", "shopid", shop)) {
				if (pkg == null && "1".equals(str(o, "isdefault"))) {
					pkg = o;
				}
			}
			if (pkg == null) {
				pkg = blank("pkgid", "pkgname", "realprice", "ognlprice");
			}
			JsonObject r = flag(true);
			r.add("remandPackage", pkg);
			r.add("esSppTimes", times(p.get("esSprtTimesPlan.shopid"), new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
			return r;
		});
		on("App/EsSppController/queryEsSppTimes.json", p -> {
			JsonObject r = flag(true);
			r.add("esSppTimes", times(p.get("esSprtTimesPlan.shopid"), p.get("esSprtTimesPlan.tsdate")));
			return r;
		});
		on("App/EsSprController/saveEsSprAppointment.json", p -> {
			JsonObject a = new JsonObject();
			merge(a, p, "esSprAppointment.", false);
			String shop = str(a, "shopid");
			boolean by = "by".equals(str(a, "servicetype"));
			if (by) {
				// 时段已满则拒绝
				JsonObject t = null;
				for (JsonObject o : store.where("times", "tid", str(a, "appointmenttime"))) {
					if (o.get("shopid").getAsString().equals(shop)) {
						t = o;
					}
				}
				if (t == null || booked(shop, str(a, "appointmentdate"), str(t, "tid")) >= t.get("stationcnt").getAsInt()) {
					return flag(false);
				}
			}
			String id = store.newId("a");
			a.addProperty("appointmentid", id);
			a.addProperty("bizcode", "YY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(1));
			a.addProperty("coderdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			JsonObject shopinfo = store.find("shops", "shopid", shop);
			a.addProperty("shopname", shopinfo == null ? "" : str(shopinfo, "shopname"));
			for (String k : new String[] { "appointmentdate", "appointmenttime", "pkgid", "pkgname", "remarks" }) {
				if (!a.has(k)) {
					a.addProperty(k, "");
				}
			}
			// 保养按套餐实价应收, 维修待报价
			JsonObject pkg = store.find("packages", "pkgid", str(a, "pkgid"));
			String price = by && pkg != null ? str(pkg, "realprice") : "0";
			a.addProperty("receivables", price);
			a.addProperty("incomesprice", price);
			a.addProperty("incomes", "0");
			a.addProperty("appstatus", "0");
			a.addProperty("paystatus", "0");
			store.add("appointments", a);
			for (int i = 0; p.containsKey("esSpcCarImgList[" + i + "].imgpath"); i++) {
				JsonObject img = new JsonObject();
				img.addProperty("appointmentid", id);
				img.addProperty("imgpath", p.get("esSpcCarImgList[" + i + "].imgpath"));
				store.add("carImgs", img);
			}
			JsonObject r = flag(true);
			r.add("esSprAppointment", a);
			return r;
		});
		on("App/EsSprController/queryEsSprAppointmentList.json", p -> {
			String status = p.get("esSprAppointment.status");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : store.where("appointments", "memberid", p.get("esSprAppointment.memberid"))) {
				String st = str(a, "appstatus");
				// 状态 "2" = 已到店 (含进行中 01, 已完成 02)
				if (match(a, "servicetype", p.get("esSprAppointment.servicetype"))
						&& match(a, "paystatus", p.get("esSprAppointment.paystatus"))
						&& match(a, "appstatus", p.get("esSprAppointment.appstatus"))
						&& (status == null || status.isEmpty() || Arrays.asList("2", "01", "02").contains(st))) {
					l.add(a);
				}
			}
			l.sort(Comparator.comparing((JsonObject o) -> str(o, "coderdate")).reversed());
			JsonObject r = flag(true);
			JsonObject codes = store.obj("codes");
			for (String k : new String[] { "paystatus", "status", "servicetype" }) {
				r.add(k, codes.get(k).deepCopy());
			}
			r.add("esSprAppointmentPage", page(l, p, "records"));
			return r;
		});
		on("App/EsSprController/queryDetaiEsSprAppointment.json", p -> {
			JsonObject a = store.find("appointments", "appointmentid", p.get("esSprAppointment.appointmentid"));
			if (a == null) {
				return flag(false);
			}
			JsonObject r = flag(true);
			r.add("DetaiesSprAppointment", a);
			r.add("esSppPackageitemsList", arr(store.where("packageItems", "pkgid", str(a, "pkgid"))));
			r.add("eList", arr(store.where("carImgs", "appointmentid", str(a, "appointmentid"))));
			return r;
		});
		on("App/EsSpcController/queryEsSppPackagelist.json", p -> {
			JsonObject r = flag(true);
			r.add("esSppPackageList", arr(store.where("packages", "shopid", p.get("esSppPackage.shopid"))));
			return r;
		});
		on("App/EsSpcController/queryEsSppPackageitemsList.json", p -> {
			JsonObject r = flag(true);
			r.add("esSppPackageitemsList", arr(store.where("packageItems", "pkgid", p.get("esSppPackageitems.pkgid"))));
			return r;
		});
		on("App/EsSppController/queryEsSppShopinfoList.json", p -> {
			// 只列该品牌的店, 没有时为空
			JsonObject r = flag(true);
			r.add("esSppShopinfoList", arr(store.where("shops", "brandid", p.get("esSppShopinfo.brandid"))));
			return r;
		});
		on("UIController/upload.json", p -> {
			JsonArray files = new JsonArray();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().startsWith("@")) {
					JsonObject f = new JsonObject();
					f.addProperty("fileURL", e.getValue());
					files.add(f);
				}
			}
			JsonObject r = flag(true);
			r.add("opfileupload", files);
			return r;
		});
	}

	/** 某店某日各时段, isenable "0" = 工位已满 */
	private JsonArray times(String shop, String date) {
		JsonArray l = new JsonArray();
		for (JsonObject t : store.where("times", "shopid", shop)) {
			JsonObject c = t.deepCopy();
			c.addProperty("isenable", booked(shop, date, str(t, "tid")) >= t.get("stationcnt").getAsInt() ? "0" : "1");
			l.add(c);
		}
		return l;
	}

	private int booked(String shop, String date, String tid) {
		int n = 0;
		for (JsonObject a : store.where("appointments", "shopid", shop)) {
			if (str(a, "appointmentdate").equals(date) && tid.equals(str(a, "appointmenttime"))
					&& !"3".equals(str(a, "appstatus"))) {
				n++;
			}
		}
		return n;
	}

	// ---- 消息, 资讯, 周边 ----

	private void messagesNews() {
		on("App/EsSpcController/queryEsSpcMessagerecDTOByMemberid.json", p -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : store.where("messages", "memberid", p.get("esSpcMessagerec.memberid"))) {
				// 类型码即模板 tmpid
				if (match(m, "tmpid", p.get("esSpcMessagerec.msgtitle")) && match(m, "sendtype", p.get("esSpcMessagerec.sendtype"))) {
					l.add(m);
				}
			}
			l.sort(Comparator.comparing((JsonObject o) -> str(o, "sendtime")).reversed());
			JsonObject r = flag(true);
			r.add("messagePag", page(l, p, "records"));
			r.add("msgtitle", store.obj("codes").get("msgtitle").deepCopy());
			r.add("sendtype", store.obj("codes").get("sendtype").deepCopy());
			return r;
		});
		on("App/EsSpcController/getMsgDetail.json", p -> {
			JsonObject m = store.find("messages", "infoid", p.get("esSpcMessagerec.infoid"));
			JsonObject r = flag(m != null);
			r.add("msgDetail", m);
			return r;
		});
		on("App/EsSpcController/getMsgTemplate.json", p -> {
			JsonObject t = store.find("msgTemplates", "tmpid", p.get("esSpcMessagetemplate.tmpid"));
			JsonObject r = flag(t != null);
			r.add("msgTemplate", t);
			return r;
		});
		on("App/EsSpcController/queryEsSpcNewsTypeList.json", p -> {
			JsonObject r = flag(true);
			r.add("esSpcNewsTypeList", arr(store.rows("newsTypes")));
			return r;
		});
		on("App/EsSpcController/queryEsSpcNewsList.json", p -> {
			List<JsonObject> l = store.where("news", "newstype", p.get("esSpcNews.newstype"));
			l.sort(Comparator.comparing((JsonObject o) -> str(o, "pubdate")).reversed());
			List<JsonObject> top = new ArrayList<JsonObject>();
			for (JsonObject n : l) {
				if ("1".equals(str(n, "istop"))) {
					top.add(n);
				}
			}
			JsonObject r = flag(true);
			r.add("esSpcNewsList", page(l, p, "records"));
			r.add("esSpcTopNewsList", arr(top));
			return r;
		});
		on("App/EsSppController/queryEsSppPartnerByGisOrBrand.json", p -> {
			JsonObject r = flag(true);
			r.add("esSppPartnerList", page(partners(p), p, "records"));
			return r;
		});
		on("App/EsSppController/queryEsSppPartnerByGisOrBrandList.json", p -> {
			double radius = num(p.get("esSppPartner.distance"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : partners(p)) {
				String d = str(o, "distance");
				if (d.isEmpty() || radius <= 0 || num(d) <= radius) {
					l.add(o);
				}
			}
			JsonObject r = flag(true);
			r.add("esNearByPartnerList", arr(l));
			return r;
		});
	}

	/** 合作商户, 有坐标时带距离 (公里) 并由近到远; 坐标为 "null" 时距离为空 */
	private List<JsonObject> partners(Map<String, String> p) {
		String x = p.get("esSppPartner.gpsx"), y = p.get("esSppPartner.gpsy");
		boolean gis = isNum(x) && isNum(y);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : store.rows("partners")) {
			JsonObject c = o.deepCopy();
			c.addProperty("distance", gis ? String.format(Locale.US, "%.3f",
					km(num(y), num(x), num(str(o, "gpsy")), num(str(o, "gpsx")))) : "");
			l.add(c);
		}
		if (gis) {
			l.sort(Comparator.comparingDouble(o -> num(str(o, "distance"))));
		}
		return l;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- 房产 (estate) ----

	private void estate() {
		on("EstBuildingController/queryIndexAdrInfo.json", p -> {
			JsonObject r = flag(true);
			r.add("data", page(store.rows("estBuildings"), p, "record"));
			return r;
		});
		on("estNewsController/queryAppHomeEstnewsList.json", p -> {
			JsonObject r = flag(true);
			JsonObject news = page(store.rows("estNews"), p, "record");
			r.add("estNewsList", news);
			if (news.get("pageIndex").getAsInt() == 1) {
				// 顶部图片与左右两幅楼盘图只随第一页发送
				List<JsonObject> top = new ArrayList<JsonObject>();
				for (JsonObject n : store.rows("estNews")) {
					if ("1".equals(str(n, "istop"))) {
						top.add(n);
					}
				}
				r.add("topPicNewsList", arr(top));
				Map<String, String> first = new HashMap<String, String>();
				first.put("processor.pageSize", "2");
				r.add("estBuildingList", page(store.rows("estBuildings"), first, "record"));
			}
			return r;
		});
		on("estNewsController/beforeUpdateEstNews.json", p -> one("estNews", store.find("estNews", "nid", p.get("estNews.nid"))));
		on("EstBuildingController/queryEstBuildingPageList.json", p -> {
			JsonObject r = flag(true);
			r.add("data", page(order(store.rows("estBuildings"), p.get("estBuilding.base_order_string")), p, "record"));
			return r;
		});
		on("EstBuildingController/queryEstBuildingById.json",
				p -> one("estBuilding", store.find("estBuildings", "id", p.get("estBuilding.id"))));
		on("EstBuildingController/queryEstResourceByBizPkID.json", p -> {
			JsonObject r = flag(true);
			r.add("estResourceList", arr(store.where("estResources", "bizPKID", p.get("estResource.bizPKID"))));
			return r;
		});
		on("EstBuildingController/searchCondition.json", p -> {
			JsonObject r = store.obj("estConditions").deepCopy();
			r.addProperty("opflag", true);
			return r;
		});
		on("estProductController/queryEstProductPageListByPhone.json", p -> {
			JsonObject r = flag(true);
			r.add("data", page(order(store.rows("estProducts"), p.get("estBuilding.base_order_string")), p, "record"));
			return r;
		});
		on("estProductController/queryEstProductPageDetail.json",
				p -> one("estProduct", store.find("estProducts", "pid", p.get("estProduct.pid"))));
		// 合伙人账号
		on("EstPartnerController/estPartnerLogin.json", p -> {
			JsonObject a = store.find("estPartners", "mphone", p.get("estPartner.mphone"));
			return a == null || !str(a, "pwd").equals(p.get("estPartner.pwd")) ? flag(false) : partnerReply(a);
		});
		on("EstPartnerController/addEestPartner.json", p -> {
			String phone = p.get("estPartner.mphone");
			if (!has(p, "estPartner.mphone") || !has(p, "estPartner.pwd") || store.find("estPartners", "mphone", phone) != null) {
				return flag(false);
			}
			JsonObject a = blank("pid", "mphone", "realname", "sex", "company", "agearea", "city", "biz");
			a.addProperty("pid", store.newId("pa"));
			a.addProperty("mphone", phone);
			a.addProperty("pwd", p.get("estPartner.pwd"));
			store.add("estPartners", a);
			return partnerReply(a);
		});
		on("EstPartnerController/checkEestPartnerPhone.json", p -> {
			String phone = p.get("estPartner.mphone");
			if (phone == null || store.find("estPartners", "mphone", phone) != null) {
				return flag(false);
			}
			JsonObject r = flag(true);
			r.addProperty("checkCode", store.issueCode(phone));
			return r;
		});
		on("EstPartnerController/getResetEestPartnerPhone.json", p -> {
			String phone = p.get("estPartner.mphone");
			if (store.find("estPartners", "mphone", phone) == null) {
				return flag(false);
			}
			JsonObject r = flag(true);
			r.addProperty("checkCode", store.issueCode(phone));
			return r;
		});
		on("EstPartnerController/updateEestPartner.json", p -> {
			JsonObject a = store.find("estPartners", "pid", p.get("estPartner.pid"));
			if (a == null) {
				return flag(false);
			}
			// 未填的字段以 "" 发来, 不覆盖
			merge(a, p, "estPartner.", true);
			return flag(true);
		});
		on("EstPartnerController/getEestPartnerById.json", p -> {
			JsonObject a = store.find("estPartners", "pid", p.get("estPartner.pid"));
			return a == null ? flag(false) : partnerReply(a);
		});
		on("EstPartnerController/getEestPartnerMoneySummaryById.json", p -> {
			String pid = p.get("estPartner.pid");
			JsonObject a = store.find("estPartners", "pid", pid);
			if (a == null) {
				return flag(false);
			}
			JsonObject r = partnerReply(a);
			JsonObject s = r.getAsJsonObject("estPartner");
			s.addProperty("totalcommission", money(sum("estCommissions", pid, "commission")));
			s.addProperty("totalcash", money(sum("estCashapps", pid, "cash")));
			s.addProperty("balance", money(balance(pid)));
			return r;
		});
		// 推荐客户, 佣金, 提现
		on("EstRedcustomController/showEstRedcustomAdd.json", p -> {
			JsonObject r = store.obj("estConditions").deepCopy();
			r.addProperty("opflag", true);
			r.add("estBuildingList", arr(store.rows("estBuildings")));
			return r;
		});
		on("EstRedcustomController/addEstRedcustom.json", p -> {
			if (store.find("estPartners", "pid", p.get("estRedcustom.pid")) == null || !has(p, "estRedcustom.cname")
					|| !has(p, "estRedcustom.ctel")) {
				return flag(false);
			}
			JsonObject c = new JsonObject();
			merge(c, p, "estRedcustom.", false);
			c.addProperty("cid", store.newId("rc"));
			c.addProperty("status", "0");
			store.add("estRedcustoms", c);
			JsonObject r = flag(true);
			r.add("estRedcustom", c);
			return r;
		});
		on("EstRedcustomController/queryEstRedcustomPageList.json", p -> {
			JsonObject r = flag(true);
			r.add("data", page(store.where("estRedcustoms", "pid", p.get("estRedcustom.pid")), p, "record"));
			return r;
		});
		on("EstRedcustomController/queryEstRedcustomDetail.json",
				p -> one("estRedcustom", store.find("estRedcustoms", "cid", p.get("estRedcustom.cid"))));
		on("EstRedcustomController/queryAllCommissionByPid.json", p -> {
			JsonObject r = flag(true);
			r.add("data", arr(store.where("estCommissions", "pid", p.get("estPartner.pid"))));
			return r;
		});
		on("EstCashappController/queryALLCashHistoryByPid.json", p -> {
			JsonObject r = flag(true);
			r.add("estCashappList", arr(store.where("estCashapps", "pid", p.get("estCashapp.pid"))));
			return r;
		});
		on("EstCashappController/saveAddEstCashapp.json", p -> {
			String pid = p.get("estCashapp.pid");
			double cash = isNum(p.get("estCashapp.cash")) ? num(p.get("estCashapp.cash")) : 0;
			JsonObject r;
			if (store.find("estPartners", "pid", pid) == null || cash <= 0) {
				r = flag(false);
				r.addProperty("opmessage", "提现金额有误");
			} else if (cash > balance(pid)) {
				r = flag(false);
				r.addProperty("opmessage", "可提现余额不足");
			} else {
				JsonObject c = new JsonObject();
				merge(c, p, "estCashapp.", false);
				c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				store.add("estCashapps", c);
				r = flag(true);
				r.addProperty("opmessage", "提现申请已提交");
			}
			return r;
		});
	}

	private JsonObject partnerReply(JsonObject a) {
		JsonObject r = flag(true);
		r.addProperty("pid", str(a, "pid"));
		r.add("estPartner", copy(a, "pwd"));
		return r;
	}

	private double sum(String table, String pid, String key) {
		double s = 0;
		for (JsonObject o : store.where(table, "pid", pid)) {
			s += num(str(o, key));
		}
		return s;
	}

	private double balance(String pid) {
		return sum("estCommissions", pid, "commission") - sum("estCashapps", pid, "cash");
	}

	/** 排序串只认 averageprice / mode / [abs(]coveredArea[)] 加可选 desc */
	private static List<JsonObject> order(List<JsonObject> rows, String spec) {
		if (spec == null || spec.trim().isEmpty()) {
			return rows;
		}
		String[] s = spec.trim().split("\\s+");
		String key = s[0].replaceAll("^abs\\((.*)\\)$", "$1");
		if (key.matches("averageprice|mode|coveredArea")) {
			Comparator<JsonObject> c = Comparator.comparingDouble(o -> Math.abs(num(str(o, key))));
			rows.sort(s.length > 1 && s[1].equalsIgnoreCase("desc") ? c.reversed() : c);
		}
		return rows;
	}

	// ---- 请求处理与工具 ----

	private void on(String path, Handler h) {
		paths.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		// "car//UIController/..." 的双斜杠与末尾 "?" (空查询串) 都可
		String path = ex.getRequestURI().getRawPath().substring("/car/".length()).replaceAll("^/+", "");
		byte[] body = readAll(ex.getRequestBody());
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			synchronized (store) {
				// 上传的文件, 或 seed 旁 img/ 与 web/ 下的占位图片与网页
				Path file = dir.resolve(path).normalize();
				boolean placeholder = (file.startsWith(dir.resolve("img")) || file.startsWith(dir.resolve("web"))) && Files.isRegularFile(file);
				if (store.files.containsKey(path) || placeholder) {
					out = placeholder ? Files.readAllBytes(file) : store.files.get(path);
					String t = URLConnection.guessContentTypeFromName(path);
					type = t == null ? "application/octet-stream" : t;
				} else {
					Handler h = paths.get(path);
					JsonObject r;
					if (h == null) {
						code = 404;
						r = flag(false);
					} else {
						Map<String, String> p = new LinkedHashMap<String, String>();
						form(p, ex.getRequestURI().getRawQuery());
						String ct = ex.getRequestHeaders().getFirst("Content-Type");
						if (ct != null && ct.startsWith("multipart/")) {
							multipart(p, body, ct);
						} else {
							form(p, new String(body, StandardCharsets.UTF_8));
						}
						r = h.handle(p);
					}
					out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = gson.toJson(flag(false)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(Map<String, String> p, String s) {
		if (s == null) {
			return;
		}
		try {
			for (String kv : s.split("&")) {
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** multipart/form-data: 文本字段进 p, 文件存入 store.files (另存 small_ 副本), p 中记 "@字段名" -> 文件 URL */
	private void multipart(Map<String, String> p, byte[] body, String ct) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		String folder = p.containsKey("modelForder") ? p.get("modelForder") : "common";
		int i = indexOf(body, sep, 0);
		while (i >= 0 && i + sep.length + 2 <= body.length && body[i + sep.length] != '-') {
			int start = i + sep.length + 2;
			int next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file == null) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				String ext = file.lastIndexOf('.') < 0 ? ".jpg" : file.substring(file.lastIndexOf('.'));
				String fname = store.newId("f") + ext;
				store.files.put("upload/" + folder + "/" + fname, data);
				store.files.put("upload/" + folder + "/small_" + fname, data);
				p.put("@" + name, baseUrl() + "upload/" + folder + "/" + fname);
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** 分页: key "records" (Pagination, 带 pageBar) 或 "record" (房产 Data); pageIndex 原样返回 */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p, String key) {
		int idx = Math.max(1, (int) num(p.get("processor.pageIndex")));
		int size = (int) num(p.get("processor.pageSize"));
		size = size > 0 ? size : 10;
		int n = rows.size();
		JsonObject pg = new JsonObject();
		pg.add(key, arr(rows.subList(Math.min((idx - 1) * size, n), Math.min(idx * size, n))));
		pg.addProperty("pageIndex", idx);
		if (key.equals("records")) {
			JsonArray bar = new JsonArray();
			for (int i = 1; i <= Math.max(1, (n + size - 1) / size); i++) {
				bar.add(i);
			}
			pg.add("pageBar", bar);
		}
		return pg;
	}

	private static JsonObject one(String key, JsonObject o) {
		JsonObject r = flag(o != null);
		r.add(key, o);
		return r;
	}

	/** 部分更新: 只改请求里带的字段 */
	private static void merge(JsonObject o, Map<String, String> p, String prefix, boolean skipEmpty) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().startsWith(prefix) && !(skipEmpty && e.getValue().isEmpty())) {
				o.addProperty(e.getKey().substring(prefix.length()), e.getValue());
			}
		}
	}

	private static boolean match(JsonObject o, String key, String value) {
		return value == null || value.isEmpty() || value.equals(str(o, key));
	}

	private static JsonObject flag(boolean ok) {
		JsonObject r = new JsonObject();
		r.addProperty("opflag", ok);
		return r;
	}

	private static JsonObject blank(String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, "");
		}
		return o;
	}

	private static JsonObject copy(JsonObject o, String... drop) {
		JsonObject c = o.deepCopy();
		for (String k : drop) {
			c.remove(k);
		}
		return c;
	}

	private static JsonArray arr(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonElement e : l) {
			a.add(e);
		}
		return a;
	}

	private static boolean has(Map<String, String> p, String key) {
		return p.get(key) != null && !p.get(key).isEmpty();
	}

	private static boolean isNum(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static double num(String s) {
		return isNum(s) ? Double.parseDouble(s) : 0;
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}
