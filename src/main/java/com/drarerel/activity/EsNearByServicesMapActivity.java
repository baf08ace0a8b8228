/*
 * Shows nearby service partners on a map. init binds the info panel views and calls initBaiDuMap,
 * which sets up the location client and starts requestData on a worker thread. requestData sends
 * the saved longitude and latitude to the server, fills mListDatas and posts MSG_RESULT or
 * MSG_ERROR to mHandler. On MSG_RESULT, markTargets adds one marker per partner; tapping a marker
 * shows a label and fills the bottom panel, and startWebNavi later reads its coordinate texts.
 * MyLocationListener gets fixes while the activity is started, centres the map on the first one
 * and saves it, then shows the first partner by default.
 */
package com.drarerel.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.ecar.persistence.entity.EsSppPartner;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsNearbyServiceResponse;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 周边服务地图 
 */
public class EsNearByServicesMapActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Last server reply; it is replaced on each request.
	 */
	private EsNearbyServiceResponse response;
	
	/**
	 * Partners from the last request. The request thread also locks on this list while it refills
	 * it; markTargets and the location listener read it on the main thread.
	 */
	private List<EsSppPartner> mListDatas = new ArrayList<EsSppPartner>();
	
	/**
	 * Set to true by the request thread when it starts a request.
	 */
	private boolean mIsLoading = false;
	
	/**
	 * Bottom panel; it is shown for a tapped marker or the default partner and hidden again by a
	 * tap on the map.
	 */
	private RelativeLayout mMarkerInfoLy;
	
	private TextView t_partnername;

	private TextView t_address;
	private TextView t_phone;
	private TextView t_partnerid;
	/**
	 * t_gpsx and t_gpsy hold the shown partner's longitude and latitude as text; startWebNavi
	 * parses them as the destination.
	 */
	private TextView t_gpsx;
	private TextView t_gpsy;
	private ImageView t_img;
	private ImageButton naviBtn; 
	private DisplayImageOptions options;
	
	/**
	 * Set as the tag of the navigation button; onClick parses the tag back to an int to dispatch.
	 */
	private static final int START_WEBNAVI_TAG = 1;
	
	/**
	 * Set by showDefaultMarkInfo so the location listener shows the default partner only once.
	 */
	private boolean defautMarkFlag = false;
	
	/**
	 * Posted when partners were found; MSG_ERROR is posted for a failed, empty or missing reply.
	 */
	private static final int MSG_RESULT = 0;
	
	private static final int MSG_ERROR = 1;
	
	private EsNearByServicesMapActivity instance = this;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESULT:
					try {
						markTargets();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				case MSG_ERROR:
					Toast.makeText(EsNearByServicesMapActivity.this, "未找到附近服务商", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	// 定位相关
	private LocationClient mLocationClient;
	
	private MapView mMapView;
			
	private BaiduMap bdMap;
	
	public MyLocationListener mMyLocationListener;
	
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	
	/**
	 * Written and read on location callbacks; it stays true until the first fix is handled.
	 */
	private volatile boolean isFristLocation = true;
	
	private LatLng ll;
	
	/**
	 * The first fix, used as the navigation start point; both are 0 until a fix arrives.
	 */
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * 初始化页面
	 */
	private void init(){
		// The SDK is initialized before the layout that holds the MapView is inflated.
		SDKInitializer.initialize(getApplication());
		mTitle.setText("周边服务");
		mInflater.inflate(R.layout.es_activity_nearbyservicesmap, mContentView);
		
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mMarkerInfoLy = (RelativeLayout) findViewById(R.id.es_nearbyservices_markinfo);
		t_partnername = (TextView) findViewById(R.id.es_nearbyservices_temp_shopname);
		t_address = (TextView) findViewById(R.id.es_nearbyservices_temp_address);
		t_phone = (TextView) findViewById(R.id.es_nearbyservices_temp_phone);
		t_partnerid  = (TextView) findViewById(R.id.es_nearbyservices_temp_id);
		t_gpsx = (TextView) findViewById(R.id.es_nearbyservices_temp_gpsx);
		t_gpsy = (TextView) findViewById(R.id.es_nearbyservices_temp_gpsy);
		t_img = (ImageView) findViewById(R.id.es_nearbyservices_temp_img);
		naviBtn = (ImageButton) findViewById(R.id.es_nearbyservices_webnavi);
		naviBtn.setTag(START_WEBNAVI_TAG);
		naviBtn.setOnClickListener(this);
		
		initBaiDuMap(); 
		
		// Images are cached on disk only, RGB_565 uses 2 bytes per pixel instead of 4, and the
		// view is reset so the last partner's image does not linger while a new one loads.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
		.build();
	}
	
	/**
	 *  地图控件初始化
	 */
	private void initBaiDuMap(){

		mMapView = (MapView) findViewById(R.id.es_nearbyservices_map);
		bdMap = mMapView.getMap();
		// 设置地图类型
		bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 清空  
		bdMap.clear();
		// 初始化我的位置
		initMyLocation();
		// 请求数据
		requestData();
	}
	
	/**
	 * 初始化定位
	 */
	private void initMyLocation(){
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		bdMap.setMyLocationEnabled(true);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes come in bd09ll coordinates, about once every 1000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}
	
	LatLng latLng = null;

	
	/**
	 * 增加标注
	 * @throws InterruptedException 
	 */
	private void markTargets() throws InterruptedException{
		for (final EsSppPartner partner : mListDatas) {
			// gpsy is the latitude and gpsx the longitude; parseDouble throws if either is null or
			// not numeric.
			latLng = new LatLng(Double.parseDouble(partner.getGpsy()), Double.parseDouble(partner.getGpsx()));
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.addicon));

			// The partner travels in the marker's extra info, so the click listener can recover it
			// from whichever marker was tapped.
			final Marker marker = (Marker) bdMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putSerializable("partner", partner);
			marker.setExtraInfo(bundle);
			
            // Set again on each pass; the listener reads the partner from the tapped marker, not
            // from the loop variable, so the last one set serves every marker.
            bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
                public boolean onMarkerClick(Marker marker){
                	// 某个商户的信息
                	EsSppPartner t_partner = (EsSppPartner) marker.getExtraInfo().get("partner");
                	
                	TextView location = new TextView(getApplicationContext());
		            location.setBackgroundResource(R.drawable.es_location_tips);
		            location.setPadding(30, 20, 30, 50);
		            location.setText(t_partner.getPartnername());
                	
		            LatLng ll = marker.getPosition();
		            // The marker point is moved 47 pixels up on screen and converted back to map
		            // coordinates, so the label sits above the marker icon.
		            Point p = bdMap.getProjection().toScreenLocation(ll);
		            p.y -= 47;
		            LatLng llInfo = bdMap.getProjection().fromScreenLocation(p);
		            
		            InfoWindow mInfoWindow = new InfoWindow(location, llInfo, new InfoWindow.OnInfoWindowClickListener() {
		                public void onInfoWindowClick() {
		                	bdMap.hideInfoWindow();
		                }
		            });
		            bdMap.showInfoWindow(mInfoWindow);
		            
                	mMarkerInfoLy.setVisibility(View.VISIBLE);
                	t_partnername.setText(t_partner.getPartnername());
                	t_address.setText(t_partner.getAddr());
                	t_phone.setText("电 话： "+t_partner.getTel());
                	t_partnerid.setText(t_partner.getPid());
                	t_gpsx.setText(t_partner.getGpsx());
                	t_gpsy.setText(t_partner.getGpsy());
                	// With no image path, any pending load is cancelled so a late download cannot
                	// overwrite the placeholder.
                	if(t_partner.getImgpath() == null || "".equals(t_partner.getImgpath())){
                		ImageLoader.getInstance().cancelDisplayTask(t_img);
                		t_img.setImageDrawable(null);
                		t_img.setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.es_nofiindimg));
                	}else{
                		ImageLoader.getInstance().displayImage(t_partner.getImgpath(), t_img,options);
                	}
                    // Returning true consumes the tap.
                    return true;
                }
            });
            // A tap on the map hides both the panel and the label; onMapPoiClick returns false,
            // leaving POI taps unhandled here.
            bdMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
	          public void onMapClick(LatLng arg0) {
	            mMarkerInfoLy.setVisibility(View.GONE);
	            bdMap.hideInfoWindow();
	          }
	          public boolean onMapPoiClick(MapPoi arg0) {
	            return false;
	          }
            });
		}
	}
	
	/**
	 * 缺省商家标记
	 * @param t_partner
	 */
	private void showDefaultMarkInfo(EsSppPartner t_partner){
		// Set first so later location fixes skip the default display.
		defautMarkFlag = true;
		TextView location = new TextView(getApplicationContext());
        location.setBackgroundResource(R.drawable.es_location_tips);
        location.setPadding(30, 20, 30, 50);
        location.setText(t_partner.getPartnername());
    	
        // Same placement as a marker tap; the caller checks that the projection exists.
        LatLng ll = new LatLng(Double.parseDouble(t_partner.getGpsy()), Double.parseDouble(t_partner.getGpsx()));
        Point p = bdMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = bdMap.getProjection().fromScreenLocation(p);
        
        InfoWindow mInfoWindow = new InfoWindow(location, llInfo, new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
            	bdMap.hideInfoWindow();
            }
        });
        bdMap.showInfoWindow(mInfoWindow);
        
    	mMarkerInfoLy.setVisibility(View.VISIBLE);
    	t_partnername.setText(t_partner.getPartnername());
    	t_address.setText(t_partner.getAddr());
    	t_phone.setText("电 话： "+t_partner.getTel());
    	t_partnerid.setText(t_partner.getPid());
    	t_gpsx.setText(t_partner.getGpsx());
    	t_gpsy.setText(t_partner.getGpsy());
    	if(t_partner.getImgpath() == null || "".equals(t_partner.getImgpath())){
    		ImageLoader.getInstance().cancelDisplayTask(t_img);
    		t_img.setImageDrawable(null);
    		t_img.setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.es_nofiindimg));
    	}else{
    		ImageLoader.getInstance().displayImage(t_partner.getImgpath(), t_img,options);
    	}
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		if (mIsLoading) {
			mListView.stopRefreshData();
		}
		
		new Thread(){
			public void run() {
				super.run();
				// mIsLoading and the refill happen under the list's lock.
				synchronized (mListDatas) {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					// Radius sent with the stored position.
					params.put("esSppPartner.distance", "25");
					params.put("esSppPartner.gpsx", String.valueOf((Double) SharedPreferencesUtil.getObject(EsNearByServicesMapActivity.this, "longitude")));
					params.put("esSppPartner.gpsy", String.valueOf((Double) SharedPreferencesUtil.getObject(EsNearByServicesMapActivity.this, "latitude")));
					// Cleared before the request, so a failed request leaves the list empty.
					mListDatas.clear();
					CommonRequest request = new CommonRequest("App/EsSppController/queryEsSppPartnerByGisOrBrandList.json", params, EsNearbyServiceResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null reply, a missing list and an empty list all count as "nothing
						// found".
						if(response == null || response.getEsNearByPartnerList() == null || response.getEsNearByPartnerList().size() <= 0){
							mHandler.sendEmptyMessage(MSG_ERROR);
						}else{
							mListDatas.addAll(response.getEsNearByPartnerList());
							mHandler.sendEmptyMessage(MSG_RESULT);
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
	protected void onDestroy() {
		// Clearing mMapView makes location callbacks that arrive later return early.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		// Location updates run only between onStart and onStop.
		bdMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		bdMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		// Any view sent here must carry an integer tag, or parseInt throws.
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch(tagint){
			case START_WEBNAVI_TAG:
				startWebNavi();
				break;
			default:
		}
	}
	
	
	/**
	 * 启动导航
	 */
	private void startWebNavi (){
		// The end point comes from the panel texts, so a partner must have been shown there first.
		LatLng pt1 = new LatLng(latitude, longitude);
		LatLng pt2 = new LatLng(Double.parseDouble(t_gpsy.getText().toString()), Double.parseDouble(t_gpsx.getText().toString()));
		
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.endPoint = pt2;
		// 调起百度地图
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	
	/**
	 * 地图定位
	 */
	private class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 0, so no heading is drawn.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			bdMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
			bdMap.setMyLocationConfigeration(config);
			
			// Only the first fix moves the camera and is saved; the next requestData reads the
			// saved pair.
			if (isFristLocation) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				SharedPreferencesUtil.saveObject(EsNearByServicesMapActivity.this, "longitude", location.getLongitude());
				SharedPreferencesUtil.saveObject(EsNearByServicesMapActivity.this, "latitude", location.getLatitude());
				isFristLocation = false;
				ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				bdMap.animateMapStatus(u);
			}
			
			// 默认某个地点
			if(mListDatas.size() > 0 && !defautMarkFlag && bdMap.getProjection() != null){
				showDefaultMarkInfo(mListDatas.get(0));
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation arg0) {}
	}
}
