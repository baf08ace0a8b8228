/*
 * Loads the car brand lists from the server on a worker thread and shows them as paged hot brands
 * above a sorted list of all brands; tapping a row in the full list opens series selection.
 * getbrandlist shows a progress dialog, fills the response field and posts MSG_UPDATE or MSG_ERROR
 * to mHandler. The handler dismisses the dialog and builds both views on the main thread. When a
 * later screen returns result code 1000 for request 5, its "flag" is passed up and this screen
 * closes as well.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsCommCarBrand;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.adapter.EsQuickLocationListAdapter;
import com.drarerel.fragment.EsBrandFragment;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌: 热门品牌(分页)和全部品牌(A-Z)
 */
public class EsArchivesSelectBrandActivity extends BaseFragmentActivity {
	private static final int MSG_ERROR = 0;
	private static final int MSG_UPDATE = 1;
	private ViewPager hotbrand_viewpager;
	private ListView brand_listview;
	private EsCustomProgressDialog esCustomProgressDialog;
	/**
	 * Written by the worker thread and read by mHandler after the message is posted; it stays null
	 * if the request threw.
	 */
	private EsArchivesBrandResponse response;
	/**
	 * Holds one fragment per hot-brand page; showHotBrand appends to it and the pager adapter
	 * reads it.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("选择品牌");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_select_brand, mContentView);
		hotbrand_viewpager = (ViewPager) mContentView.findViewById(R.id.es_selectbrand_viewpager);
		brand_listview = (ListView) mContentView.findViewById(R.id.es_selectbrand_listview);
		brand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The brand comes from the ViewHolder tag that EsQuickLocationListAdapter puts on
				// each row, so this handler depends on that adapter's views carrying the tag.
				EsCommCarBrand brand = ((EsQuickLocationListAdapter.ViewHolder) view.getTag()).esCommCarBrand;
				startToEsArchivesSelectSeriesActivity(brand.getBrandid(), brand.getBrandname(), brand.getImgpath());
			}
		});
		getbrandlist();
	}

	/**
	 * 获取品牌
	 */
	private void getbrandlist() {
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// The current member id is sent only when a login object is stored; otherwise the
				// request goes out without it.
				EsSpcMemeber esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsArchivesSelectBrandActivity.this, "esLoginMsg");
				if (esSpcMemeber != null) {
					params.put("processor.currentUserId", esSpcMemeber.getMemberid());
				}
				CommonRequest request = new CommonRequest("App/EsCommController/queryEsCommCarBrandList.json", params, EsArchivesBrandResponse.class);
				try {
					response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
				} catch (HttpApiException e) {
					e.printStackTrace();
				}
				// A thrown HttpApiException leaves response null and so takes the error path, as
				// does a response whose opflag is false.
				if (response != null && response.getOpflag()) {
					mHandler.sendEmptyMessage(MSG_UPDATE);
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes whatever the outcome.
			esCustomProgressDialog.dismiss();
			switch (msg.what) {
			case MSG_ERROR:
				// A null response means the request itself failed; a non-null one means the server
				// answered with opflag false.
				Toast.makeText(EsArchivesSelectBrandActivity.this, response == null ? "网络异常" : "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPDATE:
				showHotBrand(response.getHotBrandList());
				showAllBrand(response.getAllCarBrandList());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 热门品牌: 每页放满es_fragment_brand的格子
	 */
	private void showHotBrand(List<EsCommCarBrand> hotBrandList) {
		// The page size is the number of slot views in es_fragment_brand's slot container, so the
		// layout decides how many brands fit on one page.
		LinearLayout slots = (LinearLayout) mInflater.inflate(R.layout.es_fragment_brand, null)
				.findViewById(R.id.sns_fragment_homeworkresult);
		int pageSize = slots.getChildCount();
		for (int i = 0; i < hotBrandList.size(); i += pageSize) {
			// For example, 10 hot brands and 4 slots give pages holding brands 0-3, 4-7 and 8-9;
			// an empty list gives no pages.
			fragmentList.add(new EsBrandFragment(this, hotBrandList.subList(i, Math.min(i + pageSize, hotBrandList.size()))));
		}
		// The adapter reads fragmentList live, so the list is filled before setAdapter is called.
		hotbrand_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
		});
	}

	/**
	 * 全部品牌: key = 首字母 + 品牌名, 按key排序
	 */
	private void showAllBrand(List<EsCommCarBrand> allCarBrandList) {
		// Each key is the first letter followed by the brand name, so sorting groups brands by
		// letter and orders names within each letter; for example, letter "A" and name "Xyz" give
		// "AXyz". map turns a key back into the bare name. If two brands have the same letter and
		// name, the array keeps both keys but the map holds one entry.
		String[] keys = new String[allCarBrandList.size()];
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			EsCommCarBrand brand = allCarBrandList.get(i);
			keys[i] = brand.getFirstletter() + brand.getBrandname();
			map.put(keys[i], brand.getBrandname());
		}
		Arrays.sort(keys);
		brand_listview.setAdapter(new EsQuickLocationListAdapter(this, keys, map, allCarBrandList));
	}

	public void startToEsArchivesSelectSeriesActivity(String brandid, String brandname, String imgpath) {
		Intent intent = new Intent(this, EsArchivesSelectSeriesActivity.class);
		intent.putExtra("brandid", brandid);
		intent.putExtra("brandname", brandname);
		intent.putExtra("imgpath", imgpath);
		// Request code 5 is the one onActivityResult checks before passing the saved-archive
		// result on.
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 车档案已保存, 逐级返回
		if (requestCode == 5 && resultCode == 1000) {
			// A 1000 result for request 5 carries a "flag" that is copied into a new intent and
			// returned with the same code, so the screen that opened this one can react the same
			// way.
			Intent intent = new Intent();
			intent.putExtra("flag", data.getStringExtra("flag"));
			setResult(1000, intent);
			finish();
		}
	}
}
