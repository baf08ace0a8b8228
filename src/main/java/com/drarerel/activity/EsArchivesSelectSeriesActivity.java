/*
 * Shows the car series of a brand passed in through the intent, loading them from the server on a
 * background thread. onCreate reads the brand extras and the logged-in member id, and init builds
 * the view and calls getserieslist. That method's thread stores the reply in the shared response
 * field and posts MSG_UPDATE or MSG_ERROR to mHandler, which fills the list on the main thread.
 * Picking a series opens the model screen with request code 5; a 1000 result from it is passed
 * back up and closes this screen too.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsCommCarSeries;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.adapter.EsArchivesSelectSeriesAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车系
 */
public class EsArchivesSelectSeriesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler: MSG_ERROR shows a toast, and MSG_UPDATE binds the loaded list.
	 */
	private static final int MSG_ERROR = 0; 
	private static final int MSG_UPDATE = 1; 
	private LinearLayout seriescontent_linearlayout;
	private ImageView brankimage_imageview;
	private TextView branname_textview;
	private ListView data_listview;
	private Context context;
	private String brandid, brandname, imgpath;
	private DisplayImageOptions options;
	private EsCustomProgressDialog esCustomProgressDialog;
	/**
	 * Stays empty when no login record is stored, and is then sent as is in the request.
	 */
	private String currentUserId = "";
	/**
	 * Written by the worker thread in getserieslist and read by mHandler and the item click
	 * listener; it starts as an empty response so the thread has an object to lock on.
	 */
	private EsArchivesBrandResponse response = new EsArchivesBrandResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		brandid = intent.getStringExtra("brandid");
		brandname = intent.getStringExtra("brandname");
		imgpath = intent.getStringExtra("imgpath");
		// Login member cached under esLoginMsg; only its member id is used, as
		// processor.currentUserId in the series request.
		EsSpcMemeber esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil
				.getObject(context, "esLoginMsg");
		if (esSpcMemeber != null) {
			currentUserId = esSpcMemeber.getMemberid(); 
		}
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mTitle.setText(R.string.es_archives_selectseries);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mInflater.inflate(R.layout.es_activity_archives_select_series,
				mContentView);
		// Logos are cached in memory and on disk and decoded as RGB_565, and the view is cleared
		// before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		brankimage_imageview = (ImageView) mContentView
				.findViewById(R.id.brankimage_imageview);
		branname_textview = (TextView) mContentView
				.findViewById(R.id.branname_textview);
		data_listview = (ListView) mContentView
				.findViewById(R.id.data_listview);
		// The logo is loaded only when an image path came with the intent; otherwise the view
		// keeps its layout default.
		if (imgpath != null) {
			ImageLoader.getInstance().displayImage(imgpath,
					brankimage_imageview, options);
		}
		branname_textview.setText(brandname);
		mLeftButtonNew.setOnClickListener(this);
		getserieslist();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLeftButtonNew:
			finish();
			break;
		// Forwards the same three brand extras this screen received to
		// EsArchivesLackSeriesActivity.
		case R.id.base_text_btn:
			Intent intent = new Intent();
			intent.putExtra("brandid", brandid);
			intent.putExtra("brandname", brandname);
			intent.putExtra("imgpath", imgpath);
			intent.setClass(context, EsArchivesLackSeriesActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取车系
	 */
	protected void getserieslist() {
		// mHandler dismisses this dialog for either message, and each branch of the thread below
		// sends exactly one.
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esCommCarSeries.brnadid", brandid);
					params.put("processor.currentUserId", currentUserId);
					CommonRequest request = new CommonRequest(
							"App/EsCommController/queryEsCommCarSeriesList.json", params,
							EsArchivesBrandResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						if (response != null && response.getOpflag()) {
							mHandler.sendEmptyMessage(MSG_UPDATE);
						} else {
							// A null or refused reply is replaced by an empty response, so later
							// reads of the field do not see null.
							response = new EsArchivesBrandResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread, so its messages are handled there, where the list view may be
	 * touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (esCustomProgressDialog != null) {
				esCustomProgressDialog.dismiss();
			}
			switch (msg.what) {
			case MSG_ERROR:
				showMessage("网络错误");
				break;
			case MSG_UPDATE:
				List<EsCommCarSeries> list = response.getCarSeriesList();
				EsArchivesSelectSeriesAdapter esArchivesSelectSeriesAdapter = new EsArchivesSelectSeriesAdapter(
						context, list);
				data_listview.setAdapter(esArchivesSelectSeriesAdapter);
				data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The series is looked up by position in the response field, so that field
						// must still hold the list the adapter was built from.
						EsCommCarSeries esCommCarSeries = response
								.getCarSeriesList().get(position);
						Intent intent = new Intent();
						intent.putExtra("brandid", brandid);
						intent.putExtra("brandname", brandname);
						intent.putExtra("imgpath", esCommCarSeries.getSeriesimg());
						intent.putExtra("seriesid", esCommCarSeries.getSeriesid());
						intent.putExtra("seriesname", esCommCarSeries.getSeriesname());
						intent.setClass(context, EsArchivesSelectModelActivity.class);
						// Request code 5 is the one matched in onActivityResult.
						startActivityForResult(intent, 5);
					}
				});
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1000 result from the model screen is relayed: its flag extra is copied into a new
		// intent and returned with the same code, and this screen closes so the chain unwinds to
		// its caller.
		if(requestCode == 5 && resultCode == 1000){
			Intent intent = new Intent();
			intent.putExtra("flag",data.getStringExtra("flag"));
			setResult(1000, intent);
			finish();
		}
	}

	private void showMessage(String message) {
		Toast.makeText(EsArchivesSelectSeriesActivity.this, message,
				Toast.LENGTH_SHORT).show();
	}
}
