/*
 * Lists the models of one car series, fetched on a worker thread, under the brand logo and a
 * "brand series" name passed in by the previous screen. The worker stores the response and posts
 * MSG_UPDATE or MSG_ERROR to mHandler. The handler dismisses the progress dialog and fills the
 * list from the response's model list. Tapping a model sends every received extra, plus the model
 * id and name, to EsArchivesCreateActivity as request 5. A 1000 result from that screen is passed
 * upward and this screen closes.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsCommCarModel;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车型
 */
public class EsArchivesSelectModelActivity extends BaseActivity {
	private static final int MSG_ERROR = 0;
	private static final int MSG_UPDATE = 1;
	private ListView model_listview;
	/**
	 * Extras from the previous screen, passed on unchanged when a model is chosen; seriesid is
	 * also the query parameter.
	 */
	private String brandid, brandname, imgpath, seriesid, seriesname;
	private EsCustomProgressDialog esCustomProgressDialog;
	/**
	 * Set on the worker thread and read by mHandler and by the item click, so a tapped position
	 * indexes the same model list the rows were built from.
	 */
	private EsArchivesBrandResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		brandid = intent.getStringExtra("brandid");
		brandname = intent.getStringExtra("brandname");
		imgpath = intent.getStringExtra("imgpath");
		seriesid = intent.getStringExtra("seriesid");
		seriesname = intent.getStringExtra("seriesname");
		mTitle.setText("选择车型");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_select_model, mContentView);
		// The logo loads only when an image path was passed. The header below joins brand and
		// series with a space, and a missing extra shows there as the text null.
		if (imgpath != null) {
			ImageLoader.getInstance().displayImage(imgpath, (ImageView) mContentView.findViewById(R.id.es_selectmodel_image));
		}
		((TextView) mContentView.findViewById(R.id.es_selectmodel_name)).setText(brandname + " " + seriesname);
		model_listview = (ListView) mContentView.findViewById(R.id.es_selectmodel_listview);
		model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into the response's model list because the row names
				// were built from that list in the same order.
				EsCommCarModel model = response.getCarModelList().get(position);
				Intent intent = new Intent(EsArchivesSelectModelActivity.this, EsArchivesCreateActivity.class);
				intent.putExtra("brandid", brandid);
				intent.putExtra("brandname", brandname);
				intent.putExtra("imgpath", imgpath);
				intent.putExtra("seriesid", seriesid);
				intent.putExtra("seriesname", seriesname);
				intent.putExtra("modelid", model.getModelid());
				intent.putExtra("modelname", model.getModelname());
				// Request code 5 links the returned result to onActivityResult below.
				startActivityForResult(intent, 5);
			}
		});
		getmodellist();
	}

	/**
	 * 获取车型
	 */
	private void getmodellist() {
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// seriesid is put into the parameters unconditionally, even when the extra was
				// absent; the member id is added only when login data is stored.
				params.put("esCommCarModel.seriesid", seriesid);
				EsSpcMemeber esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsArchivesSelectModelActivity.this, "esLoginMsg");
				if (esSpcMemeber != null) {
					params.put("processor.currentUserId", esSpcMemeber.getMemberid());
				}
				CommonRequest request = new CommonRequest("App/EsCommController/queryEsCommCarModelList.json", params, EsArchivesBrandResponse.class);
				try {
					response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
				} catch (HttpApiException e) {
					e.printStackTrace();
				}
				// An exception leaves response null. Both a null response and opflag false post
				// MSG_ERROR, and the handler's toast tells the two apart.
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
			esCustomProgressDialog.dismiss();
			switch (msg.what) {
			case MSG_ERROR:
				Toast.makeText(EsArchivesSelectModelActivity.this, response == null ? "网络异常" : "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPDATE:
				// Names are copied in list order so that row positions match getCarModelList() in
				// the click handler.
				List<String> names = new ArrayList<String>();
				for (EsCommCarModel model : response.getCarModelList()) {
					names.add(model.getModelname());
				}
				model_listview.setAdapter(new ArrayAdapter<String>(EsArchivesSelectModelActivity.this, R.layout.es_choice_text_item, names));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 车档案已保存, 逐级返回
		if (requestCode == 5 && resultCode == 1000) {
			// The "flag" from a 1000 result is copied into a new intent and returned with the same
			// code, so the opening screen can close too.
			Intent intent = new Intent();
			intent.putExtra("flag", data.getStringExtra("flag"));
			setResult(1000, intent);
			finish();
		}
	}
}
