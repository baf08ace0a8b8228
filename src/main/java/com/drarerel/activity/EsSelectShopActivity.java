/*
 * Lets the user pick a 4S shop for the car passed in as the "esCheckedCar" extra, showing the
 * shops either as a list or as markers on a Baidu map. initBaiDuMap clears the map, prepares
 * location and starts requestData. requestData fetches the shops of the car's brand on a worker
 * thread and posts MSG_RESULT or MSG_ERROR to mHandler, which fills the markers and the list on
 * the UI thread. Tapping a list row, or confirming the shop shown in the detail panel, writes that
 * shop's id and name into the car and returns it with code 100 or 101, depending on the "flag"
 * extra. Location updates run only between onStart and onStop. After the first location fix that
 * follows a load, the first shop's details are shown. Re-picking the car through
 * EsSelectCarActivity reloads the map and the data for the new brand.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSppShopinfo;
import com.drarerel.R;
import com.drarerel.adapter.EsShoplistAdapter;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsShopInfoResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择4S店界面
 * 
 */
public class EsSelectShopActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Points to the activity itself; anonymous listeners use it as Intent context and to reach
	 * resources.
	 */
	private EsSelectShopActivity instence = this;
	/**
	 * 常量
	 */
	private static final int MSG_RESULT = 0;
	private static final int MSG_ERROR = 1;
	/**
	 * onClick reads a view's tag back as an int, so each view registered with this listener needs
	 * a numeric tag such as these.
	 */
	private static final int SELECT_SHOP_CONFIRM_TAG = 1;
	private static final int SELECT_CAR_TAG = 2;
	/**
	 * 数据成员
	 */
	private List<EsSppShopinfo> mListDatas;
	private EsShoplistAdapter shopListAdapter;
	/**
	 * Last response from the shop query, written on the worker thread.
	 */
	private EsShopInfoResponse response;
	// 加载数据锁
	private boolean mIsLoading = false;
	// 选中车辆
	private EsSpcCar esCheckedCar;
	/**
	 * 控件
	 */
	private ImageButton confirmBtn;
	private LinearLayout forwardSelectCarBtn;
	private RelativeLayout mMarkerInfoLy;
	// 百度地图封装类
	private BaiduMap bdMap;
	// 定位相关
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private MapView mMapView;
	private TextView t_shopname;
	private TextView t_address;
	private TextView t_phone;
	private ImageView t_img;
	private TextView t_shopid;
	private DisplayImageOptions options;
	// 第一次定位
	private volatile boolean isFristLocation = true;

	/**
	 * Position of the user at the first location fix, used to centre the map.
	 */
	private LatLng ll;

	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	/**
	 * True once showDefaultMarkInfo has filled the panel for the current list; MSG_RESULT clears
	 * it so the next fix shows the new first shop.
	 */
	private boolean defautMarkFlag = false;
	/**
	 * True while the list is visible and the map hidden; the right title button flips it.
	 */
	private boolean tabFlag = true;

	// 处理请求结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only after mListDatas was refilled with at least one shop.
			case MSG_RESULT:
				// A new shop list is shown from its first shop again at the next location fix.
				defautMarkFlag = false;
				markTargets();
				// The cast holds because mListDatas is created as an ArrayList in init.
				shopListAdapter.setData((ArrayList<EsSppShopinfo>) mListDatas);
				mListView.setAdapter(shopListAdapter);
				// 下拉刷新关闭
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(false);
				// 添加列表项点击监听
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Reads the shop at position - 1, so position 1 selects the first shop
						// and, with 3 shops, position 3 selects the third; the >= test admits
						// position equal to size for that reason.
						if (mListDatas.size() >= position) {
							Intent in = new Intent();
							// 给车辆设置店铺id和店铺名称
							esCheckedCar.setShopid(mListDatas.get(position - 1)
									.getShopid());
							esCheckedCar.setShopname(mListDatas.get(
									position - 1).getShopname());
							String flag = getIntent()
									.getStringExtra("flag");

							in.putExtra("esCheckedCar", esCheckedCar);
							// "by" gives result 100 and "EsAppointmentRepairActicity" gives 101;
							// with any other flag the screen finishes without setting a result.
							if("by".equals(flag)){
								EsSelectShopActivity.this
								.setResult(100, in);
							}else if("EsAppointmentRepairActicity".equals(flag)){
								EsSelectShopActivity.this
								.setResult(101, in);
							}
							EsSelectShopActivity.this.finish();

						}

					}

				});
				break;
			case MSG_ERROR:
				Toast.makeText(EsSelectShopActivity.this, "暂未找到相应品牌的4S店",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The Baidu map SDK must be initialised before the layout holding the MapView is inflated
		// just below.
		SDKInitializer.initialize(getApplication());
		mTitle.setText("选择4S店");
		mInflater.inflate(R.layout.es_activity_selectshop, mContentView);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EsSelectShopActivity.this.finish();
			}
		});
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(R.drawable.es_select_mapimg);
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View topImg = findViewById(R.id.es_selectshop_topimage);
				View map = findViewById(R.id.es_selectshop_map11);
				View list = findViewById(R.id.es_selectshop_list);
				
				// Shows the map and top image and hides the list, or the reverse; the button icon
				// shows the view the next tap will switch to.
				if (tabFlag) {
					map.setVisibility(View.VISIBLE);
					topImg.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					mRightButton.setImageResource(R.drawable.es_select_list);
					tabFlag = false;
				}else {
					mRightButton
							.setImageResource(R.drawable.es_select_mapimg);
					list.setVisibility(View.VISIBLE);
					topImg.setVisibility(View.GONE);
					map.setVisibility(View.GONE);
					tabFlag = true;
				}

			}
		});

		// 读取选中车辆
		Intent intent = getIntent();
		// The caller must pass "esCheckedCar" in the extras; its brand id drives the shop query.
		esCheckedCar = (EsSpcCar) intent.getExtras().get("esCheckedCar");
		// 给界面控件赋值
		ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(),
				(ImageView) findViewById(R.id.es_selectshop_brandlogo));
		((TextView) findViewById(R.id.es_selectshop_brand)).setText(esCheckedCar.getBrandname()+" "+esCheckedCar.getSeriesname());
		((TextView) findViewById(R.id.es_cselectshop_model)).setText(esCheckedCar.getModelname());
		((TextView) findViewById(R.id.es_selectshop_shopname)).setText(esCheckedCar.getShopname());
		// 选中的item控件赋值
		mMarkerInfoLy = (RelativeLayout) findViewById(R.id.es_mark_info);
		t_shopname = (TextView) findViewById(R.id.es_selectshop_temp_shopname);
		t_address = (TextView) findViewById(R.id.es_selectshop_temp_address);
		t_phone = (TextView) findViewById(R.id.es_selectshop_temp_phone);
		t_shopid = (TextView) findViewById(R.id.es_selectshop_temp_id);
		t_img = (ImageView) findViewById(R.id.es_selectshop_temp_img);
		// 确认按钮
		confirmBtn = (ImageButton) findViewById(R.id.es_selectshop_confirmbtn);
		confirmBtn.setTag(SELECT_SHOP_CONFIRM_TAG);
		confirmBtn.setOnClickListener(this);
		// 重选车辆按钮
		forwardSelectCarBtn = (LinearLayout) findViewById(R.id.es_selectshop_rightbtn);
		forwardSelectCarBtn.setTag(SELECT_CAR_TAG);
		forwardSelectCarBtn.setOnClickListener(this);

		mListDatas = new ArrayList<EsSppShopinfo>();
		initBaiDuMap();
		
		// Images go to the disk cache only and are decoded as RGB_565 (2 bytes per pixel instead
		// of 4). The view is reset before each load so an earlier shop's picture is not left
		// showing.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		shopListAdapter = new EsShoplistAdapter(this);
		
		((LinearLayout) findViewById(R.id.es_selectshop_list))
				.addView(mListView);

	}

	// 初始化地图数据
	private void initBaiDuMap() {

		mMapView = (MapView) findViewById(R.id.es_selectshop_map);
		bdMap = mMapView.getMap();
		bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 清除Marker
		bdMap.clear();
		// 定位
		initMyLocation();
		// 请求后台数据
		requestData();

	}

	// 初始化定位
	private void initMyLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the Baidu latitude/longitude system that the map uses, and a span of 1000 asks
		// for a fix every 1000 ms.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

	}

	/**
	 * Reused by markTargets for each shop, so it ends up holding the position of the last shop
	 * marked.
	 */
	LatLng latLng = null;

	// 添加marker
	private void markTargets() {
		for (EsSppShopinfo shopinfo : mListDatas) {
			// Gisy is passed as latitude and Gisx as longitude; a coordinate that is not a number
			// makes parseDouble throw.
			latLng = new LatLng(Double.parseDouble(shopinfo.getGisy()),
					Double.parseDouble(shopinfo.getGisx()));

			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.addicon));
			Marker marker = (Marker) bdMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			// The shop rides on its marker so the click listener can tell which shop was tapped;
			// putSerializable needs EsSppShopinfo to be Serializable.
			bundle.putSerializable("shopinfo", shopinfo);
			marker.setExtraInfo(bundle);

			// Each pass replaces the map's single marker listener, but the listener reads the shop
			// from the tapped marker, so the last one set serves every marker.
			bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					EsSppShopinfo t_shopinfo = (EsSppShopinfo) marker
							.getExtraInfo().get("shopinfo");
					// 创建InfoWindow展示的view
					TextView location = new TextView(
							getApplicationContext());
					location.setBackgroundResource(R.drawable.es_location_tips);
					location.setPadding(30, 20, 30, 50);
					location.setText(t_shopinfo.getShopname());

					// 定义用于显示该InfoWindow的坐标点
					LatLng ll = marker.getPosition();

					android.graphics.Point p = bdMap.getProjection()
							.toScreenLocation(ll);
					// Moves the anchor 47 screen pixels up so the bubble sits above the marker
					// icon: a marker drawn at (200, 500) gets its window at (200, 453).
					p.y -= 47;
					LatLng llInfo = bdMap.getProjection()
							.fromScreenLocation(p);

					// 创建InfoWindow
					InfoWindow mInfoWindow = new InfoWindow(location, llInfo,
							new InfoWindow.OnInfoWindowClickListener() {
								public void onInfoWindowClick() {
									bdMap.hideInfoWindow();
								}
							});

					// 显示该InfoWindow
					bdMap.showInfoWindow(mInfoWindow);
					// 显示店铺详细信息
					mMarkerInfoLy.setVisibility(View.VISIBLE);
					t_shopname.setText(t_shopinfo.getShopname());
					t_address.setText(t_shopinfo.getAddress());
					t_phone.setText("电 话： " + t_shopinfo.getTel());
					t_shopid.setText(t_shopinfo.getShopid());
					// A null or empty image path falls back to the built-in no-image drawable.
					if (t_shopinfo.getImgpath() != null
							&& !"".equals(t_shopinfo.getImgpath())) {
						ImageLoader.getInstance().displayImage(
								t_shopinfo.getImgpath(), t_img, options);
					} else {
						t_img.setBackgroundDrawable(instence
								.getResources().getDrawable(
										R.drawable.es_nofiindimg));
					}
					// Returning true consumes the tap, so the map does not also handle it.
					return true;
				}
			});
			bdMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}

				@Override
				public void onMapClick(LatLng arg0) {
					// Tapping empty map closes both the detail panel and the bubble.
					mMarkerInfoLy.setVisibility(View.GONE);
					bdMap.hideInfoWindow();
				}
			});
		}

	}

	/**
	 * Shows a shop the same way a marker tap does. It sets defautMarkFlag so the location listener
	 * calls it once per loaded list, not on every fix.
	 */
	private void showDefaultMarkInfo(EsSppShopinfo t_shop) {
		defautMarkFlag = true;
		TextView location = new TextView(
				getApplicationContext());
		location.setBackgroundResource(R.drawable.es_location_tips);
		location.setPadding(30, 20, 30, 50);
		location.setText(t_shop.getShopname());

		// 定义用于显示该InfoWindow的坐标点
		LatLng ll = new LatLng(Double.parseDouble(t_shop.getGisy()),
				Double.parseDouble(t_shop.getGisx()));

		android.graphics.Point p = bdMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = bdMap.getProjection().fromScreenLocation(p);

		// 创建InfoWindow
		InfoWindow mInfoWindow = new InfoWindow(location, llInfo,
				new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						bdMap.hideInfoWindow();
					}
				});

		// 显示该InfoWindow
		bdMap.showInfoWindow(mInfoWindow);
		// 显示店铺详细信息
		mMarkerInfoLy.setVisibility(View.VISIBLE);
		t_shopname.setText(t_shop.getShopname());
		t_address.setText(t_shop.getAddress());
		t_phone.setText("电 话： " + t_shop.getTel());
		t_shopid.setText(t_shop.getShopid());
		if (t_shop.getImgpath() != null
				&& !"".equals(t_shop.getImgpath())) {
			ImageLoader.getInstance().displayImage(
					t_shop.getImgpath(), t_img, options);
		} else {
			t_img.setBackgroundDrawable(instence.getResources()
					.getDrawable(R.drawable.es_nofiindimg));
		}

	}

	// 请求数据
	private void requestData() {
		// Only the list's refresh indicator is stopped here; a new request thread is started
		// either way.
		if (mIsLoading) {
			mListView.stopRefreshData();
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				// Locking on mListDatas makes two request threads clear and refill the list one
				// after the other; for example, the first load and one after re-picking the car.
				synchronized (mListDatas) {
					mIsLoading = true;

					Map<String, String> params = new HashMap<String, String>();
					params.put("esSppShopinfo.brandid",
							esCheckedCar.getBrandid());

					// Emptied before the call, so after an error the list holds no shops and the
					// location listener shows no default shop.
					mListDatas.clear();

					CommonRequest request = new CommonRequest(
							"App/EsSppController/queryEsSppShopinfoList.json", params,
							EsShopInfoResponse.class);
					try {
						response = DefaultHttpApiClient
								.getDefaulRestApiClient().execute(request);

						// A null response, a null list or an empty list all lead to MSG_ERROR and
						// its toast.
						if (null != response
								&& null != response.getEsSppShopinfoList()
								&& response.getEsSppShopinfoList().size() > 0) {
							mListDatas.addAll(response.getEsSppShopinfoList());
							mHandler.sendEmptyMessage(MSG_RESULT);

						} else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}

					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The tag is turned into text and parsed, so a view without a numeric tag makes parseInt
		// throw.
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		Intent in = new Intent();
		switch (tagint) {
		case SELECT_SHOP_CONFIRM_TAG:
			// 给车辆设置店铺id和店铺名称
			esCheckedCar.setShopid(t_shopid.getText().toString());
			esCheckedCar.setShopname(t_shopname.getText().toString());
			String flag = getIntent().getStringExtra("flag");
			in.putExtra("esCheckedCar", esCheckedCar);
			if("by".equals(flag)){
				EsSelectShopActivity.this.setResult(100, in);
			}else if("EsAppointmentRepairActicity".equals(flag)){
				EsSelectShopActivity.this.setResult(101, in);
			}
			EsSelectShopActivity.this.finish();
			break;
		case SELECT_CAR_TAG:
			// 重选车辆
			in.putExtra("esCheckedCar", esCheckedCar);
			in.setClass(instence, EsSelectCarActivity.class);
			in.putExtra("flag", "EsSelectShopActivity");
			// onActivityResult does not check the request code; any returned data with an
			// "esCheckedCar" extra replaces the car.
			startActivityForResult(in, 102);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// mMapView is nulled after being destroyed, so a location fix arriving later returns early
		// in onReceiveLocation.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// 允许定位
		bdMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// 关闭定位
		bdMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			esCheckedCar = (EsSpcCar) data.getExtras().get("esCheckedCar");
			// 给界面控件赋值
			ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(),
					(ImageView) findViewById(R.id.es_selectshop_brandlogo));
			((TextView) findViewById(R.id.es_selectshop_brand)).setText(esCheckedCar.getBrandname()+" "+esCheckedCar.getSeriesname());
			((TextView) findViewById(R.id.es_cselectshop_model)).setText(esCheckedCar.getModelname());
			((TextView) findViewById(R.id.es_selectshop_shopname)).setText(esCheckedCar.getShopname());
			// The new brand's first shop fills the panel again (MSG_RESULT); until then it is hidden.
			mMarkerInfoLy.setVisibility(View.GONE);
			// Clears the map, builds a new location client and queries the shops of the new car's
			// brand.
			initBaiDuMap();
		}

	}

	/**
	 * Receives each location fix. It puts the user's position on the map, centres the map on the
	 * first fix and fills in the default shop once data has loaded.
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.accuracy(location.getRadius()).direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			bdMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, null);
			bdMap.setMyLocationConfigeration(config);
			// isFristLocation is never set back to true, so a reload after re-picking the car does
			// not centre the map again.
			if (isFristLocation) {
				isFristLocation = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				bdMap.animateMapStatus(u);
			}
			// 初始化marker信息
			if (mListDatas.size() > 0 && !defautMarkFlag
					&& bdMap.getProjection() != null) {
				showDefaultMarkInfo(mListDatas.get(0));
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
