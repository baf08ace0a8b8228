/*
 * Builds the app's home screen. It inflates the home layout and fills it with the city and the
 * default car read through SharedPreferencesUtil. It then sizes the four tiles to the screen,
 * slides them into place and wires every button to its activity. onCreateView must run first,
 * because it sets userContext, the cached default car and the response object that initView,
 * initButton and requestData read. requestData fetches the car's violation totals on a background
 * thread, and mHandler writes them into the item1 tile.
 */
package com.drarerel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpfAmerce;
import com.drarerel.R;
import com.drarerel.activity.EsAppointmentRepairActicity;
import com.drarerel.activity.EsArchivesActivity;
import com.drarerel.activity.EsHomeActivity;
import com.drarerel.activity.EsMaintenanceActicity;
import com.drarerel.activity.EsMessageActivity;
import com.drarerel.activity.EsMineActicity;
import com.drarerel.activity.EsQueryViolationsActivity;
import com.drarerel.activity.EsNearbyServiceActivity;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.DrareRelViolationsResponse;
import com.drarerel.util.CircleImageView;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The lint check is suppressed because of the Context-taking constructor. When the framework
 * recreates a fragment it uses the no-arg constructor, and onCreateView then takes the activity as
 * userContext.
 */
@SuppressLint("ValidFragment")
public class EsNewHomeFragment extends BaseFragment {
	
	/**
	 * Root view inflated in onCreateView; mHandler looks up the violation TextViews in it, so it
	 * has to be set before any message from requestData is handled.
	 */
	private View v;
	
	/**
	 * 保存默认车辆
	 */
	private EsSpcCar defualtEsSpcCar;
	
	/**
	 * 保存违章处理结果
	 */
	private DrareRelViolationsResponse response;  
	
	/**
	 * Set by the Context constructor, or by onCreateView from the hosting activity when the no-arg
	 * constructor was used.
	 */
	private Context userContext;
	
	
	/**
	 * 保存 当前车辆的违章处罚情况
	 */
	private EsSpfAmerce esSpfAmerce;	
	
	public EsNewHomeFragment(){

	}	
	
	public EsNewHomeFragment(Context context){
		// Every preference read, dialog and Intent in this fragment goes through userContext.
		userContext=context;		
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before any preference read below, so those reads get a context even when the
		// fragment was recreated through the no-arg constructor.
		if (userContext == null) userContext = getActivity();
		super.onCreate(savedInstanceState);
		v = inflater.inflate(R.layout.es_frag_newhome,container, false);
		// toString is called on the stored object, so a value must exist under "cityName" before
		// this screen is shown.
		String cityName=SharedPreferencesUtil.getObject(userContext, "cityName").toString();
		TextView t1 = (TextView)v.findViewById(R.id.es_home_location);
		t1.setText(cityName);
		
		// Gives requestData a non-null object to synchronize on; the server result replaces it
		// once the request returns.
		response = new DrareRelViolationsResponse();	
		
		// Cached car read by initView and by the car id that requestData sends; the click handlers
		// read this key again so a car bound later is seen.
		defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(userContext, "esLoginDefCar");
		
		initView(v);
		initButton(v);
		return v;
	}	
	
	/** 
	 * 初始化 View
	 * @param v
	 */
	private void initView(View v){
		//初始化 整个车的和需要的字段
		CircleImageView carImg = (CircleImageView) v.findViewById(R.id.es_home_carimg);
		// The three top lines show the plate number, then brand plus series, then the model name
		// without the series name.
		TextView t1 = (TextView) v.findViewById(R.id.es_top1);
		TextView t2 = (TextView) v.findViewById(R.id.es_top2);
		TextView t3 = (TextView) v.findViewById(R.id.es_top3);
		
		// A null or empty image URL shows the bundled default car picture instead of loading from
		// the network.
		if(defualtEsSpcCar.getSeriesimg()!=null && !defualtEsSpcCar.getSeriesimg().equals("")){
			ImageLoader.getInstance().displayImage(defualtEsSpcCar.getSeriesimg(), carImg);
		}else{//没有图片时 默认显示本地图片
			carImg.setImageResource(R.drawable.es_home_defcar);
		}
		
		if(defualtEsSpcCar.getCnumber()!=null && !defualtEsSpcCar.getCnumber().equals("")){
			t1.setText(defualtEsSpcCar.getCnumber());			
		}else{
			t1.setText("暂无数据");
		}
		
		// Brand and series are joined with two spaces. The next line removes only the first
		// occurrence of the series from the model name, e.g. series "Focus" and model "Focus 1.6L"
		// leave " 1.6L".
		t2.setText(defualtEsSpcCar.getBrandname()+"  "+defualtEsSpcCar.getSeriesname());
		// 车系名按原文匹配，不作为正则
		t3.setText(defualtEsSpcCar.getModelname().replaceFirst(Pattern.quote(defualtEsSpcCar.getSeriesname()), ""));
		
	}
	
	/**
	 * 初始化 按钮
	 */
	private void initButton(View v){
		
		RelativeLayout item1 = (RelativeLayout) v.findViewById(R.id.es_home_item1);
		RelativeLayout item2 = (RelativeLayout) v.findViewById(R.id.es_home_item2);
		RelativeLayout item3 = (RelativeLayout) v.findViewById(R.id.es_home_item3);
		RelativeLayout item4 = (RelativeLayout) v.findViewById(R.id.es_home_item4);
		
		// Width and height come from the static home activity's window manager, and
		// actionBarHeight is subtracted so the tile heights are fractions of the area below the
		// action bar.
		WindowManager wm = EsHomeActivity.esHomeActivity.getWindowManager();

		// 获取屏幕宽和高
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight() - EsHomeActivity.actionBarHeight;
		
		// Sizes are fractions of the screen, truncated by the int cast; for width 1080 and usable
		// height 1800, item1 is 615x720, item2 356x324, and item3 and item4 270x252 each.
		ViewGroup.LayoutParams lp = item1.getLayoutParams();
		lp.width = (int) ((width*0.57));    
		lp.height = (int) ((height*0.4));   
		item1.setLayoutParams(lp);
		
		ViewGroup.LayoutParams lp2 = item2.getLayoutParams();
		lp2.width = (int) ((width*0.33));   
		lp2.height = (int) ((height*0.18));    
		item2.setLayoutParams(lp2);
		
		ViewGroup.LayoutParams lp3 = item3.getLayoutParams();
		lp3.width = (int) ((width*0.25));   
		lp3.height = (int) ((height*0.14));   
		item3.setLayoutParams(lp3);
		
		ViewGroup.LayoutParams lp4 = item4.getLayoutParams();
		lp4.width = (int) ((width*0.25));  
		lp4.height = (int) ((height*0.14));
		item4.setLayoutParams(lp4);		
		
		// Each tile animates over 1500 ms with deceleration to an offset of 1000 px plus a screen
		// fraction: item1 and item3 to the right, item2 and item4 to the left. With the numbers
		// above, item1 ends at x 1043.2, y 270, and item3 at y -(558-21.6) = -536.4.
		item1.animate().translationX((float) (1000+width*0.04)).translationY((float) (height*0.15)).setDuration(1500).setInterpolator(new DecelerateInterpolator()).start();
		item2.animate().translationX(-(float) (1000+width*0.04)).translationY((float) (height*0.37)).setDuration(1500).setInterpolator(new DecelerateInterpolator()).start();
		item3.animate().translationX((float) (1000+width*0.36)).translationY(-(float) (height*0.31-width*0.02)).setDuration(1500).setInterpolator(new DecelerateInterpolator()).start();
		item4.animate().translationX(-(float) (1000+width*0.12)).translationY(-(float) (height*0.31-width*0.02)).setDuration(1500).setInterpolator(new DecelerateInterpolator()).start();
		FrameLayout item5 = (FrameLayout) v.findViewById(R.id.es_home_telcon);
		// The bottom contact bar rises 1160 px over the same 1500 ms, so it arrives together with
		// the tiles.
		item5.animate().translationY(-1160).setDuration(1500).setInterpolator(new DecelerateInterpolator()).start();
		
		// Violation query button: it reloads the default car on each click, so a binding made
		// after the view was built counts.
		v.findViewById(R.id.es_home_weizhangbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				defualtEsSpcCar=(EsSpcCar) SharedPreferencesUtil.getObject(userContext, "esLoginDefCar");					
				// trim makes a whitespace-only car id count as not bound, which leads to the bind
				// dialog instead of the query screen.
				if(defualtEsSpcCar.getCarid()==null || defualtEsSpcCar.getCarid().trim().equals("")){//爱车未绑定
					new AlertDialog.Builder(userContext).setMessage("您还未绑定车辆，是否去绑定？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									intent.setClass(userContext, EsArchivesActivity.class);
									// Opens the car archive with request code 1000, the same code
									// used by every bind path in this file.
									startActivityForResult(intent,1000);
								}
							}).setNegativeButton("取消", null).show();					
				}else{					
					Intent intent = new Intent();
					intent.setClass(userContext, EsQueryViolationsActivity.class);					
					startActivity(intent);
				}				
			}
		});
		
		// Opens the message list; unlike the car tiles, it does not need a bound car.
		v.findViewById(R.id.es_home_msg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(userContext, EsMessageActivity.class);	
				startActivity(intent);
			}
		});     
		
		// Always opens the car archive with request code 1000, with no bound-car check.
		v.findViewById(R.id.es_home_addcar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(userContext, EsArchivesActivity.class);
				startActivityForResult(intent,1000);
			}
		});  
		
		// Same check and same destinations as the violation button above.
		v.findViewById(R.id.es_home_wzpay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				defualtEsSpcCar=(EsSpcCar) SharedPreferencesUtil.getObject(userContext, "esLoginDefCar");					
				if(defualtEsSpcCar.getCarid()==null || defualtEsSpcCar.getCarid().trim().equals("")){//爱车未绑定
					new AlertDialog.Builder(userContext).setMessage("您还未绑定车辆，是否去绑定？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									intent.setClass(userContext, EsArchivesActivity.class);
									startActivityForResult(intent,1000);
								}
							}).setNegativeButton("取消", null).show();					
				}else{					
					Intent intent = new Intent();
					intent.setClass(userContext, EsQueryViolationsActivity.class);					
					startActivity(intent);
				}					
			}
		});
		
		v.findViewById(R.id.es_home_telbtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent=new Intent(Intent.ACTION_DIAL);				
				Uri data=Uri.parse("tel:4000000000");				
				intent.setData(data);				
				startActivity(intent);
			}
			
		});		
		
		// Maintenance tile opens EsMaintenanceActicity only when the reloaded car has a non-blank
		// id, and otherwise offers the bind dialog.
		item2.setOnClickListener(new View.OnClickListener() {//保养提醒
			
			@Override
			public void onClick(View arg0) {
				defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(userContext, "esLoginDefCar");						
				if(defualtEsSpcCar.getCarid()==null || defualtEsSpcCar.getCarid().trim().equals("")){//最好在此出判断还没绑定车辆
					new AlertDialog.Builder(userContext).setMessage("您还未绑定车辆，是否去绑定？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									intent.setClass(userContext, EsArchivesActivity.class);
									startActivityForResult(intent,1000);
								}
							}).setNegativeButton("取消", null).show();					
				}else{					
					Intent intent = new Intent();
					intent.setClass(userContext, EsMaintenanceActicity.class);			
					startActivity(intent);					
				}
			}
		});
		
		// Nearby services open directly, with no bound-car check.
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(userContext, EsNearbyServiceActivity.class);				
				startActivity(intent);
			}
		});		
		// Repair appointment tile follows the same bound-car check as the maintenance tile.
		item4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(userContext, "esLoginDefCar");						
				if(defualtEsSpcCar.getCarid()==null || defualtEsSpcCar.getCarid().trim().equals("")){//最好在此出判断还没绑定车辆
					new AlertDialog.Builder(userContext).setMessage("您还未绑定车辆，是否去绑定？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									intent.setClass(userContext, EsArchivesActivity.class);
									startActivityForResult(intent,1000);
								}
							}).setNegativeButton("取消", null).show();					
				}else{					
					Intent intent = new Intent();
					intent.setClass(userContext, EsAppointmentRepairActicity.class);			
					startActivity(intent);					
				}
			}
		});	
		
		// Opens the personal page directly.
		v.findViewById(R.id.es_home_minebtn).setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(userContext, EsMineActicity.class);
				startActivity(intent);
			}
		});   
		
		//json 获取当前登陆车辆的违章处罚情况 item1
		requestData();
		
	}

    /**
     * Runs the violation query off the main thread and hands the result to mHandler with what 0.
     */
    private void requestData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (response) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Uses the car id cached when the view was created, not a fresh preference
                    // read.
                    params.put("esSpfAmerce.carid", defualtEsSpcCar.getCarid());
                    CommonRequest request = new CommonRequest("App/EsSpfAmerceContronller/queryEsSpfAmerce.json", params, DrareRelViolationsResponse.class);
                    try {
                        response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
                        // A message is sent only for a non-null response, so the violation text in
                        // item1 is only filled after a result arrives.
                        if (response != null) {
                            esSpfAmerce = response.getEsSpfAmerceList();
                            mHandler.sendEmptyMessage(0);
                        }
                       
                    } catch (HttpApiException e) {
                        // On failure the trace is printed and no message is sent.
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }
	
	/**
	 * Built with the no-arg Handler constructor, so it is bound to the Looper of the thread that
	 * creates the fragment. handleMessage runs on that thread, which lets it update views with
	 * data produced on requestData's thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 0, sent by requestData, updates the screen; any other code is ignored.
			switch (msg.what) {
			case 0:
				TextView weizhang = (TextView)v.findViewById(R.id.es_home_weizhang);
				TextView fakuan = (TextView)v.findViewById(R.id.es_home_fakuan);
				TextView count = (TextView)v.findViewById(R.id.es_home_count);				
				if(esSpfAmerce!=null){
					// Missing totals are written back into esSpfAmerce as "0" before display, e.g.
					// score "" and money "200" show "新违章共扣0分" and "罚款200元".
					if(esSpfAmerce.getTotalscore()==null || esSpfAmerce.getTotalscore().equals("")){
						esSpfAmerce.setTotalscore("0");
					}
					if(esSpfAmerce.getTotalmoney()==null || esSpfAmerce.getTotalmoney().equals("")){
						esSpfAmerce.setTotalmoney("0");												
					}
					// The count badge is hidden when the count is null or empty, and otherwise
					// shows the count text as given.
					if(esSpfAmerce.getFcount()==null || esSpfAmerce.getFcount().equals("")){
						count.setVisibility(View.GONE);						
					}else{
						count.setText(esSpfAmerce.getFcount());
						count.setVisibility(View.VISIBLE);
					}
					weizhang.setText("新违章共扣"+esSpfAmerce.getTotalscore()+"分");
					fakuan.setText("罚款"+esSpfAmerce.getTotalmoney()+"元");						
				}else{
					count.setVisibility(View.GONE);
					weizhang.setText("新违章共扣0分");
					fakuan.setText("罚款0元");
				}				
				break;
			default:
				break;
			}
		};
	};	
	
		
}
