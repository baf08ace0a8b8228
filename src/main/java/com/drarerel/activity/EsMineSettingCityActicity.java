/*
 * Lets the logged-in member pick a city from a fixed list and saves the choice on the server. A
 * tap stores the choice in city and starts updateCity. Its worker thread posts 1 (saved), -1
 * (server refused) or -2 (no response) to mHandler. On 1, the handler writes the city into the
 * stored login object and returns it to the caller with result 1001.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户所在城市
 */
public class EsMineSettingCityActicity extends BaseActivity {
	private static final String[] CITYS = { "沈阳市", "大连市", "鞍山市", "抚顺市", "本溪市", "丹东市", "锦州市",
			"营口市", "阜新市", "辽阳市", "盘锦市", "铁岭市", "朝阳市", "葫芦岛市" };
	private EsCustomProgressDialog dialog;
	private EsSpcMemeber esSpcMemeber;
	private String city;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes on every message code handled
			// here.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				// The stored login object is updated only after the server has accepted the
				// change.
				esSpcMemeber.setSettlement(city);
				SharedPreferencesUtil.saveObject(EsMineSettingCityActicity.this, "esLoginMsg", esSpcMemeber);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(1001, intent);
				finish();
				break;
			case -1:
				Toast.makeText(EsMineSettingCityActicity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(EsMineSettingCityActicity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("所在城市");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read once here; updateCity sends its member id, so this screen needs stored login data.
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(this, "esLoginMsg");
		dialog = new EsCustomProgressDialog(this);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.es_choice_text_item, CITYS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes CITYS directly because the adapter shows that same array in
				// the same order.
				city = CITYS[position];
				updateCity();
			}
		});
		mContentView.addView(listView);
	}

	private void updateCity() {
		dialog.show();
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
				params.put("esSpcMemeber.settlement", city);
				CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json", params, EsMyResponse.class);
				EsMyResponse response = null;
				try {
					response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
				} catch (HttpApiException e) {
					e.printStackTrace();
				}
				// An exception leaves response null, which is reported as a network failure;
				// otherwise opflag chooses between success and a plain failure.
				if (response == null) {
					mHandler.sendEmptyMessage(-2);
				} else {
					mHandler.sendEmptyMessage(response.getOpflag() ? 1 : -1);
				}
			}
		}.start();
	}
}
