/*
 * Drives a car-maintenance booking screen that shows the stored member and default car, loads a
 * recommended package and bookable time slots from the server, and submits an appointment. Network
 * calls run on plain threads that write shared fields such as remandPackage, esSppTimes and
 * esSprAppointment, then post a code to mHandler, which updates the views on the UI thread. A
 * four-day date strip calls checkDate, which calls renderTime to fetch that day's slots. A slot
 * click stores checkDate and checkTid, which saveOrder later sends. Returns from shop selection
 * (result 100) reset the strip and reload, and returns from package selection (1234) replace the
 * package.
 */
package com.drarerel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSppPackage;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.dto.EsSppTimes;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsMaintenanceActicity extends BaseActivity {
	private EsCustomProgressDialog dialog;
	private TextView dateText1;
	private TextView dateText2;
	private TextView dateText3;
	private TextView dateText4;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf1;
	private Date date;
	private EsSprAppointment esSprAppointment;
	private EsSpcMemeber esSpcMemeber = null;
	/**
	 * Slot list for the date being shown; replaced wholesale by getPak and renderTime on worker
	 * threads and read by the handler's case 0.
	 */
	public List<EsSppTimes> esSppTimes = null;
	public EsSppPackage remandPackage = null;
	EsMyResponse response = null;
	EsMyResponse timeResponse = null;
	private EsSpcCar esCheckedCar = null;
	/**
	 * Id of the highlighted date view; checkDate clears this view's highlight before moving it, so
	 * it must always name one of the four date views.
	 */
	private int curDateViewId = R.id.es_date1;
	private String checkDate = null;
	/**
	 * -1 means no slot is highlighted; checkTid and checkDate keep the chosen slot's tid and the
	 * date it was picked on, even after the strip moves.
	 */
	private int curTimeViewId = -1;
	private String checkTid = null;
	LinearLayout timeLine1;
	LinearLayout timeLine2;
	LinearLayout timeLine3;
	LinearLayout timeLine4;

	/**
	 * Receives results from the worker threads on the UI thread. Codes: -2 empty or failed HTTP
	 * response, -9 booking refused by the server, 0 time slots loaded, 1 appointment saved, 2
	 * default package loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the submit button disabled by saveOrder and the
			// progress dialog are released whichever request finishes.
			Tool.enableBtn(mContentView.findViewById(R.id.es_tenance_sub), R.drawable.es_homebtn_selector);
			dialog.dismiss();
			switch (msg.what) {
			case -2:
				Toast.makeText(EsMaintenanceActicity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case -9:
				Toast.makeText(EsMaintenanceActicity.this, "该时间段已被占用", Toast.LENGTH_LONG).show();
				break;
			case 0:

				// Rebuilds the slot grid from a fresh inflate of es_time_item, so colours and
				// listeners left from a previously shown date are discarded.
				LinearLayout child_container = (LinearLayout) mContentView.findViewById(R.id.es_date);
				child_container.removeAllViews();
				LinearLayout childItem = (LinearLayout) LayoutInflater.from(EsMaintenanceActicity.this).inflate(
						R.layout.es_time_item, null);
				child_container.addView(childItem);
				timeLine1 = (LinearLayout) mContentView.findViewById(R.id.es_timeline1);
				timeLine2 = (LinearLayout) mContentView.findViewById(R.id.es_timeline2);
				timeLine3 = (LinearLayout) mContentView.findViewById(R.id.es_timeline3);
				timeLine4 = (LinearLayout) mContentView.findViewById(R.id.es_timeline4);
				// Moves the highlight from the old slot to the clicked one, then records the
				// slot's tid and the tag of the currently selected date, so the booking is bound
				// to the date shown at click time.
				View.OnClickListener o = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (curTimeViewId != -1) {
							TextView t1 = (TextView) findViewById(curTimeViewId);
							t1.setBackgroundColor(getResources().getColor(R.color.white));
							t1.setTextColor(getResources().getColor(R.color.es_time_black));
						}
						TextView t = (TextView) arg0;
						t.setBackgroundColor(getResources().getColor(R.color.blue));
						t.setTextColor(getResources().getColor(R.color.white));
						curTimeViewId = t.getId();
						checkTid = t.getTag().toString();
						checkDate = findViewById(curDateViewId).getTag().toString();

					}
				};
				if (esSppTimes != null) {
					int size = esSppTimes.size();
					// Slots fill four rows of four: index i goes to row i/4, column i%4, e.g. i=6
					// lands in timeLine2 child 2; entries past the sixteenth are not shown, and a
					// row becomes visible only once it gets a slot.
					for (int i = 0; i < size; i++) {

						if (i >= 0 && i < 4) {
							TextView t;
							timeLine1.setVisibility(View.VISIBLE);
							t = (TextView) timeLine1.getChildAt(i);
							t.setText(esSppTimes.get(i).getTimename());
							t.setTag(esSppTimes.get(i).getTid());
							// A slot with isenable "0" is greyed and gets no click listener, so it
							// cannot be chosen; continue is harmless because the index ranges
							// don't overlap.
							if (esSppTimes.get(i).getIsenable().equals("0")) {
								t.setTextColor(getResources().getColor(R.color.es_time));
								continue;
							}
							t.setOnClickListener(o);
						}
						if (i > 3 && i < 8) {
							TextView t;
							timeLine2.setVisibility(View.VISIBLE);
							t = (TextView) timeLine2.getChildAt(i - 4);
							t.setText(esSppTimes.get(i).getTimename());
							t.setTag(esSppTimes.get(i).getTid());
							if (esSppTimes.get(i).getIsenable().equals("0")) {
								t.setTextColor(getResources().getColor(R.color.es_time));
								continue;
							}
							t.setOnClickListener(o);
						}
						if (i > 7 && i < 12) {
							TextView t;
							timeLine3.setVisibility(View.VISIBLE);
							t = (TextView) timeLine3.getChildAt(i - 8);
							t.setText(esSppTimes.get(i).getTimename());
							t.setTag(esSppTimes.get(i).getTid());
							if (esSppTimes.get(i).getIsenable().equals("0")) {
								t.setTextColor(getResources().getColor(R.color.es_time));
								continue;
							}
							t.setOnClickListener(o);
						}
						if (i > 11 && i < 16) {
							TextView t;
							timeLine4.setVisibility(View.VISIBLE);
							t = (TextView) timeLine4.getChildAt(i - 12);
							t.setText(esSppTimes.get(i).getTimename());
							t.setTag(esSppTimes.get(i).getTid());
							if (esSppTimes.get(i).getIsenable().equals("0")) {
								t.setTextColor(getResources().getColor(R.color.es_time));
								continue;
							}
							t.setOnClickListener(o);
						}

					}
				}
				// Re-highlights the earlier choice only when the date now shown equals checkDate
				// and the slot under the stored id still carries checkTid; the -1 test comes
				// before t2 is touched.
				TextView t1 = (TextView) findViewById(curDateViewId);
				TextView t2 = (TextView) findViewById(curTimeViewId);
				if (t1.getTag().equals(checkDate) && curTimeViewId != -1 && t2.getTag().equals(checkTid)) {
					t2.setBackgroundColor(getResources().getColor(R.color.blue));
					t2.setTextColor(getResources().getColor(R.color.white));
				}
				break;
			case 1:
				// Passes the saved appointment id and package id to the order detail screen, then
				// closes this one so Back doesn't return to a submitted form.
				Intent intent = new Intent();
				intent.putExtra("appmentId", esSprAppointment.getAppointmentid());
				intent.putExtra("pkgId", remandPackage.getPkgid());
				intent.setClass(EsMaintenanceActicity.this, EsOrderDetailActicity.class);
				startActivity(intent);
				Toast.makeText(EsMaintenanceActicity.this, "您的保养预约已申请成功，您可以在订单详细页面进行付款", Toast.LENGTH_LONG)
						.show();
				finish();
				break;

			case 2:
				TextView t = (TextView) mContentView.findViewById(R.id.es_pkgname1);
				LinearLayout t0 = (LinearLayout) mContentView.findViewById(R.id.es_pkgcon);
				TextView tn = (TextView) mContentView.findViewById(R.id.es_pkgname);
				TextView tp = (TextView) mContentView.findViewById(R.id.es_pkgprice);

				// An empty package name from the server means no recommended package, so a
				// placeholder replaces the name/price block; the price shown here is the real
				// price.
				if ("".equals(remandPackage.getPkgname())) {
					t.setVisibility(View.VISIBLE);
					t0.setVisibility(View.GONE);
					t.setText("暂无默认套餐");

				} else {
					t0.setVisibility(View.VISIBLE);
					t.setVisibility(View.GONE);
					tn.setText(remandPackage.getPkgname());
					tp.setText(remandPackage.getRealprice() + "元");
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// response must be non-null before init starts the worker threads, because each thread
		// synchronizes on it and synchronized on null throws NullPointerException.
		super.onCreate(savedInstanceState);
		response = new EsMyResponse();
		init();
	}

	private void init() {

		mTitle.setText("保养预约");
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_maintenance, mContentView);
		dialog = new EsCustomProgressDialog(EsMaintenanceActicity.this);

		// Member and default car come from stored login objects and are dereferenced below without
		// checks, so both must have been saved before this screen opens.
		esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(this, "esLoginMsg");
		esCheckedCar = (EsSpcCar) SharedPreferencesUtil.getObject(this, "esLoginDefCar");
		esSppTimes = new ArrayList<EsSppTimes>();
		dateText1 = (TextView) mContentView.findViewById(R.id.es_date1);
		dateText2 = (TextView) mContentView.findViewById(R.id.es_date2);
		dateText3 = (TextView) mContentView.findViewById(R.id.es_date3);
		dateText4 = (TextView) mContentView.findViewById(R.id.es_date4);
		// sdf gives the label shown on each date button; sdf1 gives the yyyy-MM-dd tag that is
		// sent to the server as the date.
		sdf = new SimpleDateFormat("MM月dd日");
		sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// Anchor date: the strip shows the four days after it, so the anchor day itself is never
		// offered.
		date = new Date();

		TextView phoneView = (TextView) mContentView.findViewById(R.id.es_tenance_memberphone);
		TextView nameView = (TextView) mContentView.findViewById(R.id.es_tenance_membername);
		phoneView.setText(esSpcMemeber.getTel());
		nameView.setText(esSpcMemeber.getName());

		ImageView topImgView = (ImageView) mContentView.findViewById(R.id.es_topimg);
		TextView topnameView = (TextView) mContentView.findViewById(R.id.es_topname);
		TextView modelView = (TextView) mContentView.findViewById(R.id.es_model);
		TextView fsnameView = (TextView) mContentView.findViewById(R.id.es_4sname);
		ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(), topImgView);
		topnameView.setText(esCheckedCar.getBrandname() + " " + esCheckedCar.getSeriesname());
		modelView.setText(esCheckedCar.getModelname());
		fsnameView.setText(esCheckedCar.getShopname());

		mContentView.findViewById(R.id.es_tenance_top).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.putExtra("flag", "by");
				in.putExtra("esCheckedCar", esCheckedCar);
				in.setClass(EsMaintenanceActicity.this, EsSelectShopActivity.class);
				startActivityForResult(in, 100);

			}
		});
		mContentView.findViewById(R.id.es_tenance_sub).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: a shop is chosen, a package is chosen, a slot is chosen,
				// and name and phone are filled; saveOrder runs only when all of them pass.
				if ("".equals(esCheckedCar.getShopid())) {
					new AlertDialog.Builder(EsMaintenanceActicity.this).setMessage("您还未选择4S店，是否去选择？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent in = new Intent();
									in.putExtra("flag", "by");
									in.putExtra("esCheckedCar", esCheckedCar);
									in.setClass(EsMaintenanceActicity.this, EsSelectShopActivity.class);
									startActivityForResult(in, 100);

								}
							}).setNegativeButton("取消", null).show();
				} else {
					// Name and phone are read from the editable fields, so edits made here become
					// the contact details sent with the order.
					EditText nameView = (EditText) mContentView.findViewById(R.id.es_tenance_membername);
					EditText phoneView = (EditText) mContentView.findViewById(R.id.es_tenance_memberphone);
					String name = nameView.getText().toString();
					String phone = phoneView.getText().toString();
					if (remandPackage == null || remandPackage.getPkgid().equals("")) {

						new AlertDialog.Builder(EsMaintenanceActicity.this).setMessage("您还未选择保养套餐，是否去选择？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Intent intent = new Intent();
										intent.putExtra("esCheckedCar", esCheckedCar);
										intent.setClass(EsMaintenanceActicity.this, EsTcMoreActicity.class);
										startActivityForResult(intent, 1234);
									}
								}).setNegativeButton("取消", null).show();
					} else if (checkTid == null) {
						Toast.makeText(EsMaintenanceActicity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
						return;

					} else if (name == null || "".equals(name) || phone == null || "".equals(phone)) {
						Toast.makeText(EsMaintenanceActicity.this, "姓名或手机号码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						saveOrder();
					}
				}

			}
		});
		// Picking a package needs a shop first, because the package list is requested for the car
		// with its shop; the result returns through onActivityResult with code 1234.
		mContentView.findViewById(R.id.es_pkg_top).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("".equals(esCheckedCar.getShopid())) {
					new AlertDialog.Builder(EsMaintenanceActicity.this).setMessage("您还未选择4S店，是否去选择？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent in = new Intent();
									in.putExtra("flag", "by");
									in.putExtra("esCheckedCar", esCheckedCar);
									in.setClass(EsMaintenanceActicity.this, EsSelectShopActivity.class);
									startActivityForResult(in, 100);

								}
							}).setNegativeButton("取消", null).show();

				} else {
					Intent intent = new Intent();
					intent.putExtra("esCheckedCar", esCheckedCar);
					intent.setClass(EsMaintenanceActicity.this, EsTcMoreActicity.class);
					startActivityForResult(intent, 1234);
				}

			}
		});
		// The arrows move the anchor by a whole page of four days; renderDate then selects the
		// first new day and fetches its slots.
		mContentView.findViewById(R.id.es_date_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				date = getDateAfter(date, -4);
				renderDate();
			}
		});
		mContentView.findViewById(R.id.es_date_rightbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				date = getDateAfter(date, 4);
				renderDate();
			}
		});

		dateText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkDate(arg0);
			}
		});
		dateText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkDate(arg0);
			}
		});
		dateText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkDate(arg0);
			}
		});
		dateText4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkDate(arg0);
			}
		});
		getPak();
		renderDate();
	}

	/**
	 * Fetches the package list for the car and shop; on success it stores the recommended package
	 * and slots and posts 2, while a null response or HttpApiException posts -2, which also
	 * dismisses the dialog shown here.
	 */
	protected void getPak() {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcCar.carid", esCheckedCar.getCarid());
					params.put("esSppShopinfo.shopid", esCheckedCar.getShopid());
					params.put("esSprtTimesPlan.shopid", esCheckedCar.getShopid());
					CommonRequest request = new CommonRequest("App/EsSpcController/queryEsSpcPackageListByCar.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							remandPackage = response.getRemandPackage();
							esSppTimes = response.getEsSppTimes();

							mHandler.sendEmptyMessage(2);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}

	/**
	 * Labels and tags come from the same offsets, e.g. an anchor on the 30th of a 31-day month
	 * gives the 31st and the 1st to 3rd of the next month, because getDateAfter lets Calendar roll
	 * over.
	 */
	private void renderDate() {
		String date1 = sdf.format(EsMaintenanceActicity.getDateAfter(date, 1));
		String date2 = sdf.format(EsMaintenanceActicity.getDateAfter(date, 2));
		String date3 = sdf.format(EsMaintenanceActicity.getDateAfter(date, 3));
		String date4 = sdf.format(EsMaintenanceActicity.getDateAfter(date, 4));

		dateText1.setText(date1);
		dateText2.setText(date2);
		dateText3.setText(date3);
		dateText4.setText(date4);

		dateText1.setTag(sdf1.format(EsMaintenanceActicity.getDateAfter(date, 1)));
		dateText2.setTag(sdf1.format(EsMaintenanceActicity.getDateAfter(date, 2)));
		dateText3.setTag(sdf1.format(EsMaintenanceActicity.getDateAfter(date, 3)));
		dateText4.setTag(sdf1.format(EsMaintenanceActicity.getDateAfter(date, 4)));
		// Selecting the first day here also starts the slot request for it, so each strip change
		// reloads the grid.
		checkDate(dateText1);
	}

	/**
	 * Un-highlights the previous date, highlights this one and requests slots for its yyyy-MM-dd
	 * tag; the chosen slot is left in place, and case 0 re-shows it only on its own date.
	 */
	private void checkDate(View view) {
		findViewById(curDateViewId).setBackgroundColor(getResources().getColor(R.color.es_date));
		view.setBackgroundColor(getResources().getColor(R.color.es_date_select));
		curDateViewId = view.getId();
		renderTime(view.getTag().toString());
	}

	/**
	 * The submit button stays disabled until the handler receives any result, so a second tap
	 * cannot send a duplicate request while this one runs.
	 */
	protected void saveOrder() {
		Tool.disableBtn(mContentView.findViewById(R.id.es_tenance_sub));
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (response) {
					EditText nameView = (EditText) mContentView.findViewById(R.id.es_tenance_membername);
					EditText phoneView = (EditText) mContentView.findViewById(R.id.es_tenance_memberphone);
					String name = nameView.getText().toString();
					String phone = phoneView.getText().toString();

					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprAppointment.shopid", esCheckedCar.getShopid());
					// membername comes from the stored member, while linkman and linkphone carry
					// the values typed on screen.
					params.put("esSprAppointment.memberid", esSpcMemeber.getMemberid());
					params.put("esSprAppointment.membername", esSpcMemeber.getName());
					params.put("esSprAppointment.carid", esCheckedCar.getCarid());
					params.put("esSprAppointment.chassisid", esCheckedCar.getChassisid());
					params.put("esSprAppointment.number", esCheckedCar.getCnumber());
					params.put("esSprAppointment.engineid", esCheckedCar.getEngineid());
					params.put("esSprAppointment.servicetype", "by");
					// checkDate and checkTid were set together by the slot click listener, so the
					// date sent is the one the slot was picked on.
					params.put("esSprAppointment.appointmentdate", checkDate);
					params.put("esSprAppointment.appointmenttime", checkTid);
					params.put("esSprAppointment.appfrom", "1");
					params.put("esSprAppointment.linkman", name);
					params.put("esSprAppointment.linkphone", phone);
					params.put("esSprAppointment.pkgid", remandPackage.getPkgid());
					params.put("esSprAppointment.pkgprice", remandPackage.getOgnlprice());
					params.put("esSprAppointment.pkgname", remandPackage.getPkgname());
					CommonRequest request = new CommonRequest("App/EsSprController/saveEsSprAppointment.json",
							params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (response == null) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							// A response with opflag false is treated as a refused booking and
							// posts -9; only a successful one stores the appointment for case 1.
							if (!response.getOpflag()) {
								mHandler.sendEmptyMessage(-9);
							} else {
								esSprAppointment = response.getEsSprAppointment();

								mHandler.sendEmptyMessage(1);
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}

	/**
	 * Unlike the other requests it shows no progress dialog; it overwrites esSppTimes with the
	 * slots for the given yyyy-MM-dd date and posts 0 to redraw the grid.
	 */
	protected void renderTime(final String time) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprtTimesPlan.tsdate", time);
					params.put("esSprtTimesPlan.shopid", esCheckedCar.getShopid());
					CommonRequest request = new CommonRequest("App/EsSppController/queryEsSppTimes.json", params,
							EsMyResponse.class);
					try {
						timeResponse = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						if (timeResponse == null) {
							timeResponse = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							esSppTimes = timeResponse.getEsSppTimes();
							mHandler.sendEmptyMessage(0);
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}

	/**
	 * 获得当前日期前后的日期
	 */
	public static Date getDateAfter(Date d, int day) {
		// Calendar is lenient by default, so setting a day of month outside its range rolls over,
		// e.g. day 30 + 4 = 34 in a 31-day month becomes the 3rd of the next month; a negative day
		// moves back the same way.
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code rather than the request code; 100 carries the car with its
		// newly chosen shop.
		if (resultCode == 100) {
			esCheckedCar = (EsSpcCar) data.getExtras().get("esCheckedCar");

			// Clears the old date highlight before curDateViewId is reset, because checkDate only
			// un-highlights the view that id names and would otherwise leave a stale highlight.
			findViewById(curDateViewId).setBackgroundColor(getResources().getColor(R.color.es_date));
			date = new Date();
			curDateViewId = R.id.es_date1;
			checkDate = null;
			curTimeViewId = -1;
			checkTid = null;

			TextView topnameView = (TextView) mContentView.findViewById(R.id.es_topname);
			TextView modelView = (TextView) mContentView.findViewById(R.id.es_model);
			TextView fsnameView = (TextView) mContentView.findViewById(R.id.es_4sname);
			ImageView topImgView = (ImageView) mContentView.findViewById(R.id.es_topimg);
			ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(), topImgView);
			topnameView.setText(esCheckedCar.getBrandname() + " " + esCheckedCar.getSeriesname());
			modelView.setText(esCheckedCar.getModelname());
			fsnameView.setText(esCheckedCar.getShopname());

			// Reloads the package and the strip for the new shop, since both depend on its shopid.
			getPak();
			renderDate();
		}
		// A package picked on the list screen replaces the current one; only id, name and original
		// price are set, and saveOrder sends the original price.
		if (resultCode == 1234) {
			if (remandPackage == null) {
				remandPackage = new EsSppPackage();
			}
			remandPackage.setPkgid(data.getStringExtra("pkgId"));
			remandPackage.setPkgname(data.getStringExtra("pkgName"));
			remandPackage.setOgnlprice(data.getStringExtra("pkgprice"));
			TextView t = (TextView) mContentView.findViewById(R.id.es_pkgname);
			TextView t2 = (TextView) mContentView.findViewById(R.id.es_pkgprice);

			t.setText(remandPackage.getPkgname());
			t2.setText(remandPackage.getOgnlprice() + "元");
			mContentView.findViewById(R.id.es_pkgcon).setVisibility(View.VISIBLE);
			mContentView.findViewById(R.id.es_pkgname1).setVisibility(View.GONE);
		}
	}

}
