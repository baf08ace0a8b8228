/*
 * Provides the screen for creating or editing one car record: its brand, series and model, plate
 * number, frame number, mileage, purchase date and maintenance date. Save, delete and set-default
 * each run a blocking HTTP request on a new thread. Each stores the server's reply in the shared
 * response field and posts a message code to mHandler. On the main thread, mHandler updates the
 * cached car list ("esCarlist") and default car ("esLoginDefCar") through SharedPreferencesUtil,
 * sets result 1000 and finishes. A save can chain into setdefaultcar, which needs newAddEsSpcCar
 * to have been filled in by the save's handler step first.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**新建车档案页面
 */
public class EsArchivesCreateActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes sent from the worker threads to mHandler; MSG_ERROR covers a thrown
	 * HttpApiException as well as a null or failed reply.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_UPDATE = 1;
	private static final int MSG_DELETE = 2;
	private static final int MSG_SETDEFAULT = 3;
	private Context context;
	/**
	 * 品牌图片
	 */
	private ImageView brandimage_imageview;
	/**
	 * 品牌名字
	 */
	private TextView brandname_textview;
	/**
	 * 车系名称
	 */
	private TextView seriesname_textview;
	/**
	 * 车型名称
	 */
	private TextView modelname_textview;
	/**
	 * 购车时间
	 */
	private LinearLayout buytime_linearlayout;
	/**
	 * 购车年份
	 */
	private TextView saledateyear_textview;
	/**
	 * 购车月份
	 */
	private TextView saledatemonth_textview;
	/**
	 * 购车日期
	 */
	private TextView saledatedays_textview;
	/**
	 * 保养里程
	 */
	private EditText maintenancemileage_edittext;
	/**
	 * 保养时间
	 */
	private LinearLayout maintenancetime_linearlayout;
	/**
	 * 保养年份
	 */
	private TextView histimeyear_textview;
	/**
	 * 保养月份
	 */
	private TextView histimemonth_textview;
	/**
	 * 保养日期
	 */
	private TextView histimedays_textview;
	/**
	 * 车牌号
	 */
	private EditText licenseplatenumber_edittext;
	/**
	 * 地区
	 */
	private TextView provinces_textview;
	/**
	 * 选择地区
	 */
	private Button selectprovinces_button;
	/**
	 * 车架号
	 */
	private EditText framnumber_edittext;
	/**
	 * 车辆里程
	 */
	private EditText mileage_edittext;
	/**
	 * 删除按钮
	 */
	private Button delete_button;
	/**
	 * 进度对话框
	 */
	private EsCustomProgressDialog esCustomProgressDialog;
	// 当前用户id
	private String currentUserId = "";
	/**
	 * 车辆id
	 */
	private String carid = "";
	/**
	 * 品牌id
	 */
	private String brandid = "";
	/**
	 * 品牌名称
	 */
	private String brandname = "";
	/**
	 * 图片地址
	 */
	private String imgpath = "";
	/**
	 * 车系id
	 */
	private String seriesid = "";
	/**
	 * 车系名称
	 */
	private String seriesname = "";
	/**
	 * 车型id
	 */
	private String modelid = "";
	/**
	 * 车型名称
	 */
	private String modelname = "";
	/**
	 * 车牌号
	 */
	private String number = "";
	/**
	 * 车架号
	 */
	private String chassisid = "";
	/**
	 * 多少km
	 */
	private String curkm = "";
	/**
	 * 购车时间
	 */
	private String saledate = "";
	/**
	 * 保养时间
	 */
	private String histime = "";
	/**
	 * 保养里程
	 */
	private String hiskm = "";
	/**
	 * 车对象
	 */
	private EsSpcCar esSpcCar;
	/**
	 * Latest server reply. A worker thread writes it before posting a message, and mHandler reads
	 * it. A null or failed reply is replaced with an empty response.
	 */
	private EsArchivesBrandResponse response = new EsArchivesBrandResponse();
	/**
	 * Car returned by the last successful save. setdefaultcar and the MSG_SETDEFAULT branch read
	 * its carid, so it must be set by MSG_UPDATE before either runs.
	 */
	private EsSpcCar newAddEsSpcCar;
	private DisplayImageOptions options;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, including errors, before the
			// branch runs.
			if (esCustomProgressDialog != null) {
				esCustomProgressDialog.dismiss();
			}
			Intent intent = new Intent();
			switch (msg.what) {
			// 出错
			case MSG_ERROR:
				showMessage("网络错误");
				break;
			// 新建或更新
			case MSG_UPDATE:
				// Flag is "1" by default and becomes "0" when no default car with a non-empty
				// carid is cached.
				intent.putExtra("flag", "1");
				newAddEsSpcCar = response.getEsSpcCar();
				EsSpcCar esSpcCar1 = (EsSpcCar) SharedPreferencesUtil
						.getObject(context, "esLoginDefCar");
				if (esSpcCar1 == null || esSpcCar1.getCarid() == null
						|| "".equals(esSpcCar1.getCarid())) {
					intent.putExtra("flag", "0");
				}
				// Only when another car is already the default does the save just update the
				// cached list and return. If no default is cached, or the saved car is the
				// default, setdefaultcar runs next. For example, with nothing cached, the first
				// car saved becomes the default.
				if (esSpcCar1 != null && esSpcCar1.getCarid() != null
						&& !"".equals(esSpcCar1.getCarid())
						&& !esSpcCar1.getCarid().equals(newAddEsSpcCar.getCarid())) {
					List<EsSpcCar> esSpcCarList2 = (List<EsSpcCar>) SharedPreferencesUtil
							.getObject(context, "esCarlist");
					// When editing (esSpcCar has a non-empty carid), the list entry with the same
					// carid is replaced by the server's copy; if no entry matches, the list is not
					// written. A new car is appended instead.
					if (esSpcCar != null && !"".equals(esSpcCar.getCarid())) {
						for (int i = 0; i < esSpcCarList2.size(); i++) {
							if (esSpcCar.getCarid().equals(
									esSpcCarList2.get(i).getCarid())) {
								esSpcCarList2.set(i, newAddEsSpcCar);
								SharedPreferencesUtil.saveObject(context,
										"esCarlist", esSpcCarList2);
								break;
							}
						}
					} else {
						esSpcCarList2.add(newAddEsSpcCar);
						SharedPreferencesUtil.saveObject(context, "esCarlist",
								esSpcCarList2);
					}
					setResult(1000, intent);
					finish();
				} else {
					setdefaultcar();
				}
				break;
			// 删除车辆
			case MSG_DELETE:
				// If the deleted car was the default, the car in the reply becomes the cached
				// default. The reply's list then replaces the cached list as a whole.
				if (esSpcCar.getIsdefault().equals("1")) {
					EsSpcCar defCar = response.getEsSpcCar();
					SharedPreferencesUtil.saveObject(context, "esLoginDefCar",
							defCar);
				}
				List<EsSpcCar> esSpcCarList = response.getEsSpcCarList();
				SharedPreferencesUtil.saveObject(context, "esCarlist",
						esSpcCarList);
				setResult(1000, intent);
				finish();
				break;
			// 设为默认车辆
			case MSG_SETDEFAULT:
				// The default flag is set on the local copy here; the reply to this request is not
				// read for the car itself.
				newAddEsSpcCar.setIsdefault("1");
				SharedPreferencesUtil.saveObject(context, "esLoginDefCar",
						newAddEsSpcCar);
				List<EsSpcCar> esSpcCarList1 = (List<EsSpcCar>) SharedPreferencesUtil
						.getObject(context, "esCarlist");
				// savedIndex starts at the list size, which means "not found", and keeps the last
				// matching index. With 3 cars and a match at index 1, entry 1 is replaced; with no
				// match it stays 3 and the car is appended.
				int savedIndex = esSpcCarList1.size();
				for (int i = 0; i < esSpcCarList1.size(); i++) {
					if (newAddEsSpcCar.getCarid().equals(esSpcCarList1.get(i).getCarid())) {
						savedIndex = i;
					}
				}
				if (savedIndex < esSpcCarList1.size()) {
					esSpcCarList1.set(savedIndex, newAddEsSpcCar);
				} else {
					esSpcCarList1.add(newAddEsSpcCar);
				}
				SharedPreferencesUtil
						.saveObject(context, "esCarlist", esSpcCarList1);
				setResult(1000, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Extras supply brand, series, model and image for a new car. A serialized "esSpcCar"
	 * (editing) overrides them with the stored values. The user id stays empty when no login is
	 * cached. init runs last because it displays these fields.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		brandid = intent.getStringExtra("brandid");
		brandname = intent.getStringExtra("brandname");
		imgpath = intent.getStringExtra("imgpath");
		seriesid = intent.getStringExtra("seriesid");
		seriesname = intent.getStringExtra("seriesname");
		modelid = intent.getStringExtra("modelid");
		modelname = intent.getStringExtra("modelname");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			esSpcCar = (EsSpcCar) bundle.getSerializable("esSpcCar");
			if (esSpcCar != null) {
				brandid = esSpcCar.getBrandid();
				brandname = esSpcCar.getBrandname();
				imgpath = esSpcCar.getSeriesimg();
				seriesid = esSpcCar.getSeriesid();
				seriesname = esSpcCar.getSeriesname();
				modelid = esSpcCar.getModelid();
				modelname = esSpcCar.getModelname();
			}
		}
		EsSpcMemeber esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil
				.getObject(context, "esLoginMsg");
		if (esSpcMemeber != null) {
			currentUserId = esSpcMemeber.getMemberid();
		}
		init();
	}

	/**
	 * Fills the shared title bar and content area from BaseActivity, then fills every view from
	 * the fields set in onCreate. Images are cached in memory and on disk, decoded as RGB_565, and
	 * the view is cleared before each load.
	 */
	private void init() {
		mTitle.setText(R.string.es_archives_info);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mRightTextButton.setText(R.string.es_archives_save);
		mRightTextButton.setVisibility(View.VISIBLE);
		mInflater.inflate(R.layout.es_activity_archives_create, mContentView);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		// 品牌图片
		brandimage_imageview = (ImageView) mContentView
				.findViewById(R.id.brandimage_imageview);
		// 品牌名字
		brandname_textview = (TextView) mContentView
				.findViewById(R.id.brandname_textview);
		// 车系名称
		seriesname_textview = (TextView) mContentView
				.findViewById(R.id.seriesname_textview);
		// 车型名称
		modelname_textview = (TextView) mContentView
				.findViewById(R.id.modelname_textview);
		// 购车年份
		saledateyear_textview = (TextView) mContentView
				.findViewById(R.id.saledateyear_textview);
		// 购车月份
		saledatemonth_textview = (TextView) mContentView
				.findViewById(R.id.saledatemonth_textview);
		// 购车日期
		saledatedays_textview = (TextView) mContentView
				.findViewById(R.id.saledatedays_textview);
		// 保养年份
		histimeyear_textview = (TextView) mContentView
				.findViewById(R.id.histimeyear_textview);
		// 保养月份
		histimemonth_textview = (TextView) mContentView
				.findViewById(R.id.histimemonth_textview);
		// 保养日期
		histimedays_textview = (TextView) mContentView
				.findViewById(R.id.histimedays_textview);
		// 地区
		provinces_textview = (TextView) mContentView
				.findViewById(R.id.provinces_textview);
		buytime_linearlayout = (LinearLayout) mContentView
				.findViewById(R.id.buytime_linearlayout);
		maintenancetime_linearlayout = (LinearLayout) mContentView
				.findViewById(R.id.maintenancetime_linearlayout);
		// 车牌号
		licenseplatenumber_edittext = (EditText) mContentView
				.findViewById(R.id.licenseplatenumber_edittext);
		// 车架号
		framnumber_edittext = (EditText) mContentView
				.findViewById(R.id.framnumber_edittext);
		// 车辆里程
		mileage_edittext = (EditText) mContentView
				.findViewById(R.id.mileage_edittext);
		// 保养里程
		maintenancemileage_edittext = (EditText) mContentView
				.findViewById(R.id.maintenancemileage_edittext);
		// 选择地区
		selectprovinces_button = (Button) mContentView
				.findViewById(R.id.selectprovinces_button);
		delete_button = (Button) mContentView.findViewById(R.id.delete_button);

		brandname_textview.setText(brandname);
		seriesname_textview.setText(seriesname);
		modelname_textview.setText(modelname);
		if (esSpcCar != null) {
			// The plate is stored as one string, with the first character shown as the province
			// and the rest as the number. For example, "A1234" gives "A" and "1234". Only a plate
			// longer than one character is shown and locked.
			if (esSpcCar.getCnumber() != null
					&& esSpcCar.getCnumber().length() > 1) {
				provinces_textview.setText(esSpcCar.getCnumber().substring(0, 1));
				licenseplatenumber_edittext.setText(esSpcCar.getCnumber()
						.substring(1));
				licenseplatenumber_edittext.setFocusable(false);
				licenseplatenumber_edittext.setEnabled(false);
			}
			if (esSpcCar.getChassisid() != null) {
				framnumber_edittext.setText(esSpcCar.getChassisid());
			}
			// The frame number is locked for any passed-in car, even one with no frame number.
			framnumber_edittext.setFocusable(false);
			framnumber_edittext.setEnabled(false);
			if (esSpcCar.getCurkm() != null) {
				mileage_edittext.setText(esSpcCar.getCurkm());
			}
			// Stored dates are split on "-" and must have three parts (year, month, day), or
			// indexing the array throws. saledate and histime start as the stored dates, so a save
			// sends them back unless the date page picks new ones.
			if (esSpcCar.getSaledate() != null
					&& !"".equals(esSpcCar.getSaledate())) {
				saledate = esSpcCar.getSaledate();
				String[] buytimearray = esSpcCar.getSaledate().split("-");
				saledateyear_textview.setText(buytimearray[0]);
				saledatemonth_textview.setText(buytimearray[1]);
				saledatedays_textview.setText(buytimearray[2]);
			}
			if (esSpcCar.getHiskm() != null) {
				maintenancemileage_edittext.setText(esSpcCar.getHiskm());
			}
			if (esSpcCar.getHistime() != null
					&& !"".equals(esSpcCar.getHistime())) {
				histime = esSpcCar.getHistime();
				String[] histimetimearray = esSpcCar.getHistime().split("-");
				histimeyear_textview.setText(histimetimearray[0]);
				histimemonth_textview.setText(histimetimearray[1]);
				histimedays_textview.setText(histimetimearray[2]);
			}
			// Delete is shown only for a car that has a carid; otherwise it keeps the visibility
			// set in the layout.
			if (!"".equals(esSpcCar.getCarid())) {
				delete_button.setVisibility(View.VISIBLE);
			}
		}

		// imgpath is null when neither the extras nor the passed-in car supply one, so no load is
		// started.
		if (imgpath != null) {
			ImageLoader.getInstance().displayImage(imgpath, brandimage_imageview, options);
		}

		mLeftButtonNew.setOnClickListener(this);
		mRightTextButton.setOnClickListener(this);
		buytime_linearlayout.setOnClickListener(this);
		maintenancetime_linearlayout.setOnClickListener(this);
		selectprovinces_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mLeftButtonNew:
			finish();
			break;

		case R.id.base_text_btn:
			// The plate sent is the province plus the typed number. It is checked only when that
			// combination is non-empty, so a car may be saved with no plate at all. For example,
			// province "A" with an empty number shows a toast, and break skips saveCarInfo.
			number = provinces_textview.getText().toString().trim() + licenseplatenumber_edittext.getText().toString().trim();
			chassisid = framnumber_edittext.getText().toString().trim();
			curkm = mileage_edittext.getText().toString().trim();
			hiskm = maintenancemileage_edittext.getText().toString().trim();
			if (!"".equals(number)) {
				if ("".equals(provinces_textview.getText().toString().trim())) {
					showMessage("请选择省份");
					break;
				} else if ("".equals(licenseplatenumber_edittext.getText()
						.toString().trim())) {
					showMessage("请填写车牌号");
					break;
				}
			}
			// Form values are copied into fields here on the main thread, before saveCarInfo's
			// thread reads them.
			saveCarInfo();
			break;
		case R.id.selectprovinces_button:
			// The province picker (request 5, result 1000) opens only for a car without a carid,
			// matching the locked plate field.
			if (esSpcCar == null || "".equals(esSpcCar.getCarid())) {
				intent.setClass(context, EsSelectProvincesActivity.class);
				startActivityForResult(intent, 5);
			}
			break;
		// Both date rows open the same date page; request code 3 means purchase date and 4 means
		// maintenance date, told apart in onActivityResult.
		case R.id.buytime_linearlayout:
			intent.setClass(context, EsCommonDateActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.maintenancetime_linearlayout:
			intent.setClass(context, EsCommonDateActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.delete_button:
			deleteCarInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the link between the current user and the car being edited. A success posts
	 * MSG_DELETE, whose branch reads esSpcCar.getIsdefault().
	 */
	protected void deleteCarInfo() {
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				// deleteCarInfo, saveCarInfo and setdefaultcar each lock on this activity before
				// making the blocking call. Any result goes back through mHandler so the UI
				// is touched only on the main thread.
				synchronized (EsArchivesCreateActivity.this) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("processor.currentUserId", currentUserId);
					params.put("esSpcMembercarRel.carid", esSpcCar.getCarid());
					params.put("esSpcMembercarRel.memberid", currentUserId);

					CommonRequest request = new CommonRequest(
							"App/EsSpcController/deleteMemberCarRel.json", params,
							EsArchivesBrandResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient()
								.execute(request);
						if (response != null && response.getOpflag()) {
							mHandler.sendEmptyMessage(MSG_DELETE);
						} else {
							response = new EsArchivesBrandResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			};
		}.start();
	}

	/**
	 * Sends every form field. Dates are empty strings unless stored on the car or picked. carid is
	 * added only for a car that already has one, so a new car is sent without it. A success posts
	 * MSG_UPDATE.
	 */
	protected void saveCarInfo() {
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (EsArchivesCreateActivity.this) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("processor.currentUserId", currentUserId);
					params.put("esSpcCar.brandid", brandid);
					params.put("esSpcCar.seriesid", seriesid);
					params.put("esSpcCar.modelid", modelid);
					params.put("esSpcCar.cnumber", number);
					params.put("esSpcCar.chassisid", chassisid);
					params.put("esSpcCar.curkm", curkm);
					params.put("esSpcCar.histime", histime);
					params.put("esSpcCar.hiskm", hiskm);
					params.put("esSpcCar.saledate", saledate);
					if (esSpcCar != null && !"".equals(esSpcCar.getCarid())) {
						params.put("esSpcCar.carid", esSpcCar.getCarid());
					}
					CommonRequest request = new CommonRequest("App/EsSpcController/saveCarInfo.json", params, EsArchivesBrandResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (response != null && response.getOpflag()) {
							mHandler.sendEmptyMessage(MSG_UPDATE);
						} else {
							response = new EsArchivesBrandResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			};
		}.start();
	}

	/**
	 * Runs from mHandler's MSG_UPDATE branch after a save and makes newAddEsSpcCar the current
	 * user's default car. A success posts MSG_SETDEFAULT.
	 */
	public void setdefaultcar() {
		esCustomProgressDialog = new EsCustomProgressDialog(this);
		esCustomProgressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				synchronized (EsArchivesCreateActivity.this) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("processor.currentUserId", currentUserId);
					params.put("esSpcMembercarRel.carid", newAddEsSpcCar.getCarid());
					params.put("esSpcMembercarRel.memberid", currentUserId);

					CommonRequest request = new CommonRequest("App/EsSpcController/saveDefualtEsSpcMembercarRel.json", params, EsArchivesBrandResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient()
								.execute(request);
						if (response != null && response.getOpflag()) {
							mHandler.sendEmptyMessage(MSG_SETDEFAULT);
						} else {
							response = new EsArchivesBrandResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			};
		}.start();
	}

	/**
	 * A date page returns result 1001 with "datestr", which is split on "-" into year, month and
	 * day, like the stored dates in init. The picked value replaces saledate or histime for the
	 * next save. The province picker returns result 1000 with "provinces".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 1001) {
			saledate = data.getStringExtra("datestr");
			String[] saledatearray = saledate.split("-");
			saledateyear_textview.setText(saledatearray[0]);
			saledatemonth_textview.setText(saledatearray[1]);
			saledatedays_textview.setText(saledatearray[2]);
		}
		if (requestCode == 4 && resultCode == 1001) {
			histime = data.getStringExtra("datestr");
			String[] histimearray = histime.split("-");
			histimeyear_textview.setText(histimearray[0]);
			histimemonth_textview.setText(histimearray[1]);
			histimedays_textview.setText(histimearray[2]);
		}
		if (requestCode == 5 && resultCode == 1000) {
			provinces_textview.setText(data.getStringExtra("provinces"));
		}
	}

	/**
	 * Short toast used for validation and network error text.
	 */
	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

}
