/*
 * Shows a service menu with four entries, and each entry is wired to two views that share one
 * listener. The default car is read once from SharedPreferencesUtil under the key "esLoginDefCar"
 * when the listeners are set up. The 进厂, 保养 and 维修 handlers first check that car's id and show a
 * toast when no car is bound. The 保养 and 维修 handlers otherwise open their own screen and close
 * this one.
 */
package com.drarerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.R;
import com.drarerel.util.SharedPreferencesUtil;

public class EsYyglActivity extends Activity{
	/**
	 * Filled once in initBtn, and every handler reads this same object, so a car bound elsewhere
	 * while this menu stays open is not seen here.
	 */
	private EsSpcCar defualtEsSpcCar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.es_activity_yygl);
		this.initBtn();
	}
	
	private void initBtn(){
		defualtEsSpcCar = (EsSpcCar)SharedPreferencesUtil.getObject(this,"esLoginDefCar");
		
		//进厂
		View.OnClickListener jcListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null id, or one that is blank after trim such as "  ", counts as no bound car.
				if(defualtEsSpcCar.getCarid()==null||defualtEsSpcCar.getCarid().trim().equals("")){
					Toast.makeText(EsYyglActivity.this, "请先绑定车辆", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
		};
		// Both views get the same listener instance, so tapping either one runs the identical
		// check.
		this.findViewById(R.id.es_yygl_jcbtn).setOnClickListener(jcListener);
		this.findViewById(R.id.es_yygl_jc).setOnClickListener(jcListener);
		
		//保养
		View.OnClickListener byListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(defualtEsSpcCar.getCarid()==null||defualtEsSpcCar.getCarid().trim().equals("")){
					Toast.makeText(EsYyglActivity.this, "请先绑定车辆", Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent = new Intent();
					intent.setClass(EsYyglActivity.this, EsMaintenanceActicity.class);
					EsYyglActivity.this.startActivity(intent);
					// finish takes this menu off the back stack, so pressing Back on the
					// maintenance screen does not return here.
					EsYyglActivity.this.finish();
				}
			}
			
		};
		this.findViewById(R.id.es_yygl_bybtn).setOnClickListener(byListener);
		this.findViewById(R.id.es_yygl_by).setOnClickListener(byListener);
				
		//维修
		View.OnClickListener wxListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(defualtEsSpcCar.getCarid()==null||defualtEsSpcCar.getCarid().trim().equals("")){
					Toast.makeText(EsYyglActivity.this, "请先绑定车辆", Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent = new Intent();
					// Same path as 保养, but it opens the repair appointment screen and then also
					// closes this menu.
					intent.setClass(EsYyglActivity.this, EsAppointmentRepairActicity.class);
					EsYyglActivity.this.startActivity(intent);
					EsYyglActivity.this.finish();
				}
			}
			
		};
		this.findViewById(R.id.es_yygl_wxbtn).setOnClickListener(wxListener);
		this.findViewById(R.id.es_yygl_wx).setOnClickListener(wxListener);
		
		//送检
		View.OnClickListener sjListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		};
		this.findViewById(R.id.es_yygl_sjbtn).setOnClickListener(sjListener);
		this.findViewById(R.id.es_yygl_sj).setOnClickListener(sjListener);
				
	}
	
}
