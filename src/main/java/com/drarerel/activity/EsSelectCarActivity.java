/*
 * Shows the user's cars as a full-width panel at the bottom of the screen for picking one. The
 * list comes from the object saved under "esCarlist" after login. The caller must pass the
 * currently checked car as the "esCheckedCar" extra, whose car id goes to EsSelectCarAdapter along
 * with this activity.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.R;
import com.drarerel.adapter.EsSelectCarAdapter;
import com.drarerel.util.SharedPreferencesUtil;

import java.util.List;

public class EsSelectCarActivity extends Activity {
	
	private List<EsSpcCar> mListDatas;
	
	private EsSelectCarActivity instance = this;
	
	private ListView carListview;
	
	private EsSelectCarAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_activity_selectcar);
		init();
	}
	
	private void init() {
		
		// Unchecked cast of the list saved under "esCarlist" by the login flow.
		mListDatas = (List<EsSpcCar>) SharedPreferencesUtil.getObject(this, "esCarlist");
		
		carListview = (ListView)findViewById(R.id.es_selectcar_listview);
		Intent in = getIntent();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Width is the full display width; dimAmount 0.5 sets half-strength dimming for whatever
		// lies behind when the window dims, and the gravity pins the panel to the bottom.
		p.width = (int) (d.getWidth() * 1.0);
		p.alpha = 1.0f;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
		// The launching intent must carry extras with "esCheckedCar"; without them this line
		// throws before the list is shown.
		adapter = new EsSelectCarAdapter(instance, ((EsSpcCar)in.getExtras().get("esCheckedCar")).getCarid(), instance);
		adapter.setData(mListDatas);
		adapter.notifyDataSetChanged();
		carListview.setAdapter(adapter);
	}
		
		

}
