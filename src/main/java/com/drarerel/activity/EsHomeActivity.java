/*
 * Hosts a four-tab bottom navigation bar and swaps one of four fragments into a shared container.
 * A tap on a tab's layout becomes an index from 0 to 3 and goes to setChioceItem. That method
 * greys every tab, hides every fragment that exists, then highlights the chosen tab and either
 * adds its fragment under a tag, creating it on first use, or shows it again. onActivityResult
 * reacts to result codes 1000, 1001 and 1003 by updating views from the default car saved in
 * shared preferences or from the returned extras. For code 1000 a background request fetches
 * violation totals, and mHandler writes them to the screen on the main thread.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpfAmerce;
import com.drarerel.R;
import com.drarerel.dto.EsWeatherDTO;
import com.drarerel.fragment.AutoInsuranceFragment;
import com.drarerel.fragment.EsNewHomeFragment;
import com.drarerel.fragment.UsedCarFragment;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.DrareRelViolationsResponse;
import com.drarerel.util.CircleImageView;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:底部导航栏
 */
public class EsHomeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static handle to the running instance, assigned in initViews, so other classes can reach it;
	 * each new creation overwrites it.
	 */
	public static EsHomeActivity esHomeActivity;
	/**
	 * ARGB text colours: clearChioce uses gray for unselected tabs and setChioceItem uses blue for
	 * the selected one.
	 */
	private int gray = 0XFF787c8b, blue = 0XFF0b90fb;
	private ImageView btnImg1, btnImg2, btnImg3, btnImg4;
	private TextView btnText1, btnText2, btnText3, btnText4;
	private RelativeLayout layoutBtn1, layoutBtn2, layoutBtn3, layoutBtn4;
	/**
	 * Status bar height in pixels, set at the end of onCreate; as a static int it reads 0 until
	 * then.
	 */
	public static int actionBarHeight;
	private EsWeatherDTO esWeatherDTO;
	/**
	 * Written by the background thread in requestData and replaced by each query result.
	 */
	private DrareRelViolationsResponse response;
	/**
	 * Violation summary taken from the last response; mHandler reads it only after message 0 is
	 * sent.
	 */
	private EsSpfAmerce esSpfAmerce;
	private String cityName = "";

	// Fragment对象
	private EsNewHomeFragment fg1;
	private AutoInsuranceFragment fg2;
	/**
	 * Content of tab index 2; it goes into the same es_home_content container as the other three.
	 */
	private EsNewsInformationActivity fg3;
	private UsedCarFragment fg4;
	/**
	 * Used for every tab switch transaction and for the tag lookups in onCreate.
	 */
	FragmentManager fManager;
	private CircleImageView es_mine_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es_home_container);
		fManager = getSupportFragmentManager();
		// After a re-creation the restored fragments are taken back, so none is added twice.
		fg1 = (EsNewHomeFragment) fManager.findFragmentByTag("fg1");
		fg2 = (AutoInsuranceFragment) fManager.findFragmentByTag("fg2");
		fg3 = (EsNewsInformationActivity) fManager.findFragmentByTag("fg3");
		fg4 = (UsedCarFragment) fManager.findFragmentByTag("fg4");
		initViews();
		// 第一次启动时 选中第一个tab
		setChioceItem(0);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Falls back to 75 px if the reflective lookup fails.
		actionBarHeight = getStatusBarHeight();
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and converts it
	 * to pixels with this app's resources. Any exception, such as a missing class or field, is
	 * printed and the default of 75 is returned.
	 */
	private int getStatusBarHeight() { 
	      int result = 75; 
	     
	      try { 
	            Class<?> c = Class.forName("com.android.internal.R$dimen"); 
	            Object o = c.newInstance(); 
	            Field field = c.getField("status_bar_height"); 
	            // The field holds a resource id; toString followed by parseInt turns the boxed
	            // value into an int.
	            int x = Integer.parseInt(field.get(o).toString()); 
	            result = getResources().getDimensionPixelSize(x); 
	      } catch (Exception e1) { 
	            e1.printStackTrace(); 
	      } 
	     
	      return result; 
	}

	/**
	 * 功能描述:初始化视图
	 */
	public void initViews() {
		// The static handle is set before the views, so it exists even when a later lookup fails.
		esHomeActivity = this;
		esWeatherDTO = new EsWeatherDTO();
		response = new DrareRelViolationsResponse();
		// 图标
		btnImg1 = (ImageView) findViewById(R.id.es_home_btnimg1);
		btnImg2 = (ImageView) findViewById(R.id.es_home_btnimg2);
		btnImg3 = (ImageView) findViewById(R.id.es_home_btnimg3);
		btnImg4 = (ImageView) findViewById(R.id.es_home_btnimg4);
		// 导航文字
		btnText1 = (TextView) findViewById(R.id.es_home_btntext1);
		btnText2 = (TextView) findViewById(R.id.es_home_btntext2);
		btnText3 = (TextView) findViewById(R.id.es_home_btntext3);
		btnText4 = (TextView) findViewById(R.id.es_home_btntext4);
		// 导航布局
		layoutBtn1 = (RelativeLayout) findViewById(R.id.es_home_layout1);
		layoutBtn2 = (RelativeLayout) findViewById(R.id.es_home_layout2);
		layoutBtn3 = (RelativeLayout) findViewById(R.id.es_home_layout3);
		layoutBtn4 = (RelativeLayout) findViewById(R.id.es_home_layout4);

		// 注册单击监听
		layoutBtn1.setOnClickListener(this);
		layoutBtn2.setOnClickListener(this);
		layoutBtn3.setOnClickListener(this);
		layoutBtn4.setOnClickListener(this);
	}

	/**
	 * 功能描述:按钮单击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// A click from a view with any other id matches no case and changes nothing.
		switch (v.getId()) {
		case R.id.es_home_layout1: {
			setChioceItem(0);
			break;
		}
		case R.id.es_home_layout2: {
			setChioceItem(1);
			break;
		}
		case R.id.es_home_layout3: {
			setChioceItem(2);
			break;
		}
		case R.id.es_home_layout4: {
			setChioceItem(3);
			break;
		}
		}
	}

	/**
	 * 功能描述:设置选中的导航页面
	 * 
	 * @param index
	 */
	public void setChioceItem(int index) {
		// A single transaction covers the whole switch. Because clearChioce and hideFragments run
		// first, only the chosen tab ends up blue and visible. Example: moving from tab 0 to tab 2
		// while fg3 is still null hides fg1, creates fg3, adds it as "fg3", and commits both steps
		// together.
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();
		hideFragments(transaction);
		switch (index) {
		// 首页
		case 0: {
			btnImg1.setImageResource(R.drawable.es_tab_menu1_blue);
			btnText1.setTextColor(blue);
			// The tag must match the findFragmentByTag call in onCreate, or a re-created activity
			// would add a second copy.
			if (fg1 == null) {
				fg1 = new EsNewHomeFragment(this);// 得到活动页面Fragment对象
				transaction.add(R.id.es_home_content, fg1, "fg1");
			} else {
				transaction.show(fg1);
			}
			break;
		}
		// 爱车保险
		case 1: {
			btnImg2.setImageResource(R.drawable.es_tab_menu2_blue);
			btnText2.setTextColor(blue);
			if (fg2 == null) {
				fg2 = new AutoInsuranceFragment(this);
				transaction.add(R.id.es_home_content, fg2, "fg2");
			} else {
				transaction.show(fg2);
			}
			break;
		}
		// 知车资讯
		case 2: {
			btnImg3.setImageResource(R.drawable.es_tab_menu3_blue);
			btnText3.setTextColor(blue);
			if (fg3 == null) {
				fg3 = new EsNewsInformationActivity(this);
				transaction.add(R.id.es_home_content, fg3, "fg3");
			} else {
				transaction.show(fg3);
			}
			break;
		}
		// 二手车
		case 3: {
			btnImg4.setImageResource(R.drawable.es_tab_menu4_blue);
			btnText4.setTextColor(blue);
			if (fg4 == null) {
				fg4 = new UsedCarFragment(this);
				transaction.add(R.id.es_home_content, fg4, "fg4");
			} else {
				transaction.show(fg4);
			}
			break;
		}
		}
		// commit schedules the hide, show and add operations to run together on the main thread.
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下面是更换默认车辆回来时触发的事情
		if (resultCode == 1000) {
			EsSpcCar defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(this, "esLoginDefCar");
			ImageView topImg = (ImageView) findViewById(R.id.es_home_carimg);
			TextView topTxt1 = (TextView) findViewById(R.id.es_top1);
			TextView topTxt2 = (TextView) findViewById(R.id.es_top2);
			TextView topTxt3 = (TextView) findViewById(R.id.es_top3);
			// A null or empty series image URL falls back to the bundled default car drawable.
			if (defualtEsSpcCar.getSeriesimg() != null && !defualtEsSpcCar.getSeriesimg().equals("")) {
				ImageLoader.getInstance().displayImage(defualtEsSpcCar.getSeriesimg(), topImg);
			} else {
				topImg.setImageResource(R.drawable.es_home_defcar);
			}
			if (defualtEsSpcCar.getCnumber() != null && !defualtEsSpcCar.getCnumber().equals("")) {
				topTxt1.setText(defualtEsSpcCar.getCnumber());
			} else {
				topTxt1.setText("暂无数据");
			}
			if (defualtEsSpcCar.getCnumber() != null && !defualtEsSpcCar.getCnumber().equals("")) {
				topTxt1.setText(defualtEsSpcCar.getCnumber());
			} else {
				topTxt1.setText("暂无数据");
			}
			// The second line joins brand and series with a space. The third line is the model
			// name with its first match of the series name removed, so model "Alpha X 1.5T" with
			// series "Alpha X" shows " 1.5T". replaceFirst treats the series name as a regular
			// expression.
			topTxt2.setText(defualtEsSpcCar.getBrandname() + " " + defualtEsSpcCar.getSeriesname());
			/* 去掉车系名称 */
			topTxt3.setText(defualtEsSpcCar.getModelname().replaceFirst(defualtEsSpcCar.getSeriesname(), ""));
			// Refreshes the violation summary for the newly chosen car; the result arrives later
			// through mHandler.
			requestData();
		}
		// 这块是更换个人信息回来时触发的事情
		if (resultCode == 1001) {
			// Code 1001 returns "name" and "headUrl" extras, and each view is updated only when
			// its extra is non-empty. findViewById searches the whole window, so it finds views
			// inside the hosted fragments.
			if (!data.getStringExtra("name").equals("")) {
				TextView username = (TextView) findViewById(R.id.es_mine_username);
				username.setText(data.getStringExtra("name"));
			}
			if (!data.getStringExtra("headUrl").equals("")) {
				es_mine_head = (CircleImageView) findViewById(R.id.es_mine_head1);
				ImageLoader.getInstance().displayImage(data.getStringExtra("headUrl"), es_mine_head);
			}
		}
		// 下面是更换绑定新车的事件触发
		if (resultCode == 1003) {
			// Code 1003 shows the saved car's series image and "brand series model" separated by
			// spaces.
			EsSpcCar defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(this, "esLoginDefCar");
			TextView es_mine_carinfo = (TextView) findViewById(R.id.es_mine_carinfo);
			ImageView es_mine_carflag = (ImageView) findViewById(R.id.es_mine_carflag);
			ImageLoader.getInstance().displayImage(defualtEsSpcCar.getSeriesimg(), es_mine_carflag);
			es_mine_carinfo.setText(defualtEsSpcCar.getBrandname() + " " + defualtEsSpcCar.getSeriesname() + " "
					+ defualtEsSpcCar.getModelname());
		}
	}

	/**
	 * 功能描述:隐藏各个Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fg1 != null) {
			transaction.hide(fg1);
		}
		if (fg2 != null) {
			transaction.hide(fg2);
		}
		if (fg3 != null) {
			transaction.hide(fg3);
		}
		if (fg4 != null) {
			transaction.hide(fg4);
		}
	}

	/**
	 * 功能描述:设置未选中的Fragment标签
	 */
	public void clearChioce() {
		btnImg1.setImageResource(R.drawable.es_tab_menu1);
		btnImg2.setImageResource(R.drawable.es_tab_menu2);
		btnImg3.setImageResource(R.drawable.es_tab_menu3);
		btnImg4.setImageResource(R.drawable.es_tab_menu4);
		btnText1.setTextColor(gray);
		btnText2.setTextColor(gray);
		btnText3.setTextColor(gray);
		btnText4.setTextColor(gray);
	}

	/**
	 * Time of the last back press. Starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two presses within 2000 ms exit. Example: a press at t and another at t+1500 finish
			// the app, while a press at t+2500 shows the toast again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish closes this screen, and System.exit then ends the whole process.
				System.exit(0);
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on a new thread: reads the saved default car, sends its carid to the violation query,
	 * and keeps the list result in esSpfAmerce. Message 0 is sent only for a non-null response; an
	 * HttpApiException is only printed, so the views keep their old text.
	 */
	private void requestData() {
		new Thread() {
			public void run() {
				super.run();
				// Locking on the activity makes overlapping refreshes run one after another
				// instead of writing the fields at the same time.
				synchronized (EsHomeActivity.this) {
					EsSpcCar defualtEsSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(EsHomeActivity.this, "esLoginDefCar");
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpfAmerce.carid", defualtEsSpcCar.getCarid());
					CommonRequest request = new CommonRequest("App/EsSpfAmerceContronller/queryEsSpfAmerce.json", params, DrareRelViolationsResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (response != null) {
							esSpfAmerce = response.getEsSpfAmerceList();
							// Views are not touched here because this code runs off the main
							// thread; the handler updates them.
							mHandler.sendEmptyMessage(0);// 请求结束
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 返回信息
				TextView weizhang = (TextView) findViewById(R.id.es_home_weizhang);
				TextView fakuan = (TextView) findViewById(R.id.es_home_fakuan);
				TextView count = (TextView) findViewById(R.id.es_home_count);
				if (esSpfAmerce != null) {
					// A null or empty score or fine is written back as "0". Example: totalscore ""
					// and totalmoney "200" display "新违章共扣0分" and "罚款200元".
					if (esSpfAmerce.getTotalscore() == null || esSpfAmerce.getTotalscore().equals("")) {
						esSpfAmerce.setTotalscore("0");
					}
					if (esSpfAmerce.getTotalmoney() == null || esSpfAmerce.getTotalmoney().equals("")) {
						esSpfAmerce.setTotalmoney("0");
					}
					// The count badge is hidden when fcount is empty and shown with the value
					// otherwise.
					if (esSpfAmerce.getFcount() == null || esSpfAmerce.getFcount().equals("")) {
						count.setVisibility(View.GONE);
					} else {
						count.setText(esSpfAmerce.getFcount());
						count.setVisibility(View.VISIBLE);
					}
					weizhang.setText("新违章共扣" + esSpfAmerce.getTotalscore() + "分");
					fakuan.setText("罚款" + esSpfAmerce.getTotalmoney() + "元");
				} else {
					// With no result the screen shows zero score and zero fine and hides the
					// badge.
					count.setVisibility(View.GONE);
					weizhang.setText("新违章共扣0分");
					fakuan.setText("罚款0元");
				}
				break;
			}
		}
	};
}
