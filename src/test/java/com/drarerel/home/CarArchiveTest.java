/*
 * Walks a logged-in member through the car archive opened from home: adding a car via brand,
 * series, model and the create form, then setting a default, deleting and editing. Results are
 * checked in the shared server store's cars and carRels rows, filtered by member m1 through rel.
 * The second test checks that reused list rows reset their default-state views, and that the
 * cached car list under esCarlist keeps its order after an edit. The last test forces request
 * failures and checks, through fails, that each action closes its progress dialog and toasts 网络错误.
 */
package com.drarerel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarerel.R;
import com.drarerel.activity.EsArchivesActivity;
import com.drarerel.activity.EsArchivesCreateActivity;
import com.drarerel.activity.EsArchivesSelectBrandActivity;
import com.drarerel.activity.EsArchivesSelectModelActivity;
import com.drarerel.activity.EsArchivesSelectSeriesActivity;
import com.drarerel.activity.EsCommonDateActivity;
import com.drarerel.activity.EsSelectProvincesActivity;
import com.drarerel.util.SharedPreferencesUtil;
import com.ecar.persistence.entity.EsSpcCar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The car archive from home: add (brand, series, model, details), set default, delete, edit. */
public class CarArchiveTest extends HomeCase {

	@Test
	public void addSetDefaultDeleteAndEditCars() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_addcar);
		EsArchivesActivity archive = follow(home, EsArchivesActivity.class);
		ListView cars = (ListView) archive.findViewById(R.id.car_listview);
		// Row 0 is the fixture's default car, so its default label is visible.
		assertEquals(View.VISIBLE, row(cars, 0).findViewById(R.id.default_textview).getVisibility());

		// 添加: 品牌 -> 车系 -> 车型 -> 详情 (省份, 购车日期)
		click(archive, R.id.go1_button);
		EsArchivesSelectBrandActivity brand = follow(archive, EsArchivesSelectBrandActivity.class);
		ListView brands = (ListView) brand.findViewById(R.id.es_selectbrand_listview);
		assertEquals("丰田", text(row(brands, 4), R.id.text_website_name));
		// Position 4 is checked first to hold 丰田, so the chosen series and model belong to that
		// brand.
		brands.performItemClick(row(brands, 4), 4, 4);
		EsArchivesSelectSeriesActivity series = follow(brand, EsArchivesSelectSeriesActivity.class);
		ListView seriesList = (ListView) series.findViewById(R.id.data_listview);
		seriesList.performItemClick(row(seriesList, 0), 0, 0);
		EsArchivesSelectModelActivity model = follow(series, EsArchivesSelectModelActivity.class);
		ListView models = (ListView) model.findViewById(R.id.es_selectmodel_listview);
		models.performItemClick(row(models, 0), 0, 0);
		EsArchivesCreateActivity create = follow(model, EsArchivesCreateActivity.class);
		assertEquals("丰田卡罗拉 2014款 1.6L CVT GL", text(create, R.id.modelname_textview));
		click(create, R.id.selectprovinces_button);
		EsSelectProvincesActivity province = follow(create, EsSelectProvincesActivity.class);
		// Picking 辽 supplies the plate prefix, so the typed C88888 is saved as 辽C88888.
		clickText(province.getWindow().getDecorView(), "辽");
		back(create, province);
		type(create, R.id.licenseplatenumber_edittext, "C88888");
		type(create, R.id.mileage_edittext, "300");
		click(create, R.id.buytime_linearlayout);
		EsCommonDateActivity date = follow(create, EsCommonDateActivity.class);
		// The date is confirmed unchanged, so the saved sale date is today, as the assertion below
		// formats it.
		click(date, R.id.confirm_textview);
		back(create, date);
		click(create, R.id.base_text_btn);
		// Saving runs asynchronously; the create screen finishes only after the server answers.
		waitFor(create::isFinishing);
		JsonObject car = server.store().find("cars", "cnumber", "辽C88888");
		assertEquals("md8", car.get("modelid").getAsString());
		assertEquals("300", car.get("curkm").getAsString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), car.get("saledate").getAsString());
		String newId = car.get("carid").getAsString();
		// A newly added car is not made the default.
		assertEquals("0", rel(newId).get("isdefault").getAsString());
		back(model, create);
		back(series, model);
		back(brand, series);
		back(archive, brand);
		// Unwinding the chain leaves the archive screen with result code 1000, which it reports
		// back to home.
		assertEquals(1000, shadowOf(archive).getResultCode());
		back(home, archive);

		// 设为默认: 首页跟随
		click(home, R.id.es_home_addcar);
		archive = follow(home, EsArchivesActivity.class);
		ListView list = (ListView) archive.findViewById(R.id.car_listview);
		// Two fixture cars plus the new one.
		assertEquals(3, list.getAdapter().getCount());
		row(list, 1).findViewById(R.id.setdefault_button).performClick();
		// Setting c2 as default clears c1 in the store, and the list then shows the new default 大众
		// first.
		waitFor(() -> "1".equals(rel("c2").get("isdefault").getAsString()));
		assertEquals("0", rel("c1").get("isdefault").getAsString());
		waitFor(() -> text(row(list, 0), R.id.brand_textview).equals("大众"));
		click(archive, R.id.mLeftButtonNew);
		back(home, archive);
		// Home follows the new default: its plate and its fine text.
		assertEquals("辽B54321", text(home, R.id.es_top1));
		waitFor(() -> text(home, R.id.es_home_fakuan).equals("罚款100元"));

		// 删除新车, 再编辑原默认车 (不改日期)
		click(home, R.id.es_home_addcar);
		EsArchivesActivity archive3 = follow(home, EsArchivesActivity.class);
		ListView list3 = (ListView) archive3.findViewById(R.id.car_listview);
		// The new car sits in row 2; deleting it removes m1's relation, so rel returns null.
		row(list3, 2).findViewById(R.id.delete_button).performClick();
		waitFor(() -> list3.getAdapter().getCount() == 2);
		assertNull(rel(newId));
		// After the reorder, row 1 is the former default c1 with 21000 km; its sale date must
		// survive the edit.
		list3.performItemClick(row(list3, 1), 1, 1);
		EsArchivesCreateActivity edit = follow(archive3, EsArchivesCreateActivity.class);
		assertEquals("21000", text(edit, R.id.mileage_edittext));
		type(edit, R.id.mileage_edittext, "22000");
		click(edit, R.id.base_text_btn);
		waitFor(edit::isFinishing);
		JsonObject c1 = server.store().find("cars", "carid", "c1");
		assertEquals("22000", c1.get("curkm").getAsString());
		assertEquals("2014-05-01", c1.get("saledate").getAsString());
		back(archive3, edit);
		assertTrue(archive3.isFinishing());
	}

	@Test
	public void rowsShowTheirOwnStateAndEditingTheDefaultCarKeepsTheOthers() {
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_addcar);
		EsArchivesActivity archive = follow(home, EsArchivesActivity.class);
		ListView list = (ListView) archive.findViewById(R.id.car_listview);
		// 默认车的行复用给别的车, 反之亦然: 每行只显示自己的状态
		View other = list.getAdapter().getView(1, row(list, 0), list);
		assertEquals(View.GONE, other.findViewById(R.id.default_textview).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.operarea_ralativelayout).getVisibility());
		View def = list.getAdapter().getView(0, row(list, 1), list);
		assertEquals(View.VISIBLE, def.findViewById(R.id.default_textview).getVisibility());
		assertEquals(View.GONE, def.findViewById(R.id.operarea_ralativelayout).getVisibility());

		// 编辑默认车后, 缓存的车辆列表仍有两辆, 默认车在原位
		list.performItemClick(row(list, 0), 0, 0);
		EsArchivesCreateActivity edit = follow(archive, EsArchivesCreateActivity.class);
		click(edit, R.id.base_text_btn);
		waitFor(edit::isFinishing);
		// After saving the default car, the cached list still holds both cars in their old order
		// with their own default flags.
		List<EsSpcCar> cached = (List<EsSpcCar>) SharedPreferencesUtil.getObject(edit, "esCarlist");
		assertEquals(2, cached.size());
		assertEquals("c1|1 c2|0", cached.get(0).getCarid() + "|" + cached.get(0).getIsdefault() + " "
				+ cached.get(1).getCarid() + "|" + cached.get(1).getIsdefault());
	}

	@Test
	public void failedRequestsCloseTheDialogAndToast() {
		// 未登录时不以写死的会员身份删车
		JsonObject other = server.store().find("carRels", "carid", "c2");
		// c2's relation is moved to another member, and a guest with only c2 cached tries to
		// delete it; the relation must survive, and it is handed back to m1 afterwards.
		other.addProperty("memberid", "fbe6ab7c56314c0cbaed16e60143748b");
		EsSpcCar c2 = new EsSpcCar();
		c2.setCarid("c2");
		SharedPreferencesUtil.saveObject(RuntimeEnvironment.getApplication(), "esCarlist", new ArrayList<EsSpcCar>(Arrays.asList(c2)));
		EsArchivesActivity guest = start(EsArchivesActivity.class);
		fails(() -> row((ListView) guest.findViewById(R.id.car_listview), 0).findViewById(R.id.delete_button).performClick());
		assertNotNull(server.store().find("carRels", "carid", "c2"));
		other.addProperty("memberid", "m1");

		// 删除, 设为默认, 车系, 编辑页的删除与保存: 请求出错时关掉进度框并提示
		Activity home = login("13800000000", "123456");
		click(home, R.id.es_home_addcar);
		EsArchivesActivity archive = follow(home, EsArchivesActivity.class);
		ListView list = (ListView) archive.findViewById(R.id.car_listview);
		row(list, 1);
		failRequests();
		fails(() -> row(list, 1).findViewById(R.id.delete_button).performClick());
		fails(() -> row(list, 1).findViewById(R.id.setdefault_button).performClick());
		// The series screen is started directly with brandid b5, so its list request fails too.
		fails(() -> start(EsArchivesSelectSeriesActivity.class, new Intent().putExtra("brandid", "b5")));
		list.performItemClick(row(list, 0), 0, 0);
		EsArchivesCreateActivity edit = follow(archive, EsArchivesCreateActivity.class);
		fails(() -> click(edit, R.id.delete_button));
		fails(() -> click(edit, R.id.base_text_btn));
		// 保存成功, 随后设为默认失败
		System.setProperty("drarerel.api", server.baseUrl());
		type(edit, R.id.mileage_edittext, "23000");
		fails(() -> {
			click(edit, R.id.base_text_btn);
			// Polls the store every 20 ms for up to 10 seconds until the new mileage 23000 is
			// saved, and only then fails requests.
			long end = System.currentTimeMillis() + 10000;
			while (!"23000".equals(server.store().find("cars", "carid", "c1").get("curkm").getAsString())) {
				assertTrue(System.currentTimeMillis() < end);
				LockSupport.parkNanos(20000000L);
			}
			failRequests();
		});
	}

	/** Runs action, then waits for the 网络错误 toast with the progress dialog closed. */
	private static void fails(Runnable action) {
		// Only toasts counted after this point satisfy the wait, so an earlier 网络错误 cannot pass
		// it.
		int toasts = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns m1's relation row for carid, or null when none exists, which the deletion check
	 * relies on.
	 */
	private JsonObject rel(String carid) {
		for (JsonObject r : server.store().rows("carRels")) {
			if (r.get("memberid").getAsString().equals("m1") && r.get("carid").getAsString().equals(carid)) {
				return r;
			}
		}
		return null;
	}
}
