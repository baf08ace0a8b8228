/*
 * Shows a partner's location on a Baidu map next to the user's own position and offers web
 * navigation between them. init reads the EsSppPartner extra, sets up the map and the location
 * client, and places a marker at the partner's coordinates. The client, started in onStart and
 * stopped in onStop, feeds MyLocationListener. The listener centres the map on the first fix,
 * stores that fix as the navigation start, and opens the partner's info window once. Tapping the
 * marker reopens the info panel, tapping the map hides it, and the navigation button reads the
 * target coordinates back from the panel's gpsx and gpsy text views.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.ecar.persistence.entity.EsSppPartner;
import com.drarerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 周边服务Activity
 */
public class EsAroundServicesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag set on naviBtn and parsed back in onClick to choose the action.
	 */
	private static final int START_WEBNAVI_TAG = 1; // 网页导航
	private MapView mMapView;
	private BaiduMap bdMap;
	private ImageButton naviBtn;
	private DisplayImageOptions options;
	
	/**
	 * Set from the first location fix only and used as the start point in startWebNavi; both stay
	 * 0 until that fix arrives.
	 */
	private double mLat1;// 纬度
	private double mLon1;// 经度
	/**
	 * Set by showDefaultMarkInfo so that the listener, called about every second, opens the
	 * partner info window only once.
	 */
	private boolean defautMarkFlag = false;

	private LatLng ll;// 当前定位点
	private RelativeLayout mMarkerInfoLy;// 标注信息的布局
	private TextView t_partnername;
	private TextView t_address;
	private TextView t_phone;
	private ImageView t_img;
	private TextView t_partnerid;
	private TextView t_gpsx;
	private TextView t_gpsy;
	/**
	 * Lets the anonymous listeners reach this activity's resources.
	 */
	private EsAroundServicesActivity instance = this;
	// 定位相关
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Volatile because it is read and cleared in the location callback; only the first fix
	 * recentres the map.
	 */
	private volatile boolean isFristLocation = true; // 第一次定位
	/**
	 * Partner from the intent extras; wherever a LatLng is built, its gpsy is used as latitude and
	 * its gpsx as longitude.
	 */
	private EsSppPartner partner;
	LatLng latLng = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The Baidu map SDK has to be initialized before the layout holding the MapView is
		// inflated on the next lines.
		SDKInitializer.initialize(getApplication());
		mTitle.setText("周边服务");
		mInflater.inflate(R.layout.es_activity_aroundservices, mContentView);
		// 获取传递过来的值
		Intent intent = this.getIntent();
		// A partner extra is required, because markTarget below parses its coordinates.
		partner = (EsSppPartner) intent.getExtras().get("EsSppPartner");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EsAroundServicesActivity.this.finish();
			}
		});
		mMarkerInfoLy = (RelativeLayout) findViewById(R.id.es_aroundservices_markinfo);
		t_partnername = (TextView) findViewById(R.id.es_aroundservices_temp_shopname);
		t_address = (TextView) findViewById(R.id.es_aroundservices_temp_address);
		t_phone = (TextView) findViewById(R.id.es_aroundservices_temp_phone);
		t_partnerid = (TextView) findViewById(R.id.es_aroundservices_temp_id);
		t_gpsx = (TextView) findViewById(R.id.es_aroundservices_temp_gpsx);
		t_gpsy = (TextView) findViewById(R.id.es_aroundservices_temp_gpsy);
		t_img = (ImageView) findViewById(R.id.es_aroundservices_temp_img);
		naviBtn = (ImageButton) findViewById(R.id.es_aroundservices_webnavi);
		naviBtn.setTag(START_WEBNAVI_TAG);
		naviBtn.setOnClickListener(this);
		// Must run before markTarget, which adds the marker to bdMap.
		initBaiDuMap();
		// 设置图片显示配置
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		// 目标坐标标记
		markTarget();
	}

	/**
	 * 初始化地图信息
	 */
	private void initBaiDuMap() {
		mMapView = (MapView) findViewById(R.id.es_aroundservice_aroundservices);
		bdMap = mMapView.getMap();
		bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		bdMap.clear();
		initMyLocation();
	}

	/**
	 * 初始化定位
	 */
	private void initMyLocation() {
		// The client is only configured here; onStart starts it and onStop stops it.
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为1000ms
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 标记目标商户位置
	 */
	private void markTarget() {
		// LatLng takes latitude first, so gpsy is read as latitude and gpsx as longitude; a
		// non-numeric value throws NumberFormatException here.
		latLng = new LatLng(Double.parseDouble(partner.getGpsy()),
				Double.parseDouble(partner.getGpsx()));
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.addicon));
		Marker marker = (Marker) bdMap.addOverlay(overlayOptions);
		Bundle bundle = new Bundle();
		bundle.putSerializable("partnerinfo", partner);
		// The partner is attached to the marker so that the click listener reads it back from the
		// marker rather than from the field.
		marker.setExtraInfo(bundle);
		bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The info window is placed 47 screen pixels above the marker: the marker position
				// is converted to screen coordinates, moved up, and converted back. The bottom
				// panel fields, including gpsx and gpsy, are then refilled from the attached
				// partner.
				EsSppPartner t_partnerinfo = (EsSppPartner) marker
						.getExtraInfo().get("partnerinfo");
				// 创建InfoWindow展示的view
				TextView location = new TextView(getApplicationContext());
				location.setBackgroundResource(R.drawable.es_location_tips);
				location.setPadding(30, 20, 30, 50);
				location.setText(t_partnerinfo.getPartnername());
				// 定义用于显示该InfoWindow的坐标点
				LatLng ll = marker.getPosition();
				// 将地理坐标 转换为屏幕坐标系
				Point p = bdMap.getProjection().toScreenLocation(ll);
				// 屏幕坐标修改
				p.y -= 47;
				// 将屏幕坐标转换为地理坐标
				LatLng llInfo = bdMap.getProjection().fromScreenLocation(p);
				// 创建InfoWindow , 传入 view， 地理坐标， 点击监听
				InfoWindow mInfoWindow = new InfoWindow(location, llInfo,
						new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								bdMap.hideInfoWindow();
							}
						});
				// 显示InfoWindow
				bdMap.showInfoWindow(mInfoWindow);
				mMarkerInfoLy.setVisibility(View.VISIBLE);
				t_partnername.setText(t_partnerinfo.getPartnername());
				t_address.setText(t_partnerinfo.getAddr());
				t_phone.setText("电 话： " + t_partnerinfo.getTel());
				t_partnerid.setText(t_partnerinfo.getPid());
				t_gpsx.setText(t_partnerinfo.getGpsx());
				t_gpsy.setText(t_partnerinfo.getGpsy());
				if (t_partnerinfo.getImgpath() != null
						&& !"".equals(t_partnerinfo.getImgpath())) {
					ImageLoader.getInstance().displayImage(
							t_partnerinfo.getImgpath(), t_img, options);
				}else{
					t_img.setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.es_nofiindimg));
				}
				// Returning true marks the click as handled by this listener.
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
				// Any tap on the map outside the marker hides both the bottom panel and the info
				// window.
				mMarkerInfoLy.setVisibility(View.GONE);
				bdMap.hideInfoWindow();
			}
		});
	}

	/**
	 * Builds the same info window and panel as a marker click, but for the given partner. It sets
	 * defautMarkFlag first so the location listener does not call it again, and it fills gpsx and
	 * gpsy, which startWebNavi reads.
	 */
	private void showDefaultMarkInfo(EsSppPartner t_partner) {
		defautMarkFlag = true;
		// 创建InfoWindow展示的view
		TextView location = new TextView(getApplicationContext());
		location.setBackgroundResource(R.drawable.es_location_tips);
		location.setPadding(30, 20, 30, 50);
		location.setText(t_partner.getPartnername());
		// 定义用于显示该InfoWindow的坐标点
		LatLng ll = new LatLng(Double.parseDouble(t_partner.getGpsy()),
				Double.parseDouble(t_partner.getGpsx()));
		t_gpsx.setText(t_partner.getGpsx());
		t_gpsy.setText(t_partner.getGpsy());

		// 将地理坐标 转换为屏幕坐标系
		Point p = bdMap.getProjection().toScreenLocation(ll);
		// 屏幕坐标修改
		p.y -= 47;
		// 将屏幕坐标转换为地理坐标
		LatLng llInfo = bdMap.getProjection().fromScreenLocation(p);
		// 创建InfoWindow , 传入 view， 地理坐标， 点击监听
		InfoWindow mInfoWindow = new InfoWindow(location, llInfo,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						bdMap.hideInfoWindow();
					}
				});
		// 显示InfoWindow
		bdMap.showInfoWindow(mInfoWindow);
		mMarkerInfoLy.setVisibility(View.VISIBLE);
		t_partnername.setText(t_partner.getPartnername());
		t_address.setText(t_partner.getAddr());
		t_phone.setText("电 话： " + t_partner.getTel());
		t_partnerid.setText(t_partner.getPid());
		if (t_partner.getImgpath() != null
				&& !"".equals(t_partner.getImgpath())) {
			ImageLoader.getInstance().displayImage(t_partner.getImgpath(),
					t_img, options);
		}else{
			t_img.setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.es_nofiindimg));
		}
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Cleared so that MyLocationListener ignores fixes that arrive after destruction.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// 开启图层定位
		bdMap.setMyLocationEnabled(true);
		// Starts the client only if it is not already running, since onStart runs again after each
		// onStop.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 关闭图层定位
		bdMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Every fix moves the my-location dot; recentring and the default info window are
			// gated by the flags below.
			bdMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, null);
			bdMap.setMyLocationConfigeration(config);

			if (isFristLocation) {
				isFristLocation = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				mLat1 = location.getLatitude();
				mLon1 = location.getLongitude();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				bdMap.animateMapStatus(u);
			}
			// The projection is needed to offset the info window, so the default window waits for
			// a fix that arrives once the map has one.
			if (!defautMarkFlag && bdMap.getProjection() != null) {
				showDefaultMarkInfo(partner);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 网页导航
	 */
	private void startWebNavi() {
		// The start point is the first recorded fix, not the latest one. The end point is parsed
		// from the text views filled by the marker click or by showDefaultMarkInfo, so it follows
		// the partner shown last.
		LatLng pt1 = new LatLng(mLat1, mLon1);
		// 目标地址经纬度
		LatLng pt2 = new LatLng(Double.parseDouble(t_gpsy.getText().toString()),
				Double.parseDouble(t_gpsx.getText().toString()));
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.endPoint = pt2;
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

	@Override
	public void onClick(View v) {
		// Every view routed here needs an integer tag; naviBtn is registered with
		// START_WEBNAVI_TAG.
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch (tagint) {
		case START_WEBNAVI_TAG:// 网页导航
			startWebNavi();
			break;
		default:
			break;
		}
	}

}
