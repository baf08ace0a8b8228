/*
 * Shows the traffic-violation summary and detail rows for one car. init wires the title buttons,
 * reads the default car from preferences and calls requestData. requestData fetches by carid on a
 * worker thread and posts MSG_RESULT, MSG_ERROR or MSG_NODATA to mHandler on the main thread.
 * Picking another car in EsSelectCarActivity replaces esCheckedCar and reloads. mListDatas is
 * shared between the worker and the adapter, and the worker locks on it while refilling it.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpfAmerce;
import com.ecar.persistence.entity.EsSpfAmerceDetail;
import com.drarerel.R;
import com.drarerel.adapter.EsQueryViolationsAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.DrareRelViolationsResponse;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsQueryViolationsActivity extends BaseActivity{
	/**
	 * instance and instence are both this; each is used as a Context inside inner classes.
	 */
	private EsQueryViolationsActivity instance=this;
	private DrareRelViolationsResponse response;
	private EsQueryViolationsActivity instence=this;
	/**
	 * MSG_RESULT is 1, MSG_ERROR is 2 and MSG_NODATA is 3.
	 */
	private static final int MSG_RESULT = 0x001;
	private static final int MSG_ERROR = MSG_RESULT + 1;
	private static final int MSG_NODATA = MSG_RESULT + 2;
	private EsQueryViolationsAdapter adapter;
	private EsSpcCar esCheckedCar;
	private List<EsSpfAmerceDetail> mListDatas;
	private ImageView brandImage;
	private ListView listview;
	private LinearLayout rightBtn;
	private EsSpfAmerce esSpfAmerce;
	private TextView classno,vcount,vscore,vfine,vbrandname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		mTitle.setText("违章查询");
		mInflater.inflate(R.layout.es_activity_queryviolations, mContentView);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(R.drawable.es_weizhang_btn);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the default car again on each click. Only plates containing 辽A or 辽a open
				// EsIllegalActicity; any other plate gets a toast.
				EsSpcCar defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil
						.getObject(EsQueryViolationsActivity.this, "esLoginDefCar");
				if(defualtEsSpcCar.getCnumber().indexOf("辽A") != -1 || defualtEsSpcCar.getCnumber().indexOf("辽a") != -1){
					Intent intent = new Intent();
					intent.setClass(EsQueryViolationsActivity.this, EsIllegalActicity.class);
					startActivity(intent);
				}else{
					Toast.makeText(EsQueryViolationsActivity.this, "仅限沈阳地区，谢谢理解！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EsQueryViolationsActivity.this.finish();
			}
		});
		// Car whose violations are shown. It starts as the default car and is replaced by
		// onActivityResult.
		esCheckedCar = (EsSpcCar) SharedPreferencesUtil.getObject(this, "esLoginDefCar");
		mListDatas=new ArrayList<EsSpfAmerceDetail>();
		brandImage=(ImageView) findViewById(R.id.es_queryviolations_brandlogo);
		classno=(TextView) findViewById(R.id.es_queryviolations_carnumber);
		vcount=(TextView) findViewById(R.id.es_queryviolations_violationscount);
		vscore=(TextView) findViewById(R.id.es_queryviolations_score);
		vfine=(TextView) findViewById(R.id.es_queryviolations_fine);
		vbrandname=(TextView) findViewById(R.id.es_queryviolations_brand);
		rightBtn=(LinearLayout) findViewById(R.id.es_queryviolations_rightbtn);
		listview=(ListView) findViewById(R.id.es_selectcar_listview);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent();
				in.putExtra("esCheckedCar", esCheckedCar);
				in.setClass(instence, EsSelectCarActivity.class);
				in.putExtra("flag","EsQueryViolationsActivity");
				// Passes the current car and the caller name; the choice comes back through
				// onActivityResult.
				startActivityForResult(in, 103);
			}
		});
		adapter=new EsQueryViolationsAdapter(instance);
		requestData();
	} 

	/**
	 * Runs the query on a new thread each time. The list is cleared before the request, so an
	 * error or a no-data reply leaves the adapter showing an empty list.
	 */
	private void requestData() {
		new Thread() {
			public void run() {
				super.run();
				synchronized (mListDatas) {
					mListDatas.clear();
					Map<String, String> params = new HashMap<String, String>();
					// Only the carid is sent; the plate, brand and image shown on screen come from
					// esCheckedCar, not from the reply.
					params.put("esSpfAmerce.carid", esCheckedCar.getCarid());
					CommonRequest request = new CommonRequest(
							"App/EsSpfAmerceContronller/queryEsSpfAmerce.json", params,
							DrareRelViolationsResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);
						// Success needs at least one detail row. Otherwise the summary is still
						// stored, MSG_NODATA is sent and, when there is a summary, MSG_RESULT shows it.
						// No reply at all (a connection failure) is a network error.
						if (response!=null&&response.getEsSpfAmerceDetailList()!=null&&response.getEsSpfAmerceDetailList().size()>0) {
							mListDatas.addAll(response.getEsSpfAmerceDetailList());
							esSpfAmerce=response.getEsSpfAmerceList();
							mHandler.sendEmptyMessage(MSG_RESULT);
						}else if (response==null) {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}else{
							esSpfAmerce=response.getEsSpfAmerceList();
							mHandler.sendEmptyMessage(MSG_NODATA);
							if (esSpfAmerce!=null) {
								mHandler.sendEmptyMessage(MSG_RESULT);
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fills the count, score and fine from esSpfAmerce, plus the car's plate, brand,
			// series and image, then rebinds the list.
			case MSG_RESULT:
				classno.setText(esCheckedCar.getCnumber());
				vcount.setText(esSpfAmerce.getFcount());
				vscore.setText(esSpfAmerce.getTotalscore());
				vfine.setText(esSpfAmerce.getTotalmoney());
				vbrandname.setText(esCheckedCar.getBrandname()+" "+esCheckedCar.getSeriesname());
				ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(), brandImage);
				adapter.setData(mListDatas);
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter);
				break;
			// Shows only the car's identity and the current list, then a network error toast; the
			// summary views keep their last text.
			case MSG_ERROR: {
				classno.setText(esCheckedCar.getCnumber());
				vbrandname.setText(esCheckedCar.getBrandname()+" "+esCheckedCar.getSeriesname());
				adapter.setData(mListDatas);
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter);
				Toast.makeText(instance, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			}
			// When a summary exists but has no detail rows, this case runs first and MSG_RESULT
			// follows in send order. The toast appears, then the counts are filled in alongside an
			// empty list.
			case MSG_NODATA:{
				classno.setText(esCheckedCar.getCnumber());
				vbrandname.setText(esCheckedCar.getBrandname()+" "+esCheckedCar.getSeriesname());
				adapter.setData(mListDatas);
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter);
				Toast.makeText(instance, "暂时无法查询到相应数据", Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			esCheckedCar=(EsSpcCar) data.getExtras().get("esCheckedCar");
			requestData();
		}
	}

}
